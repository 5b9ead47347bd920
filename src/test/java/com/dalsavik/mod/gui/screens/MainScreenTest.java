/*
 * Opens the main screen from the title screen's DalsaVik button and checks two things. First, the
 * Start, Pause and Stop flags move in step with the recorder's state through record, pause, resume
 * and stop, and the rendered cards show the current and the last session. Second, each nav button
 * opens its screen and Back returns the very same main screen.
 */
package com.dalsavik.mod.gui.screens;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.frameText;
import static com.dalsavik.mod.GameHarness.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingSession;
import com.dalsavik.mod.capture.RecordingState;

import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.junit.jupiter.api.Test;

class MainScreenTest {

    private static MainScreen open() {
        class_310 game = GameHarness.atTitle();
        click(widget("DalsaVik"));
        // assertInstanceOf both checks the type and returns the cast screen, so callers get the
        // opened MainScreen.
        return assertInstanceOf(MainScreen.class, game.field_1755);
    }

    @Test
    void startPauseAndStopFollowTheStateAndTheCardsShowTheSession() {
        open();
        RecordingManager recorder = RecordingManager.getInstance();
        class_339 start = widget("Start"), pause = widget("Pause"), stop = widget("Stop");
        assertTrue(start.field_22763);
        assertFalse(pause.field_22763 || stop.field_22763);

        click(start);
        assertEquals(RecordingState.RECORDING, recorder.getState());
        // Each frameText result doubles as the failure message, so a failed check prints the whole
        // frame.
        String text = frameText();
        assertTrue(text.contains("Status: §a⏺ Recording"), text);
        assertTrue(text.contains("File:  " + recorder.getCurrent().outputFile.getFileName()), text);
        // These match the small-recording values that SettingsScreenTest's after-each hook saves.
        assertTrue(text.contains("320×180  10 FPS  H264"), text);
        assertFalse(start.field_22763);
        assertTrue(pause.field_22763 && stop.field_22763);

        click(pause);
        assertEquals(RecordingState.PAUSED, recorder.getState());
        // Rendered only so that the button label can refresh; the text itself is not checked here.
        frameText();
        assertTrue(pause.method_25369().getString().contains("Resume"));
        click(pause);
        assertEquals(RecordingState.RECORDING, recorder.getState());

        click(stop);
        assertEquals(RecordingState.IDLE, recorder.getState());
        // The test treats entry 0 of the history as the session just stopped.
        RecordingSession last = recorder.getHistory().get(0);
        text = frameText();
        // Names over 26 characters are cut to 23 and an ellipsis.
        assertTrue(text.contains("§f" + last.outputFile.getFileName().toString().substring(0, 23) + "…"), text);
        assertTrue(text.contains("§7" + last.getFormattedDuration() + "  " + last.getFormattedSize()), text);
    }

    @Test
    void theNavButtonsOpenTheFiveScreensAndBackReturns() {
        MainScreen main = open();
        // Map.of gives no fixed iteration order. The order does not matter, because each pass must
        // end back on the main screen before the next button is clicked.
        Map<String, Class<?>> screens = Map.of("Settings", SettingsScreen.class, "Audio", AudioScreen.class,
                "Visuals", VisualsScreen.class, "Mods", ModOverridesScreen.class, "Library", RecordingsScreen.class);
        for (Map.Entry<String, Class<?>> screen : screens.entrySet()) {
            click(widget(screen.getKey()));
            assertInstanceOf(screen.getValue(), GameHarness.client().field_1755);
            click(widget("Back"));
            // assertSame requires that Back restores the parent instance, not a new MainScreen.
            assertSame(main, GameHarness.client().field_1755);
        }
    }
}
