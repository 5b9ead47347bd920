/*
 * A client-side screen of seven checkboxes that choose which HUD and world elements appear in the
 * recorded video. Each checkbox is built through addCb, whose callback writes one boolean field of
 * the shared RecordingConfig and saves at once. The Back and Save buttons both save and return to
 * the parent screen, so they behave the same. renderContent adds only a section heading and a note
 * under the checkboxes.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;
import com.dalsavik.mod.gui.widgets.DalsaVikCheckbox;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Visual recording overrides: particles, HUD, chat, boss bar, nametags.
 */
@Environment(EnvType.CLIENT)
public class VisualsScreen extends BaseDalsaVikScreen {

    private final class_437 parent;
    private final RecordingConfig cfg;

    public VisualsScreen(class_437 parent) {
        super(class_2561.method_43470("🎨  Visual Recording Settings"));
        this.parent = parent;
        this.cfg    = RecordingConfig.get();
    }

    @Override
    protected void initWidgets() {
        // Two columns, four rows on the left and three on the right, 26 px apart.
        int x = panelX + 30;
        int x2 = panelX + panelW / 2 + 20;
        int startY = panelY + HEADER_HEIGHT + 32;
        int gap    = 26;
        int cbH    = 12;

        addCb(x,  startY,         cbH, "Show Particles in Recording",    cfg.showParticles,        v -> cfg.showParticles = v);
        addCb(x,  startY+gap,     cbH, "Show HUD in Recording",          cfg.showHud,               v -> cfg.showHud = v);
        addCb(x,  startY+gap*2,   cbH, "Show Chat Messages",             cfg.showChatMessages,      v -> cfg.showChatMessages = v);
        addCb(x,  startY+gap*3,   cbH, "Show Boss Bar",                  cfg.showBossBar,           v -> cfg.showBossBar = v);
        addCb(x2, startY,         cbH, "Show Scoreboard",                cfg.showScoreboard,        v -> cfg.showScoreboard = v);
        addCb(x2, startY+gap,     cbH, "Show Player Nametags",           cfg.showPlayerNametags,    v -> cfg.showPlayerNametags = v);
        addCb(x2, startY+gap*2,   cbH, "Show Debug Overlay (F3)",        cfg.showDebugOverlay,      v -> cfg.showDebugOverlay = v);

        int footerY = panelY + panelH - 30;
        method_37063(DalsaVikButton.secondary(panelX + 10, footerY, 80, 20,
                class_2561.method_43470("◀  Back"), b -> { cfg.save(); field_22787.method_1507(parent); }));
        method_37063(DalsaVikButton.primary(panelX + panelW - 100, footerY, 90, 20,
                class_2561.method_43470("✔  Save"), b -> { cfg.save(); field_22787.method_1507(parent); }));
    }

    /**
     * Wraps each field setter so that every toggle is saved right away instead of waiting for a
     * footer button.
     */
    private void addCb(int x, int y, int h, String label, boolean initial,
                       Consumer<Boolean> cb) {
        method_37063(new DalsaVikCheckbox(x, y, h, class_2561.method_43470(label), initial,
                v -> { cb.accept(v); cfg.save(); }));
    }

    @Override
    protected void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The heading sits 14 px above the first checkbox row, which starts at HEADER_HEIGHT + 32.
        drawSectionLabel(ctx, "HUD & World Visuals (recording only)", panelX + 30, panelY + HEADER_HEIGHT + 18);
        // Drawn 48 px above the panel bottom, above the footer buttons at 30 px.
        ctx.method_25303(field_22793, "§7These toggles only affect the recorded video. Your in-game view is unchanged.",
                panelX + 30, panelY + panelH - 48, DalsaVikColors.TEXT_MUTED);
    }
}
