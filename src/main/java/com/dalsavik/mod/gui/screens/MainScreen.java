/*
 * Builds the main recording panel with start, pause and stop controls and buttons that open the
 * sub-screens, and draws live session stats and recent recordings on every frame. initWidgets
 * places three action buttons, five navigation buttons and a close button, all relative to panelX,
 * panelY and panelW from the base screen. Each navigation button opens its screen with this one as
 * the parent. Button enablement and the Pause/Resume label are recomputed from RecordingManager's
 * state at init and again at the start of every renderContent. Each click handler checks the
 * current state before it calls the manager, so a press in the wrong state does nothing.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingSession;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Main hub screen. Provides recording controls and navigation to sub-screens.
 */
@Environment(EnvType.CLIENT)
public class MainScreen extends BaseDalsaVikScreen {

    /**
     * Screen shown again on close; it is null when the no-arg constructor is used, and
     * method_25419 then passes null to method_1507.
     */
    private final class_437 parent;

    public MainScreen() { this(null); }
    public MainScreen(class_437 parent) {
        super(class_2561.method_43470("§l§cREC§r§fCraft"));
        this.parent = parent;
    }

    /* ── Widgets ──────────────────────────────────────────────────────── */

    private DalsaVikButton btnStart;
    private DalsaVikButton btnPause;
    private DalsaVikButton btnStop;
    private DalsaVikButton btnSettings;
    private DalsaVikButton btnAudio;
    private DalsaVikButton btnVisuals;
    private DalsaVikButton btnMods;
    private DalsaVikButton btnRecordings;
    private DalsaVikButton btnClose;

    @Override
    protected void initWidgets() {
        // Horizontal centre of the panel: the start button ends bGap to the left of it, and pause
        // and stop begin bGap to the right.
        int cx = panelX + panelW / 2;
        int bW  = 120, bH = 22, bGap = 6;

        // ── Primary action buttons (row at y = panelY+50) ───────────────
        int row1Y = panelY + HEADER_HEIGHT + 14;
        btnStart = DalsaVikButton.primary(cx - bW - bGap, row1Y, bW, bH,
                class_2561.method_43470("⏺  Start Recording"),
                btn -> onStartClicked());
        btnPause = DalsaVikButton.secondary(cx + bGap, row1Y, 70, bH,
                class_2561.method_43470("⏸  Pause"),
                btn -> onPauseClicked());
        // Stop begins 76 px after pause's left edge, which is pause's 70 px width plus a 6 px gap.
        btnStop = DalsaVikButton.danger(cx + bGap + 76, row1Y, 60, bH,
                class_2561.method_43470("⏹  Stop"),
                btn -> onStopClicked());

        method_37063(btnStart);
        method_37063(btnPause);
        method_37063(btnStop);

        // ── Navigation buttons ──────────────────────────────────────────
        int navY = panelY + 200;
        int navW = 90, navGap = 10;
        // Five 90 px buttons and four 10 px gaps make 490 px; with panelW 600 the row starts (600
        // - 490) / 2 = 55 px inside the panel. A panelW under 490 makes the row start left of
        // panelX.
        int totalNav = navW * 5 + navGap * 4;
        int navX = panelX + (panelW - totalNav) / 2;

        btnSettings = DalsaVikButton.secondary(navX, navY, navW, 22,
                class_2561.method_43470("⚙  Settings"),
                btn -> field_22787.method_1507(new SettingsScreen(this)));

        btnAudio = DalsaVikButton.secondary(navX + navW + navGap, navY, navW, 22,
                class_2561.method_43470("🎵  Audio"),
                btn -> field_22787.method_1507(new AudioScreen(this)));

        btnVisuals = DalsaVikButton.secondary(navX + (navW + navGap) * 2, navY, navW, 22,
                class_2561.method_43470("🎨  Visuals"),
                btn -> field_22787.method_1507(new VisualsScreen(this)));

        btnMods = DalsaVikButton.secondary(navX + (navW + navGap) * 3, navY, navW, 22,
                class_2561.method_43470("🔌  Mods"),
                btn -> field_22787.method_1507(new ModOverridesScreen(this)));

        // Each button is shifted by navW + navGap = 100 px from the one before, so this fifth one
        // begins at navX + 400.
        btnRecordings = DalsaVikButton.secondary(navX + (navW + navGap) * 4, navY, navW, 22,
                class_2561.method_43470("📂  Library"),
                btn -> field_22787.method_1507(new RecordingsScreen(this)));

        method_37063(btnSettings);
        method_37063(btnAudio);
        method_37063(btnVisuals);
        method_37063(btnMods);
        method_37063(btnRecordings);

        // ── Close button (header) ───────────────────────────────────────
        btnClose = DalsaVikButton.secondary(panelX + panelW - 70, panelY + 9, 60, 18,
                class_2561.method_43470("✕  Close"),
                btn -> method_25419());
        method_37063(btnClose);

        // Initial button state
        updateButtonStates();
    }

    /* ── Rendering ────────────────────────────────────────────────────── */

    @Override
    protected void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Runs every frame so that enablement and the Pause/Resume label follow state changes not
        // made through these buttons.
        updateButtonStates();

        int sectionY = panelY + 70;
        // Two equal cards with 10 px margins at the sides and between them: panelW 600 gives cardW
        // 285, col1X at panelX + 10 and col2X at panelX + 305.
        int cardW    = (panelW - 30) / 2;
        int col1X   = panelX + 10;
        int col2X   = panelX + 20 + cardW;
        int cardH   = 120;

        // ── Left card: Current Session Info ─────────────────────────────
        drawCard(ctx, col1X, sectionY, cardW, cardH);
        drawSectionLabel(ctx, "Session Stats", col1X + 10, sectionY + 10);

