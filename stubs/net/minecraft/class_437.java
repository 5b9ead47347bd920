package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

/**
 * Stand-in for Minecraft's Screen (intermediary class_437): holds its widgets, draws them, and
 * passes them the mouse and keys; Escape closes it.
 */
public abstract class class_437 {

    private final class_2561 title;
    public class_310 field_22787;
    public int field_22789, field_22790;
    public class_327 field_22793;

    /** The live widget list: what is here is drawn and clicked, in this order. */
    public final List<class_339> widgets = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    /** Lays the screen out anew at this size; ScreenEvents.AFTER_INIT follows. */
    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        widgets.clear();
        focused = null;
        method_25426();
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** Adds the widgets. */
    protected void method_25426() {}

    /** Adds a widget, which is then drawn and clicked. */
    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : widgets) widget.method_25394(context, mouseX, mouseY, delta);
    }

    /** Darkens what lies behind the screen. */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    /** Closes the screen: back to the world, or to the title screen before a world. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Whether the game pauses behind this screen. */
    public boolean method_25421() {
        return true;
    }

    /** The mouse wheel; true when it was used. */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    public class_2561 method_25440() {
        return title;
    }

    /** A press goes to the top widget under the cursor, which takes focus. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        focused = null;
        List<class_339> shown = List.copyOf(widgets);
        for (int i = shown.size() - 1; i >= 0; i--) {
            class_339 widget = shown.get(i);
            if (widget.method_25402(mouseX, mouseY, button)) {
                focused = widget;
                dragging = button == 0;
                return true;
            }
        }
        return false;
    }

    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return dragging && focused != null && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    public boolean method_25406(double mouseX, double mouseY, int button) {
        dragging = false;
        return false;
    }

    /** Escape (256) closes the screen; other keys go to the focused widget. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
