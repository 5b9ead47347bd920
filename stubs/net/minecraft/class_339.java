package net.minecraft;

/**
 * Stand-in for Minecraft's ClickableWidget (intermediary class_339): a rectangle with a message
 * that is drawn, clicked, dragged and given keys by the screen it sits on.
 */
public abstract class class_339 {

    private final int x, y, width, height;
    private class_2561 message;
    /** An inactive widget is not clicked and not hovered. */
    public boolean field_22763 = true;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public int method_25368() { return width; }
    public int method_25364() { return height; }
    public class_2561 method_25369() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }

    /** Whether the point lies on this widget while it is active. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the widget. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_48579(context, mouseX, mouseY, delta);
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** Called when the left button is pressed on the widget. */
    public void method_25348(double mouseX, double mouseY) {}

    /** Called while the left button, pressed on the widget, moves. */
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {}

    /** A press; true when the widget took it. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        method_25348(mouseX, mouseY);
        return true;
    }

    /** A drag after a press that this widget took. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button != 0 || !field_22763) return false;
        method_25349(mouseX, mouseY, deltaX, deltaY);
        return true;
    }

    /** A key pressed while the widget has focus; true when it was used. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** A character typed while the widget has focus; true when it was used. */
    public boolean method_25400(char chr, int modifiers) {
        return false;
    }

    protected abstract void method_47399(class_6382 builder);
}