        RecordingManager rm = RecordingManager.getInstance();
        RecordingState state = rm.getState();
        RecordingConfig cfg = RecordingConfig.get();

        String status;
        // Any state other than the four listed, IDLE among them, is shown as Idle.
        switch (state) {
            case RECORDING  -> status = "§a⏺ Recording";
            case PAUSED     -> status = "§e⏸ Paused";
            case STARTING   -> status = "§7Starting…";
            case STOPPING   -> status = "§7Stopping…";
            default         -> status = "§7Idle";
        }

        ctx.method_25303(field_22793, "Status: " + status, col1X + 10, sectionY + 28, DalsaVikColors.TEXT_PRIMARY);

        // Duration and file name are drawn only when isActive is true; the config line below is
        // drawn in every state.
        if (state.isActive()) {
            long ms = rm.getRecordingMillis();
            long s  = ms / 1000;
            // Milliseconds are truncated to whole seconds and then split into hours, minutes and
            // seconds: 3,725,400 ms gives s = 3725, shown as 01:02:05. Hours do not wrap, so 100
            // hours or more makes the field wider.
            String time = String.format("%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
            ctx.method_25303(field_22793, "Duration:  " + time, col1X + 10, sectionY + 44, DalsaVikColors.TEXT_PRIMARY);

            RecordingSession sess = rm.getCurrent();
            // The current session can be null while active, and then the file line is skipped.
            if (sess != null) {
                ctx.method_25303(field_22793, "File:  " + sess.outputFile.getFileName(),
                        col1X + 10, sectionY + 58, DalsaVikColors.TEXT_SECONDARY);
            }
        }

        ctx.method_25303(field_22793, cfg.resolutionWidth + "×" + cfg.resolutionHeight
                + "  " + cfg.fps + " FPS  " + cfg.codec, col1X + 10, sectionY + 74,
                DalsaVikColors.TEXT_SECONDARY);

        // ── Right card: Last Recordings ──────────────────────────────────
        drawCard(ctx, col2X, sectionY, cardW, cardH);
        drawSectionLabel(ctx, "Recent Recordings", col2X + 10, sectionY + 10);

        List<RecordingSession> history = rm.getHistory();
        if (history.isEmpty()) {
            ctx.method_25303(field_22793, "§7No recordings yet.", col2X + 10, sectionY + 32, DalsaVikColors.TEXT_MUTED);
        } else {
            int y = sectionY + 28;
            int shown = Math.min(4, history.size());
            for (int i = 0; i < shown; i++) {
                RecordingSession sess = history.get(i);
                String name = sess.outputFile.getFileName().toString();
                String info = sess.getFormattedDuration() + "  " + sess.getFormattedSize();
                // Names over 26 characters are cut to 23 plus an ellipsis, so a 30-character name
                // is shown as 24 characters.
                if (name.length() > 26) name = name.substring(0, 23) + "…";
                ctx.method_25303(field_22793, "§f" + name, col2X + 10, y, DalsaVikColors.TEXT_PRIMARY);
                ctx.method_25303(field_22793, "§7" + info, col2X + 10, y + 10, DalsaVikColors.TEXT_SECONDARY);
                y += 22;
            }
        }

        // ── Disclaimer ──────────────────────────────────────────────────
        int discY = panelY + panelH - 22;
        // Translucent black strip 14 px high, 22 px above the panel's bottom, behind the centred
        // disclaimer line.
        ctx.method_25294(panelX, discY, panelX + panelW, discY + 14, 0x88000000);
        ctx.method_25300(field_22793,
                "§4§lDISCLAIMER: §r§7DalsaVik recordings MUST NOT be used as evidence in anti-cheat or disciplinary proceedings.",
                panelX + panelW / 2, discY + 3, DalsaVikColors.TEXT_SECONDARY);
    }

    /* ── Button Logic ─────────────────────────────────────────────────── */

    private void onStartClicked() {
        RecordingManager rm = RecordingManager.getInstance();
        // Starts only from IDLE; presses in STARTING, STOPPING, RECORDING or PAUSED are ignored.
        if (rm.getState() == RecordingState.IDLE) {
            rm.startRecording();
        }
    }

    /**
     * One button toggles: it pauses while recording and resumes while paused. It does nothing in
     * any other state.
     */
    private void onPauseClicked() {
        RecordingManager rm = RecordingManager.getInstance();
        if (rm.getState() == RecordingState.RECORDING) {
            rm.pauseRecording();
        } else if (rm.getState() == RecordingState.PAUSED) {
            rm.resumeRecording();
        }
    }

    private void onStopClicked() {
        RecordingManager rm = RecordingManager.getInstance();
        // Stop acts in any state that isActive accepts and is ignored otherwise.
        if (rm.getState().isActive()) {
            rm.stopRecording();
        }
    }

    private void updateButtonStates() {
        RecordingState state = RecordingManager.getInstance().getState();
        // Start is enabled only in IDLE and Pause only in RECORDING or PAUSED, so STARTING and
        // STOPPING leave Pause disabled. Stop follows isActive.
        btnStart.field_22763   = state == RecordingState.IDLE;
        btnPause.field_22763   = state == RecordingState.RECORDING || state == RecordingState.PAUSED;
        btnStop.field_22763    = state.isActive();

        // The label is rewritten only while the button is enabled, so a disabled button keeps the
        // last label it was given.
        if (btnPause.field_22763) {
            btnPause.method_25355(class_2561.method_43470(
                    state == RecordingState.PAUSED ? "▶  Resume" : "⏸  Pause"));
        }
    }

    @Override
    public void method_25419() {
        // Replaces the default close behaviour by switching back to the screen that opened this
        // one.
        field_22787.method_1507(parent);
    }
}
