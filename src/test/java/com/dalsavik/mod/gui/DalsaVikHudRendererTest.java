/*
 * Checks the in-world HUD drawn by DalsaVikHudRenderer, using drawn text and pixel colours. It
 * covers the sidebar button at the right edge and the REC/PAUSED badge, which follow the recording
 * state. With a screen open or field_1842 set, the HUD callback must draw nothing. A left press
 * that reaches MouseMixin over the sidebar must open the main screen and be cancelled. Frames come
 * from GameHarness at 854x480, and a frame is drawn after each cursor move before a press is
 * tested.
 */
package com.dalsavik.mod.gui;

import static com.dalsavik.mod.GameHarness.frame;
import static com.dalsavik.mod.GameHarness.frameText;
import static com.dalsavik.mod.GameHarness.moveTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.gui.screens.MainScreen;
import com.dalsavik.mod.mixin.client.MouseMixin;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_433;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class DalsaVikHudRendererTest {

    /** The centre of the sidebar button on the right edge of the 854x480 window. */
    private static final int SIDEBAR_X = 845, SIDEBAR_Y = 105;

    @Test
    void theSidebarAndBadgeFollowTheRecordingState() {
        GameHarness.inWorld();
        RecordingManager recorder = RecordingManager.getInstance();
        // Keeps the cursor off the sidebar, so no tooltip or hover look shows.
        moveTo(400, 300);
        // Two pixels above centre lies on a menu line while idle.
        assertEquals(0xFF8B949E, frame().getRGB(SIDEBAR_X, SIDEBAR_Y - 2), "menu lines");
        assertFalse(frameText().contains("REC"));

        moveTo(SIDEBAR_X, SIDEBAR_Y);
        assertTrue(frameText().contains("Open DalsaVik  (Ctrl+O)"), "tooltip on hover");

        recorder.startRecording();
        try {
            String text = frameText();
            // Badge and timer are drawn as consecutive strings, and the timer still reads 00:00:0
            // just after start.
            assertTrue(text.contains("⏺ REC\n00:00:0"), text);
            BufferedImage recording = frame();
            // 854 - 118 falls inside the badge strip at the top right.
            assertEquals(DalsaVikColors.STATUS_REC, recording.getRGB(854 - 118, 10), "badge strip");
            // While recording, the sidebar centre turns reddish: its red channel exceeds 0x50.
            assertTrue((recording.getRGB(SIDEBAR_X, SIDEBAR_Y) >> 16 & 0xFF) > 0x50, "red square");

            recorder.pauseRecording();
            assertTrue(frameText().contains("⏸ PAUSED"));
            // Three pixels left of centre falls on a pause bar.
            assertEquals(DalsaVikColors.STATUS_PAUSE, frame().getRGB(SIDEBAR_X - 3, SIDEBAR_Y), "pause bars");
        } finally {
            // Stopped in finally so the shared manager is idle for later tests.
            recorder.stopRecording();
        }
    }

    @Test
    void nothingIsDrawnWhileAScreenIsOpenOrTheHudIsHidden() {
        class_310 game = GameHarness.inWorld();
        // A fresh, fully transparent image, so any pixel drawn would make it non-zero.
        BufferedImage image = new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image.createGraphics());

        // The callback is invoked directly, once with a pause screen in field_1755 and once with
        // field_1842 set.
        game.field_1755 = new class_433();
        HudRenderCallback.EVENT.invoker().onHudRender(context, delta -> 0f);
        game.field_1755 = null;
        game.field_1690.field_1842 = true;
        HudRenderCallback.EVENT.invoker().onHudRender(context, delta -> 0f);
        // Reset so later tests see the HUD shown.
        game.field_1690.field_1842 = false;

        for (int x = 0; x < 854; x++) {
            for (int y = 0; y < 480; y++) assertEquals(0, image.getRGB(x, y));
        }
    }

    @Test
    void aLeftPressOnTheSidebarOpensTheMainScreenThroughTheMouseMixin() throws Exception {
        class_310 game = GameHarness.inWorld();
        // The handler is private, so it is called by reflection with a fresh CallbackInfo that
        // records whether it cancelled.
        Method onMouseButton = MouseMixin.class.getDeclaredMethod("dalsavik$onMouseButton",
                long.class, int.class, int.class, int.class, CallbackInfo.class);
        onMouseButton.setAccessible(true);

        moveTo(400, 300);
        frame();
        // Built as cancellable so that ci.cancel() can take effect.
        CallbackInfo elsewhere = new CallbackInfo("onMouseButton", true);
        // Button 0 with action 1 is a left press, the only action the mixin acts on.
        onMouseButton.invoke(new MouseMixin(), 1L, 0, 1, 0, elsewhere);
        // Off the sidebar the press is not cancelled and no screen opens.
        assertFalse(elsewhere.isCancelled());
        assertNull(game.field_1755);

        moveTo(SIDEBAR_X, SIDEBAR_Y);
        frame();
        CallbackInfo onSidebar = new CallbackInfo("onMouseButton", true);
        onMouseButton.invoke(new MouseMixin(), 1L, 0, 1, 0, onSidebar);
        // On the sidebar the press is cancelled and field_1755 becomes the main screen.
        assertTrue(onSidebar.isCancelled());
        assertInstanceOf(MainScreen.class, game.field_1755);
    }
}
