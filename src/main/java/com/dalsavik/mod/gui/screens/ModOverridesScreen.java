/*
 * Lists the entries of RecordingConfig.modOverrides in a six-row scrolling window, drawing each
 * mod's name and audio/visual badges. It places an audio slider and a visibility checkbox on each
 * row in view. Those controls are real widgets, kept in rowWidgets and recreated by rebuildRows
 * when the screen initialises, the window scrolls or a mod scan completes. renderContent draws
 * only text and backgrounds, but it walks the same map with the same index test, so labels and
 * controls land on the same rows. A scan starts in the constructor and from the Rescan button, and
 * while ModDetector reports scanning a message replaces the list.
 */
package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.config.RecordingConfig;
import com.dalsavik.mod.gui.DalsaVikColors;
import com.dalsavik.mod.gui.widgets.DalsaVikButton;
import com.dalsavik.mod.gui.widgets.DalsaVikCheckbox;
import com.dalsavik.mod.gui.widgets.DalsaVikSlider;
import com.dalsavik.mod.integration.ModDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_437;

/**
 * Panel to view and override audio/visual settings per detected mod.
 */
@Environment(EnvType.CLIENT)
public class ModOverridesScreen extends BaseDalsaVikScreen {

    private final class_437 parent;
    /**
     * One config instance fetched at construction: both rebuildRows and renderContent read its
     * modOverrides map, and every row control and both footer buttons call its save.
     */
    private final RecordingConfig cfg;

    // Scrollable list
    private int scrollOffset = 0;
    /**
     * Rows are 28 px apart and six are visible, so the list spans 168 px below listY. scrollOffset
     * holds the map index of the first row in view.
     */
    private static final int ROW_HEIGHT = 28;
    private static final int VISIBLE_ROWS = 6;
    /** The controls of the rows in view, replaced whenever the rows are rebuilt. */
    private final List<class_339> rowWidgets = new ArrayList<>();

    public ModOverridesScreen(class_437 parent) {
        super(class_2561.method_43470("\uD83D\uDD0C  Mod-Specific Overrides"));
        this.parent = parent;
        this.cfg    = RecordingConfig.get();
        // Starts a scan on open; renderContent shows a scanning message instead of the list until
        // ModDetector reports it has finished, and then the rows are rebuilt.
        rescan();
    }

    @Override
    protected void initWidgets() {
        int footerY = panelY + panelH - 30;

        // Refresh / rescan button
        method_37063(DalsaVikButton.secondary(
                panelX + panelW - 120, panelY + HEADER_HEIGHT + 8, 110, 18,
                class_2561.method_43470("⟳ Rescan Mods"),
                b -> rescan()));

        // Scroll up
        method_37063(DalsaVikButton.secondary(
                panelX + panelW - 26, panelY + HEADER_HEIGHT + 32, 20, 18,
                class_2561.method_43470("▲"),
                b -> { scrollOffset = Math.max(0, scrollOffset - 1); rebuildRows(); }));

        // Scroll down
        method_37063(DalsaVikButton.secondary(
                panelX + panelW - 26, panelY + HEADER_HEIGHT + 32 + VISIBLE_ROWS * ROW_HEIGHT - 18,
                20, 18,
                class_2561.method_43470("▼"),
                b -> {
                    // Highest offset that still fills the window: with 10 overrides it is 4, so
                    // entries 4 to 9 show; with six or fewer it is 0.
                    int max = Math.max(0, cfg.modOverrides.size() - VISIBLE_ROWS);
                    scrollOffset = Math.min(max, scrollOffset + 1);
                    rebuildRows();
                }));

        // Back / Save
        method_37063(DalsaVikButton.secondary(panelX + 10, footerY, 80, 20,
                class_2561.method_43470("◀  Back"),
                b -> { cfg.save(); field_22787.method_1507(parent); }));

        // Back and Save both save the config and return to the parent; they differ only in style
        // and position.
        method_37063(DalsaVikButton.primary(panelX + panelW - 100, footerY, 90, 20,
                class_2561.method_43470("✔  Save"),
                b -> { cfg.save(); field_22787.method_1507(parent); }));

        // Creates the row controls for the current offset after the fixed buttons have been added.
        rebuildRows();
    }

    /** Scans the loaded mods, then rebuilds the rows on the game thread. */
    private void rescan() {
        // If the scan's future completes exceptionally, thenRun's action does not run and the rows
        // are not rebuilt.
        ModDetector.scanAsync().thenRun(() -> class_310.method_1551().execute(this::rebuildRows));
    }

