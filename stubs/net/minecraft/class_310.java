package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Stand-in for Minecraft's MinecraftClient (intermediary class_310), the game client: the screen
 * shown, the world (a plain background here), ticks, keys and the frame. All of it runs on the
 * game's own thread; other threads hand work to it through execute.
 */
public class class_310 implements Executor {

    private static class_310 instance;

    /** The screen shown now, or null in the world. */
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312(this);
    private final class_1041 window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Whether a world has been entered from the title screen. */
    public boolean inWorld;

    public class_310(int width, int height) {
        this.window = new class_1041(width, height);
        instance = this;
    }

    /** The client. */
    public static class_310 method_1551() {
        return instance;
    }

    /** The window. */
    public class_1041 method_22683() {
        return window;
    }

    /** Shows a screen; null goes back to the world, or to the title screen before a world. */
    public void method_1507(class_437 screen) {
        if (screen == null && !inWorld) screen = new class_442();
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    public void enterWorld() {
        inWorld = true;
        method_1507(null);
    }

    /** Runs the task on the game's thread at the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One tick (20 a second): queued tasks, then END_CLIENT_TICK. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** A key pressed (or released) in the window, as a GLFW key code. */
    public void onKey(int keyCode, boolean pressed) {
        class_3675.setKeyHeld(keyCode, pressed);
        if (!pressed) return;
        if (field_1755 != null) {
            field_1755.method_25404(keyCode, 0, 0);
        } else if (keyCode == 256) {
            method_1507(new class_433());
        } else if (keyCode == 290) {
            field_1690.field_1842 = !field_1690.field_1842;
        } else {
            class_304.onKeyPressed(keyCode);
        }
    }

    /** A character typed in the window. */
    public void onChar(char chr) {
        if (field_1755 != null) field_1755.method_25400(chr, 0);
    }

    /** Draws a frame: the world with the HUD (unless F1 hid it), then the screen shown. */
    public void render(class_332 context, float tickDelta) {
        int mouseX = (int) (field_1729.method_1603() / window.method_4495());
        int mouseY = (int) (field_1729.method_1604() / window.method_4495());
        if (inWorld) {
            context.method_25294(0, 0, window.method_4486(), window.method_4502(), 0xFF6C9A52);
            context.method_25294(0, 0, window.method_4486(), window.method_4502() / 2, 0xFF87B5F0);
            class_9779 tickCounter = ignoreFreeze -> tickDelta;
            if (!field_1690.field_1842) HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        }
        if (field_1755 != null) field_1755.method_25394(context, mouseX, mouseY, tickDelta);
    }
}
