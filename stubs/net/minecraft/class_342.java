package net.minecraft;

import java.util.function.Consumer;

/**
 * Stand-in for Minecraft's TextFieldWidget (intermediary class_342): one line of text, edited by
 * typed characters and Backspace while it has focus; the changed listener hears every edit.
 */
public class class_342 extends class_339 {

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** The most characters the field holds. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Sets the text, cut to the maximum length. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (changedListener != null) changedListener.accept(this.text);
    }

    /** Heard on every change of the text. */
    public void method_1863(Consumer<String> changedListener) {
        this.changedListener = changedListener;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (chr < ' ' || chr == 127 || text.length() >= maxLength) return false;
        method_1852(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 259 = Backspace
        if (keyCode != 259 || text.isEmpty()) return false;
        method_1852(text.substring(0, text.length() - 1));
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFFA0A0A0);
        context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1, 0xFF000000);
        // The end of a long text stays in view.
        String shown = text;
        while (shown.length() > 0 && textRenderer.method_1727(shown) > method_25368() - 8) shown = shown.substring(1);
        context.method_25303(textRenderer, shown, x + 4, y + (method_25364() - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, class_2561.method_43470(text));
    }
}