    /** Creates controls for each mod row currently in view, in place of the previous ones. */
    private void rebuildRows() {
        // Old row controls are removed from the list that Fabric's Screens.getButtons returns
        // before the local record is cleared, so each rebuild replaces the controls instead of
        // adding more.
        Screens.getButtons(this).removeAll(rowWidgets);
        rowWidgets.clear();
        Map<String, RecordingConfig.ModRecordSettings> overrides = cfg.modOverrides;
        int listY  = panelY + HEADER_HEIGHT + 32;
        int listX  = panelX + 12;
        int colW   = 120;

        int idx = 0;
        for (Map.Entry<String, RecordingConfig.ModRecordSettings> entry : overrides.entrySet()) {
            // Entries before the offset or past the sixth visible row are skipped but still
            // counted, so idx stays each entry's position in the map's iteration order, matching
            // renderContent.
            if (idx < scrollOffset || idx >= scrollOffset + VISIBLE_ROWS) {
                idx++;
                continue;
            }
            // Offset 2 with idx 4 gives the third slot, at listY + 56.
            int rowY = listY + (idx - scrollOffset) * ROW_HEIGHT;
            RecordingConfig.ModRecordSettings settings = entry.getValue();

            // Audio slider
            if (settings.hasAudio) {
                // The slider range is 0.0 to 2.0; each change stores the value as a float in the
                // shared settings and saves the whole config.
                DalsaVikSlider audioSlider = new DalsaVikSlider(
                        listX + 180, rowY, colW, 16,
                        "Audio", settings.audioVolume, 0.0, 2.0,
                        v -> { settings.audioVolume = v.floatValue(); cfg.save(); });
                // What method_37063 returns is recorded, so the same object can be removed in the
                // next rebuild.
                rowWidgets.add(method_37063(audioSlider));
            }

            // Visual toggle
            if (settings.hasVisuals) {
                // Each toggle writes visualVisible on the shared settings and saves the config at
                // once.
                DalsaVikCheckbox visToggle = new DalsaVikCheckbox(
                        listX + 310, rowY + 2, 10,
                        class_2561.method_43470("Visible"), settings.visualVisible,
                        v -> { settings.visualVisible = v; cfg.save(); });
                rowWidgets.add(method_37063(visToggle));
            }

            idx++;
        }
    }

    @Override
    protected void renderContent(class_332 ctx, int mouseX, int mouseY, float delta) {
        int listY = panelY + HEADER_HEIGHT + 32;
        int listX = panelX + 12;

        drawSectionLabel(ctx, "Detected Mods with Audio / Visual Output",
                listX, panelY + HEADER_HEIGHT + 12);

        ctx.method_25303(field_22793, "§8Mod Name", listX, listY - 12, DalsaVikColors.TEXT_MUTED);
        ctx.method_25303(field_22793, "§8Record Volume", listX + 180, listY - 12, DalsaVikColors.TEXT_MUTED);
        ctx.method_25303(field_22793, "§8Visible", listX + 310, listY - 12, DalsaVikColors.TEXT_MUTED);

        // Returns before any rows are drawn, so while scanning only the headers and the message
        // are shown.
        if (ModDetector.isScanning()) {
            ctx.method_25300(field_22793, "§7Scanning mods…",
                    panelX + panelW / 2, listY + 40, DalsaVikColors.TEXT_SECONDARY);
            return;
        }

        Map<String, RecordingConfig.ModRecordSettings> overrides = cfg.modOverrides;
        if (overrides.isEmpty()) {
            ctx.method_25300(field_22793,
                    "§7No compatible mods detected. Press ⟳ to rescan.",
                    panelX + panelW / 2, listY + 40, DalsaVikColors.TEXT_SECONDARY);
            return;
        }

        // Render rows
        int idx = 0;
        for (Map.Entry<String, RecordingConfig.ModRecordSettings> entry : overrides.entrySet()) {
            if (idx < scrollOffset || idx >= scrollOffset + VISIBLE_ROWS) {
                idx++; continue;
            }
            int ry = listY + (idx - scrollOffset) * ROW_HEIGHT;
            RecordingConfig.ModRecordSettings settings = entry.getValue();
            // An empty displayName falls back to the map key; names over 22 characters are cut to
            // 19 plus an ellipsis.
            String name = settings.displayName.isEmpty() ? entry.getKey() : settings.displayName;
            if (name.length() > 22) name = name.substring(0, 19) + "…";

            // Row background (alternating)
            if (idx % 2 == 0) {
                // Shading is keyed to the absolute index, so each entry keeps its stripe as the
                // list scrolls.
                ctx.method_25294(listX - 4, ry - 2, listX + panelW - 40, ry + ROW_HEIGHT - 4, 0x11FFFFFF);
            }

            ctx.method_25303(field_22793, name, listX, ry + 4, DalsaVikColors.TEXT_PRIMARY);

            // Type badges
            if (settings.hasAudio)   ctx.method_25303(field_22793, "§a♫", listX + 140, ry + 4, DalsaVikColors.STATUS_OK);
            if (settings.hasVisuals) ctx.method_25303(field_22793, "§b◉", listX + 154, ry + 4, DalsaVikColors.BORDER_FOCUS);

            idx++;
        }

        // Scroll indicator
        int total = overrides.size();
        // With 10 entries and offset 4 this reads 5-10 / 10; it is hidden when every entry fits.
        if (total > VISIBLE_ROWS) {
            ctx.method_25303(field_22793, "§7" + (scrollOffset + 1) + "-" +
                            Math.min(scrollOffset + VISIBLE_ROWS, total) + " / " + total,
                    panelX + panelW - 80, panelY + HEADER_HEIGHT + 12, DalsaVikColors.TEXT_MUTED);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double hAmt, double vAmt) {
        int max = Math.max(0, cfg.modOverrides.size() - VISIBLE_ROWS);
        // A positive vAmt lowers the offset. The clamp is done on doubles and the cast then
        // truncates toward zero: offset 2 with vAmt 0.5 gives 1.5, then 1.
        scrollOffset = (int) Math.max(0, Math.min(max, scrollOffset - vAmt));
        rebuildRows();
        return true;
    }
}
