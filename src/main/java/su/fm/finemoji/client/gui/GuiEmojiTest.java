/*
 * A debug screen that draws a fixed list of sample strings, each with its label and two width
 * figures beside it. The first figure measures the text after every colon-wrapped code such as
 * :heart: has been stripped out. The second measures the raw text with the same width call.
 * Comparing the two shows what those codes add to the reported width.
 */
package su.fm.finemoji.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

public class GuiEmojiTest extends GuiScreen {
    
    /**
     * Pairs the caption drawn above a row with the string that is rendered and measured in that
     * row.
     */
    private static class TestCase {
        String label;
        String text;
        
        TestCase(String label, String text) {
            this.label = label;
            this.text = text;
        }
    }
    
    /**
     * Filled once in the constructor; list order is the top-to-bottom drawing order.
     */
    private List<TestCase> testCases = new ArrayList<>();
    
    public GuiEmojiTest() {
        // Test cases
        testCases.add(new TestCase("Normal text", "Normal text"));
        testCases.add(new TestCase("Single heart", ":heart:"));
        testCases.add(new TestCase("Text + heart", "Hello :heart: world"));
        testCases.add(new TestCase("Multiple emoji", ":heart::smile::fire:"));
        testCases.add(new TestCase("Sandwich", "A:heart:B"));
        testCases.add(new TestCase("Unknown emoji", "Hello :unknown: world"));
        testCases.add(new TestCase("With formatting", "§aGreen :heart:"));
        testCases.add(new TestCase("Multiple mixed", "Hello :heart: world :fire: :smile:"));
    }
    
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_(); // drawDefaultBackground
        
        // Draw title
        func_73732_a(field_146289_q, "Finemoji Debug Test", field_146294_l / 2, 10, 0xFFFFFF);
        
        int y = 30;
        
        // Each case takes a 30 px band, with the label at y, the sample at y + 12 and the width
        // figures at x = 220 on the same two lines. The eighth case therefore starts at y = 30 + 7
        // * 30 = 240.
        for (TestCase testCase : testCases) {
            // Draw label
            func_73731_b(field_146289_q, testCase.label + ":", 20, y, 0xCCCCCC);
            
            // Draw test text
            field_146289_q.func_85187_a(testCase.text, 20, y + 12, 0xFFFFFF, false);
            
            // Calculate vanilla width (without emoji parsing)
            int vanillaWidth = calculateVanillaWidth(testCase.text);
            // Measured on the unmodified text, so whatever the width call does with emoji codes
            // appears here and not in vanillaWidth.
            int emojiWidth = field_146289_q.func_78256_a(testCase.text);
            
            // Draw width info
            func_73731_b(field_146289_q, "  Vanilla width: " + vanillaWidth, 220, y, 0xAAAAAA);
            func_73731_b(field_146289_q, "  Emoji width: " + emojiWidth, 220, y + 12, 0xAAAAAA);
            
            y += 30;
        }
        
        // Draw instructions
        func_73731_b(field_146289_q, "Press ESC to close", 20, field_146295_m - 20, 0x999999);
        
        // Called after this screen's own drawing, so anything the parent class draws lands on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
    
    /**
     * Calculate width of text with all emoji codes like :heart: stripped out.
     */
    private int calculateVanillaWidth(String text) {
        // Remove all emoji codes and calculate raw string width
        String withoutEmoji = text.replaceAll(":[a-zA-Z0-9_+\\-]+:", "");
        // The regex drops any colon-wrapped run of letters, digits, _, + or -, known or not. So
        // "Hello :unknown: world" becomes "Hello  world" with two spaces, ":heart::smile::fire:"
        // becomes "", and "§aGreen :heart:" keeps its formatting code.
        return field_146289_q.func_78256_a(withoutEmoji);
    }
    
    @Override
    public void func_73869_a(char typedChar, int keyCode) {
        // Only ESC is handled; the parent key handler is never called, so all other keys are
        // ignored.
        if (keyCode == 1) { // ESC
            field_146297_k.func_147108_a(null);
        }
    }
    
    @Override
    public boolean func_73868_f() {
        return false;
    }
}
