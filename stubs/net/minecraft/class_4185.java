/*
 * Every button built here gets the default narration, since this builder, unlike Minecraft's, has
 * no setter for a narration or a tooltip.
 */
package net.minecraft;

import java.util.function.Supplier;

/**
 * Stand-in for Minecraft's ButtonWidget (intermediary class_4185): runs its press action on a
 * left click, Enter or Space, and draws itself as a plain grey button.
 */
public class class_4185 extends class_339 {

    /** The press action. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Makes the narration of a button from its message. */
    @FunctionalInterface
    public interface class_7841 {
        class_2561 createNarrationMessage(Supplier<class_2561> message);
    }

    /** The default narration: the message itself. */
    protected static final class_7841 field_40754 = Supplier::get;

    private final class_4241 onPress;
    private final class_7841 narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message,
                         class_4241 onPress, class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    /** A builder for a button. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        onPress.onPress(this);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !class_8494.method_51255(keyCode)) return false;
        onPress.onPress(this);
        return true;
    }

    /**
     * A one-pixel outline, white while hovered, around a flat grey fill stands in for the textured
     * sprites Minecraft draws its buttons with.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427();
        boolean hovered = method_25405(mouseX, mouseY);
        context.method_25294(x, y, x + method_25368(), y + method_25364(), hovered ? 0xFFFFFFFF : 0xFF000000);
        context.method_25294(x + 1, y + 1, x + method_25368() - 1, y + method_25364() - 1,
                field_22763 ? 0xFF6F6F6F : 0xFF3A3A3A);
        context.method_27534(class_310.method_1551().field_1772, method_25369(),
                x + method_25368() / 2, y + (method_25364() - 8) / 2, 0xFFFFFFFF);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, narrationSupplier.createNarrationMessage(this::method_25369));
    }

    /** Builder of a button: size and place, then build. */
    public static class class_7840 {

        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress, field_40754);
        }
    }
}
