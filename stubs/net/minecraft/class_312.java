package net.minecraft;

/**
 * Stand-in for Minecraft's Mouse (intermediary class_312): the cursor in window pixels, and the
 * presses, moves and wheel turns that go on to the screen shown.
 */
public class class_312 {

    private final class_310 client;
    private double x, y;
    private int heldButton = -1;

    public class_312(class_310 client) {
        this.client = client;
    }

    /** Cursor x in window pixels. */
    public double method_1603() { return x; }

    /** Cursor y in window pixels. */
    public double method_1604() { return y; }

    /** A button pressed (action 1) or released (action 0). */
    public void onMouseButton(long window, int button, int action, int mods) {
        heldButton = action == 1 ? button : -1;
        class_437 screen = client.field_1755;
        if (screen == null) return;
        double scale = client.method_22683().method_4495();
        if (action == 1) screen.method_25402(x / scale, y / scale, button);
        else screen.method_25406(x / scale, y / scale, button);
    }

    /** The cursor moved; with a button held, the screen gets a drag. */
    public void onCursorPos(long window, double x, double y) {
        double scale = client.method_22683().method_4495();
        double deltaX = (x - this.x) / scale, deltaY = (y - this.y) / scale;
        this.x = x;
        this.y = y;
        class_437 screen = client.field_1755;
        if (heldButton >= 0 && screen != null) screen.method_25403(x / scale, y / scale, heldButton, deltaX, deltaY);
    }

    /** The wheel turned; positive vertical is up. */
    public void onMouseScroll(long window, double horizontal, double vertical) {
        class_437 screen = client.field_1755;
        double scale = client.method_22683().method_4495();
        if (screen != null) screen.method_25401(x / scale, y / scale, horizontal, vertical);
    }
}
