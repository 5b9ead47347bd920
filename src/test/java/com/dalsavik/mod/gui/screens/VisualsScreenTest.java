/*
 * Checks that the visuals screen holds exactly one DalsaVik checkbox per TOGGLES key. In screen
 * order, each click must flip and save its key, and Enter (GLFW key 257) must flip it back. The
 * Enter step relies on the click leaving that box as the one Enter acts on.
 */
package com.dalsavik.mod.gui.screens;

import static com.dalsavik.mod.GameHarness.click;
import static com.dalsavik.mod.GameHarness.press;
import static com.dalsavik.mod.GameHarness.savedConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalsavik.mod.GameHarness;
import com.dalsavik.mod.gui.widgets.DalsaVikCheckbox;

import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

class VisualsScreenTest {

    /**
     * The order must match the order in which the screen adds its checkboxes, since index i pairs
     * box i with key i.
     */
    private static final List<String> TOGGLES = List.of("showParticles", "showHud", "showChatMessages",
            "showBossBar", "showScoreboard", "showPlayerNametags", "showDebugOverlay");

    @Test
    void eachOfTheSevenTogglesIsSavedByClickOrEnter() {
        class_310 game = GameHarness.atTitle();
        game.method_1507(new VisualsScreen(game.field_1755));
        List<DalsaVikCheckbox> boxes = game.field_1755.widgets.stream()
                .filter(DalsaVikCheckbox.class::isInstance).map(DalsaVikCheckbox.class::cast).toList();
        assertEquals(TOGGLES.size(), boxes.size());

        for (int i = 0; i < boxes.size(); i++) {
            // The expected values come from the box's own state, so the test works whatever the
            // stored starting value is.
            boolean before = boxes.get(i).isChecked();
            click(boxes.get(i));
            assertEquals(!before, savedConfig().get(TOGGLES.get(i)).getAsBoolean(), TOGGLES.get(i));
            press(257);
            assertEquals(before, savedConfig().get(TOGGLES.get(i)).getAsBoolean(), TOGGLES.get(i) + " by Enter");
        }
    }
}
