/*
 * Checks the settings screen. Each ◀/▶ pair steps codec, container, resolution and fps, and each
 * step is saved; the bitrate slider and the output directory field save their values too. Each
 * shown value is drawn where no widget would catch the point beside it. The after-each hook saves
 * H264, MP4, 320×180 and 10 FPS back.
 */
package com.dalsavik.mod.gui.screens;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.clickAt;
import static com.dalsavik.mod.GameHarness.savedConfig;
import static com.dalsavik.mod.GameHarness.widget;
import static com.dalsavik.mod.GameHarness.widgets;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.config.RecordingConfig;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SettingsScreenTest {

    @AfterEach
    void backToSmallRecordings() {
        RecordingConfig cfg = RecordingConfig.get();
        cfg.codec = "H264";
        cfg.container = "MP4";
        cfg.resolutionWidth = 320;
        cfg.resolutionHeight = 180;
        cfg.fps = 10;
        cfg.save();
    }

    @Test
    void eachSettingChangesWithItsControlsAndEveryChangeIsSaved() {
        class_310 game = GameHarness.atTitle();
        game.method_1507(new SettingsScreen(game.field_1755));
        String directory = RecordingConfig.get().outputDirectory;
        // Arrows are indexed in screen order: 0 codec, 1 container, 2 resolution, 3 fps.
        List<class_339> previous = widgets("◀"), next = widgets("▶");

        click(next.get(0));
        assertEquals("H265", savedConfig().get("codec").getAsString());
        // Two steps back from H265: the first gives H264, and the second wraps to the last entry,
        // VP9.
        click(previous.get(0));
        click(previous.get(0));
        assertEquals("VP9", savedConfig().get("codec").getAsString(), "wraps around");
        click(next.get(1));
        assertEquals("MKV", savedConfig().get("container").getAsString());
        // 320x180 is not in the list, so the cycle starts from its first entry, 1920x1080.
        click(next.get(2));
        JsonObject saved = savedConfig();
        assertEquals(2560, saved.get("resolutionWidth").getAsInt());
        assertEquals(1440, saved.get("resolutionHeight").getAsInt());
        click(next.get(3));
        assertEquals(120, savedConfig().get("fps").getAsInt());

        class_339 bitrate = widget("Bitrate");
        // A click at the middle of the track, with the same 4 px inset used for the audio slider.
        clickAt(bitrate.method_46426() + 4 + (bitrate.method_25368() - 8) / 2.0, bitrate.method_46427() + 5);
        assertEquals(25500, savedConfig().get("videoBitrate").getAsInt());

        click(widget("Output Directory"));
        // Clicking the field focuses it. The typed text is appended to the existing path, and 259,
        // GLFW's Backspace, drops the trailing "!", leaving "/clips".
        for (char c : "/clips!".toCharArray()) game.onChar(c);
        game.onKey(259, true);
        assertEquals(directory + "/clips", savedConfig().get("outputDirectory").getAsString());
        // The directory is restored in memory only; the after-each save then writes it.
        RecordingConfig.get().outputDirectory = directory;
    }

    @Test
    void eachValueIsDrawnClearOfItsArrowButtons() {
        class_310 game = GameHarness.atTitle();
        game.method_1507(new SettingsScreen(game.field_1755));
        List<String> values = List.of("H264", "MP4", "1920×1080", "60 FPS");
        List<String> drawn = new ArrayList<>();
        // A draw context over an 854×480 image that catches each text draw. For each expected
        // value it asserts that no widget claims the point (x+1, y+4), just inside where the text
        // begins.
        game.render(new class_332(new BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB).createGraphics()) {
            @Override
            public int method_25303(class_327 renderer, String string, int x, int y, int argb) {
                if (values.contains(string)) {
                    for (class_339 w : game.field_1755.widgets) assertFalse(w.method_25405(x + 1, y + 4), string + " under " + w.method_25369().getString());
                    drawn.add(string);
                }
                return super.method_25303(renderer, string, x, y, argb);
            }
        }, 0f);
        // Equality of the lists requires each value to be drawn exactly once and in this order.
        assertEquals(values, drawn);
    }
}
