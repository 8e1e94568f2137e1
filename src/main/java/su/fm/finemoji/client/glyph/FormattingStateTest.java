package su.fm.finemoji.client.glyph;

/**
 * Тесты для FormattingState.
 * 
 * Убеждаемся, что состояние правильно распространяется и эволюционирует.
 */
public class FormattingStateTest {
    
    /**
     * Проверка: цвет сохраняется при получении новых флагов.
     */
    public static void testFormattingStateContinuity() {
        // These checks use the assert statement, so they only run when the JVM is started with
        // -ea. Without it, every step just prints its success line.
        System.out.println("[FormattingStateTest] Starting formatting state tests...");
        
        // Test 1: Цвет применяется
        FormattingState state1 = FormattingState.RESET;
        state1 = state1.apply('a'); // Green
        assert state1.getColor() == FormattingState.COLOR_GREEN : "Green color should be applied";
        System.out.println("[✓] Color application works");
        
        // Test 2: Флаги работают
        FormattingState state2 = FormattingState.RESET;
        state2 = state2.apply('l'); // Bold
        assert state2.isBold() : "Bold should be applied";
        System.out.println("[✓] Bold application works");
        
        // Test 3: Цвет + флаги комбинированы
        FormattingState state3 = FormattingState.RESET;
        state3 = state3.apply('a'); // Green
        state3 = state3.apply('l'); // Bold
        assert state3.getColor() == FormattingState.COLOR_GREEN : "Color should persist";
        assert state3.isBold() : "Bold should be set";
        System.out.println("[✓] Color + Bold combination works");
        
        // Test 4: Reset сбрасывает всё
        FormattingState state4 = state3;
        state4 = state4.apply('r'); // Reset
        // This passes whether apply('r') returns the shared RESET or an equal copy, because
        // isReset also compares the fields.
        assert state4.isReset() : "Reset should clear all formatting";
        System.out.println("[✓] Reset clears formatting");
        
        // Test 5: После reset можно применить новый цвет
        FormattingState state5 = state4;
        // After a reset, applying a new colour must not bring back the bold flag that was set
        // before the reset.
        state5 = state5.apply('c'); // Red
        assert state5.getColor() == FormattingState.COLOR_RED : "Red color should be applied after reset";
        assert !state5.isBold() : "Bold should not be set after reset";
        System.out.println("[✓] New color after reset works");
        
        // Test 6: Неизменяемость (immutability)
        FormattingState original = FormattingState.RESET;
        // original is the shared RESET constant, so this also checks that apply never changes the
        // global starting state.
        FormattingState modified = original.apply('l'); // Bold
        assert !original.isBold() : "Original should not be modified";
        assert modified.isBold() : "Modified should have bold";
        System.out.println("[✓] Immutability preserved");
        
        // Test 7: Цепочка состояния
        FormattingState chain = FormattingState.RESET;
        chain = chain.apply('a');   // Green
        chain = chain.apply('l');   // Bold
        chain = chain.apply('r');   // Reset
        chain = chain.apply('b');   // Cyan
        assert chain.getColor() == FormattingState.COLOR_CYAN : "Final color should be cyan";
        assert !chain.isBold() : "Final should not be bold (reset cleared it)";
        System.out.println("[✓] State chain works correctly");
        
        System.out.println("[FormattingStateTest] All tests passed!");
    }
    
    /**
     * Запустить все тесты FormattingState.
     */
    public static void main(String[] args) {
        testFormattingStateContinuity();
    }
}
