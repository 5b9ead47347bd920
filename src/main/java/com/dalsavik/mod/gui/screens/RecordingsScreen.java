/*
 * Shows RecordingManager's history as a scrolling list of six cards, each giving the file name,
 * duration, size and parent folder. A button creates and opens the configured output folder. No
 * row widgets are used, so scrolling changes only scrollOffset and the next renderContent draws
 * the new window. The history is read again from the manager on every frame and scroll action, so
 * new recordings appear without reopening the screen.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingSession;
import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Recordings library — shows recent and past recording history.
 */
@Environment(EnvType.CLIENT)
public class RecordingsScreen extends BaseDalsaVikScreen {
    private final class_437 parent;
    private int scrollOffset = 0;
    /**
     * Each card is 36 px, so six make a 216 px list; the down button's bottom edge is placed at
     * that list's end.
     */
    private static final int ROW_H = 36;
    private static final int VIS_ROWS = 6;

    public RecordingsScreen(class_437 parent) {
        super(class_2561.method_43470("\uD83D\uDCC2  Recordings Library"));
        this.parent = parent;
    }

    @Override
    protected void initWidgets() {
        int footerY = panelY + panelH - 30;

        // Open output folder button
        method_37063(DalsaVikButton.secondary(
                panelX + panelW - 150, panelY + HEADER_HEIGHT + 8, 140, 18,
                class_2561.method_43470("\uD83D\uDCC1 Open Output Folder"),
                b -> openOutputFolder()));

        // Scroll
        method_37063(DalsaVikButton.secondary(panelX + panelW - 26, panelY + HEADER_HEIGHT + 32, 20, 18,
                class_2561.method_43470("▲"), b -> scrollOffset = Math.max(0, scrollOffset - 1)));
        method_37063(DalsaVikButton.secondary(panelX + panelW - 26, panelY + HEADER_HEIGHT + 32 + VIS_ROWS * ROW_H - 18, 20, 18,
                class_2561.method_43470("▼"), b -> {
                    // Clamped to size minus six, so 8 recordings allow offsets 0 to 2.
                    int max = Math.max(0, RecordingManager.getInstance().getHistory().size() - VIS_ROWS);
                    scrollOffset = Math.min(max, scrollOffset + 1);
                }));

        // Back returns straight to the parent with no save, because nothing on this screen edits
        // the config.
        method_37063(DalsaVikButton.secondary(panelX + 10, footerY, 80, 20,
                class_2561.method_43470("◀  Back"), b -> field_22787.method_1507(parent)));
    }

    @Override
    protected void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        int listY = panelY + HEADER_HEIGHT + 32;
        int listX = panelX + 12;

        drawSectionLabel(ctx, "Recorded Sessions", listX, panelY + HEADER_HEIGHT + 12);

        List<RecordingSession> history = RecordingManager.getInstance().getHistory();

        if (history.isEmpty()) {
            ctx.method_25300(field_22793,
                    "§7No recordings yet. Start a recording from the Home screen.",
                    panelX + panelW / 2, listY + 40, DalsaVikColors.TEXT_SECONDARY);
            return;
        }

        int idx = 0;
        for (RecordingSession sess : history) {
            // Entries outside the window are counted but not drawn, so idx stays the history
            // position used for the slot.
            if (idx < scrollOffset || idx >= scrollOffset + VIS_ROWS) { idx++; continue; }
            int ry = listY + (idx - scrollOffset) * ROW_H;

            drawCard(ctx, listX - 4, ry - 2, panelW - 44, ROW_H - 2);

            String name = sess.outputFile.getFileName().toString();
            // Names over 40 characters become 37 plus an ellipsis.
            if (name.length() > 40) name = name.substring(0, 37) + "…";
            ctx.method_25303(field_22793, "§f" + name, listX + 4, ry + 4, DalsaVikColors.TEXT_PRIMARY);

            // If outputFile has no parent, getParent returns null and the concatenation shows the
            // text null.
            String meta = "§7" + sess.getFormattedDuration()
                    + "  ·  " + sess.getFormattedSize()
                    + "  ·  " + sess.outputFile.getParent();
            ctx.method_25303(field_22793, meta, listX + 4, ry + 16, DalsaVikColors.TEXT_SECONDARY);

            idx++;
        }

        // Page indicator
        if (history.size() > VIS_ROWS) {
            // Range shown is 1-based: offset 2 with 8 recordings reads 3-8 / 8.
            ctx.method_25303(field_22793, "§7" + (scrollOffset + 1) + "-" +
                            Math.min(scrollOffset + VIS_ROWS, history.size()) + " / " + history.size(),
                    panelX + panelW - 80, panelY + HEADER_HEIGHT + 12, DalsaVikColors.TEXT_MUTED);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        int max = Math.max(0, RecordingManager.getInstance().getHistory().size() - VIS_ROWS);
        // Uses the same clamp as the down button; the cast truncates the clamped value toward
        // zero.
        scrollOffset = (int) Math.max(0, Math.min(max, scrollOffset - vAmt));
        return true;
    }

    private void openOutputFolder() {
        try {
            RecordingConfig cfg = RecordingConfig.get();
            Path p = Path.of(cfg.outputDirectory);
            // createDirectories makes any missing folders and does not fail if the folder already
            // exists as a directory, so the open call that follows has a target.
            Files.createDirectories(p);
            class_156.method_668().method_672(p.toFile());
        } catch (Exception ex) {
            // Failures, such as an invalid path string or a folder that cannot be created, are
            // only printed, and the screen stays as it is.
            ex.printStackTrace();
        }
    }
}
