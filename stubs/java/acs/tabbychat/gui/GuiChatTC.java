// Stand-in for TabbyChat's chat screen (TabbyChat cannot be had here). It replaces the vanilla
// chat screen, so GuiChat's own methods (and their hooks) do not run; it creates the registered
// extensions and calls them from its lifecycle methods.
package acs.tabbychat.gui;

import acs.tabbychat.api.IChatExtension;
import acs.tabbychat.api.IChatMouseExtension;
import acs.tabbychat.api.IChatRenderExtension;
import acs.tabbychat.api.IChatUpdateExtension;
import acs.tabbychat.api.TCExtensionManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiTextField;

public class GuiChatTC extends GuiChat {

    private final List<IChatExtension> extensions = new ArrayList<>();

    public GuiChatTC() {
        for (Class<? extends IChatExtension> type : TCExtensionManager.INSTANCE.getExtensions()) {
            try {
                IChatExtension extension = type.getDeclaredConstructor().newInstance();
                extension.load();
                extensions.add(extension);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create chat extension " + type, e);
            }
        }
    }

    @Override
    public void func_73866_w_() {
        // The input field gets no length limit, focus or starting text here, unlike vanilla
        // GuiChat's initGui, which sets a 100-character limit, focuses the field and fills in the
        // default text.
        field_146415_a = new GuiTextField(field_146289_q, 4, field_146295_m - 12, field_146294_l - 4, 12);
        for (IChatExtension extension : extensions) {
            if (extension instanceof IChatUpdateExtension update) {
                update.initGui(this);
            }
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        field_146415_a.func_146194_f();
        for (IChatExtension extension : extensions) {
            if (extension instanceof IChatRenderExtension render) {
                render.drawScreen(mouseX, mouseY, partialTicks);
            }
        }
    }

    @Override
    public void func_73876_c() {
        for (IChatExtension extension : extensions) {
            if (extension instanceof IChatUpdateExtension update) {
                update.updateScreen();
            }
        }
    }

    /**
     * Vanilla GuiChat's version also forwards clicks through GuiScreen and scrolls chat with the
     * wheel; here only extensions run, and their mouseClicked and actionPerformed are never
     * called.
     */
    @Override
    public void func_146274_d() {
        for (IChatExtension extension : extensions) {
            if (extension instanceof IChatMouseExtension mouse) {
                mouse.handleMouseInput();
            }
        }
    }

    @Override
    public void func_146281_b() {
        for (IChatExtension extension : extensions) {
            if (extension instanceof IChatUpdateExtension update) {
                update.onGuiClosed();
            }
        }
    }
}
