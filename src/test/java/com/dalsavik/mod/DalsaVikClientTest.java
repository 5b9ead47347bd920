/*
 * Checks the mod's client wiring through real input. At startup the config is read, both key
 * bindings are registered and the mod scan has finished. Ctrl+O and F9 reach their actions in the
 * world. The DalsaVik button on the title and pause screens opens the main screen, and Close
 * returns to the screen it came from. GameHarness.press holds all its keys through one tick, which
 * is how Ctrl+O arrives as one combination.
 */
package com.dalsavik.mod;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.press;
import static com.dalsavik.mod.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.screens.MainScreen;
import com.dalsavik.mod.integration.ModDetector;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.junit.jupiter.api.Test;

class DalsaVikClientTest {

    /**
     * GLFW key codes, passed straight to onKey by the harness.
     */
    private static final int KEY_O = 79, KEY_F9 = 298, LEFT_CTRL = 341, ESCAPE = 256;

    @Test
    void theGameStartsTheModWithItsConfigKeysAndModScan() {
        GameHarness.client();

        // 320 comes from the file the harness writes before boot, so this shows the file was read
        // at startup.
        assertEquals(320, RecordingConfig.get().resolutionWidth);
        assertTrue(class_304.REGISTERED.contains(DalsaVikClient.openMenuKey));
        assertTrue(class_304.REGISTERED.contains(DalsaVikClient.quickRecordKey));
        // Meaningful only because client() waits for the scan to finish.
        assertTrue(ModDetector.getDetected().containsKey("voicechat"));
    }

    @Test
    void ctrlOInTheWorldOpensTheMainScreenAndPlainODoesNothing() {
        class_310 game = GameHarness.inWorld();

        // O alone must leave field_1755 null; the binding needs Ctrl held.
        press(KEY_O);
        assertNull(game.field_1755);

        press(LEFT_CTRL, KEY_O);
        assertInstanceOf(MainScreen.class, game.field_1755);
    }

    @Test
    void theDalsaVikButtonOfTheTitleAndPauseScreensOpensTheMainScreenAndCloseReturns() {
        class_310 game = GameHarness.atTitle();
        class_437 title = game.field_1755;
        class_339 button = widget("DalsaVik");
        // The button sits 88 pixels in from the right of the 854-wide window, at y 8.
        assertEquals(854 - 88, button.method_46426());
        assertEquals(8, button.method_46427());
        click(button);
        assertInstanceOf(MainScreen.class, game.field_1755);
        click(widget("Close"));
        // Close must restore the very screen instance that opened the main screen.
        assertSame(title, game.field_1755);

        GameHarness.inWorld();
        press(ESCAPE);
        class_437 pause = assertInstanceOf(class_433.class, game.field_1755);
        click(widget("DalsaVik"));
        click(widget("Close"));
        assertSame(pause, game.field_1755);
    }

    @Test
    void f9StartsARecordingWhenIdleAndStopsItWhenRecordingOrPaused() {
        GameHarness.inWorld();
        RecordingManager recorder = RecordingManager.getInstance();

        press(KEY_F9);
        assertEquals(RecordingState.RECORDING, recorder.getState());
        press(KEY_F9);
        assertEquals(RecordingState.IDLE, recorder.getState());

        // Second round: starting again and pausing, then F9 from the paused state must stop rather
        // than resume.
        press(KEY_F9);
        recorder.pauseRecording();
        press(KEY_F9);
        assertEquals(RecordingState.IDLE, recorder.getState());
    }
}
