package net.minecraft;

/**
 * Stand-in for Minecraft's SliderWidget (intermediary class_357): a value from 0 to 1 set by a
 * click or drag along the track, or stepped by the left and right arrow keys. Each change applies
 * the value (method_25344) and updates the message (method_25346).
 */
public abstract class class_357 extends class_339 {

    /** The value, 0 to 1. */
    protected double field_22753;

    public class_357(int x, int y, int width, int height, class_2561 message, double value) {
        super(x, y, width, height, message);
        this.field_22753 = value;
    }

    /** Updates the message from the value. */
    protected abstract void method_25346();

    /** Applies the value. */
    protected abstract void method_25344();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 263 = left arrow, 262 = right arrow; one step is one pixel of the track.
        if (keyCode != 263 && keyCode != 262) return false;
        double step = 1.0 / (method_25368() - 8);
        setValue(field_22753 + (keyCode == 263 ? -step : step));
        return true;
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (method_46426() + 4)) / (method_25368() - 8));
    }

    private void setValue(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) method_25344();
        method_25346();
    }

    @Override
    protected void method_47399(class_6382 builder) {
        builder.method_37034(class_6381.field_33788, method_25369());
    }
}
