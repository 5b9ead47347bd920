/*
 * The recording sidebar tab is drawn by hand rather than added as a screen widget. Its caller
 * invokes render with the screen size each frame. render advances the pulse phase, places the tab
 * at the right edge, computes hover from the raw cursor position, reads the RecordingManager state
 * and draws the background, accent bar, icon and tooltip. mouseClicked uses the hover flag from
 * the last render, so render must have run before clicks are passed in.
 */
package com.dalsavik.mod.gui.widgets;

import com.dalsavik.mod.DalsaVikClient;
import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.gui.DalsaVikColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * Draws the DalsaVik sidebar button on the right edge of the screen.
 * Displays a pulsing REC indicator while recording and pause bars while paused.
 * Click it to open the DalsaVik main menu.
 */
@Environment(EnvType.CLIENT)
public class SidebarButton {

    /**
     * Fixed tab size in scaled GUI pixels.
     */
    private static final int WIDTH  = 18;
    private static final int HEIGHT = 50;

    private final int yOffset;

    // Widget position — recomputed on every render
    private int x, y;
    private boolean hovered;

    /**
     * Pulse phase in the range [0, 1); one full sine cycle per unit.
     */
    private float pulseTimer = 0f;

    public SidebarButton() {
        yOffset = 80;
    }

    public void tick(float delta) {
        // Each unit of delta moves the phase by 0.05, so 20 units make one pulse; the modulo wraps
        // it back into [0, 1).
        pulseTimer = (pulseTimer + delta * 0.05f) % 1f;
    }

    public void render(class_332 ctx, int screenW, int screenH, float delta) {
        tick(delta);

        // Anchor: right edge of screen, fixed distance from the top
        this.x = screenW - WIDTH;
        // With a 480-px-wide screen, the tab spans x 462 to 480 and y 80 to 130.
        this.y = yOffset;

        // Mouse position converted from window pixels to scaled GUI coordinates
        int mx = (int)(class_310.method_1551().field_1729.method_1603()
                / class_310.method_1551().method_22683().method_4495());
        // Dividing by the GUI scale factor maps window pixels to GUI units, e.g. cursor 960 at
        // scale 2 becomes 480.
        int my = (int)(class_310.method_1551().field_1729.method_1604()
                / class_310.method_1551().method_22683().method_4495());

        // The bounds are inclusive, so the hit area is one pixel wider and taller than the drawn
        // rectangle.
        this.hovered = mx >= x && mx <= x + WIDTH
                    && my >= y && my <= y + HEIGHT;

        RecordingState state = RecordingManager.getInstance().getState();

        // ── Background ────────────────────────────────────────────────────────
        int bg = hovered ? DalsaVikColors.BG_ELEVATED : DalsaVikColors.BG_PANEL;
        // ORing in 0xDD alpha bits makes a colour with no alpha mostly opaque; an already opaque
        // colour stays opaque.
        ctx.method_25294(x, y, x + WIDTH, y + HEIGHT, bg | 0xDD000000);
        // Left accent bar — pulsing red while recording, grey otherwise
        int accent = state == RecordingState.RECORDING
                ? getPulseColor()
                : DalsaVikColors.BORDER;
        ctx.method_25294(x, y, x + 2, y + HEIGHT, accent);

        // ── Icon ──────────────────────────────────────────────────────────────
        drawRecIcon(ctx, state);

        // ── Tooltip on hover ──────────────────────────────────────────────────
        if (hovered) {
            // Drawn 160 px left of the tab so it stays on screen.
            String tip = switch (state) {
                case RECORDING -> "§cRecording…  click to open DalsaVik";
                case PAUSED    -> "§eRecording paused  click to open DalsaVik";
                default        -> "§fOpen DalsaVik  (Ctrl+O)";
            };
            ctx.method_25303(class_310.method_1551().field_1772, tip,
                    x - 160, y + HEIGHT / 2 - 4, DalsaVikColors.TEXT_PRIMARY);
        }
    }

    private void drawRecIcon(class_332 ctx, RecordingState state) {
        int cx = x + WIDTH / 2;
        int cy = y + HEIGHT / 2;

        if (state == RecordingState.RECORDING) {
            // Pulsing red square
            int r = (int)(3 + Math.sin(pulseTimer * Math.PI * 2) * 1.5);
            // r = 3 + 1.5·sin, truncated: phase 0.25 gives 4 (an 8×8 square), phase 0.75 gives 1
            // (a 2×2 square).
            ctx.method_25294(cx - r, cy - r, cx + r, cy + r, getPulseColor());
        } else if (state == RecordingState.PAUSED) {
            // Yellow pause bars
            ctx.method_25294(cx - 4, cy - 5, cx - 1, cy + 5, DalsaVikColors.STATUS_PAUSE);
            ctx.method_25294(cx + 1, cy - 5, cx + 4, cy + 5, DalsaVikColors.STATUS_PAUSE);
        } else {
            // Three small horizontal lines (hamburger-like)
            for (int i = -2; i <= 2; i += 2) {
                // i runs −2, 0, 2, giving three 10-px-wide, 2-px-tall bars.
                ctx.method_25294(cx - 5, cy + i - 1, cx + 5, cy + i + 1, DalsaVikColors.TEXT_SECONDARY);
            }
        }
    }

    private int getPulseColor() {
        // Brightness swings between 0.4 and 1.0; at the trough red is (int)(229 × 0.4) = 91.
        float brightness = 0.7f + 0.3f * (float) Math.sin(pulseTimer * Math.PI * 2);
        int r = (int)(0xE5 * brightness);
        int g = (int)(0x39 * brightness);
        int b = (int)(0x35 * brightness);
        // Packs the channels into an opaque ARGB colour.
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    public boolean mouseClicked(double mx, double my, int button) {
        // Only the left button counts, and only when the last render saw the cursor over the tab.
        if (hovered && button == 0) {
            class_310 client = class_310.method_1551();
            // The screen open right now is passed along as the parent of the main menu.
            DalsaVikClient.openMainMenu(client, client.field_1755);
            return true;
        }
        return false;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth()  { return WIDTH; }
    public int getHeight() { return HEIGHT; }
}
