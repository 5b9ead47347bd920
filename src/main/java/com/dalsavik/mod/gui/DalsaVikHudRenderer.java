/*
 * Draws the sidebar button on each HUD render pass and, while a recording is running or paused, a
 * badge showing the elapsed time. register() hooks onHudRender into Fabric's HudRenderCallback.
 * Each call returns early in the two cases checked below, then renders the single static
 * SidebarButton using the window size and asks RecordingManager for its state. onMouseClick and
 * getSidebar expose that same instance, so clicks reach the button that was drawn.
 */
package com.dalsavik.mod.gui;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingState;
import com.dalsavik.mod.gui.widgets.SidebarButton;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Draws the DalsaVik floating sidebar button and recording badge in the in-game world (no screens open).
 */
@Environment(EnvType.CLIENT)
public class DalsaVikHudRenderer {

    /**
     * One SidebarButton is shared by rendering and click handling, so any state it keeps carries
     * over between frames.
     */
    private static final SidebarButton SIDEBAR = new SidebarButton();

    public static void register() {
        // Call this once; each extra call adds another listener, and everything would then be
        // drawn twice per frame.
        HudRenderCallback.EVENT.register(DalsaVikHudRenderer::onHudRender);
    }

    private static void onHudRender(class_332 ctx, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();

        // Hidden while the GUI is toggled off
        if (client.field_1690.field_1842) return;

        // Only show in-world (not in any container or pause menu)
        if (client.field_1755 != null) return;

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        float partialTick = tickCounter.method_60637(true);
        SIDEBAR.render(ctx, sw, sh, partialTick);

        // Recording status indicator
        RecordingState state = RecordingManager.getInstance().getState();
        // Same test as RecordingState.isActive(), so IDLE, STARTING and STOPPING show no badge.
        if (state == RecordingState.RECORDING || state == RecordingState.PAUSED) {
            drawStatusBadge(ctx, state, sw);
        }
    }

    private static void drawStatusBadge(class_332 ctx, RecordingState state, int sw) {
        RecordingManager rm = RecordingManager.getInstance();
        class_327 tr = class_310.method_1551().field_1772;

        // Timer
        long ms = rm.getRecordingMillis();
        // For example, 3725000 ms gives s = 3725, which formats as 01:02:05; %02d is a minimum
        // width, so 100 hours or more shows three hour digits.
        long s = ms / 1000;
        String timer = String.format("%02d:%02d:%02d", s/3600, (s%3600)/60, s%60);

        String label = state == RecordingState.PAUSED ? "⏸ PAUSED" : "⏺ REC";
        int dotColor  = state == RecordingState.PAUSED ? DalsaVikColors.STATUS_PAUSE : DalsaVikColors.STATUS_REC;

        // Background badge
        int badgeX = sw - SIDEBAR.getWidth() - 100;
        int badgeY = 6;
        int padH = 5, padV = 3;
        // The width is measured over label, two spaces and timer together, so the background
        // covers both strings drawn below.
        int textW = tr.method_1727(label + "  " + timer);
        // One text line (9 px) and padV 3 above and below make the badge 15 px tall.
        int bW = textW + padH * 2, bH = tr.field_2000 + padV * 2;
        ctx.method_25294(badgeX, badgeY, badgeX + bW, badgeY + bH, DalsaVikColors.OVERLAY);
        // A 2 px strip in the state colour marks the badge's left edge.
        ctx.method_25294(badgeX, badgeY, badgeX + 2, badgeY + bH, dotColor);
        // The text starts padH + 2 in, so it clears the strip.
        ctx.method_25303(tr, label, badgeX + padH + 2, badgeY + padV, dotColor);
        // The timer is placed 4 px after the label's measured width, standing in for the two
        // spaces included in textW.
        ctx.method_25303(tr, timer, badgeX + padH + 2 + tr.method_1727(label) + 4, badgeY + padV,
                DalsaVikColors.TEXT_SECONDARY);
    }

    public static boolean onMouseClick(double mx, double my, int button) {
        // Returns whatever the shared sidebar reports for the click.
        return SIDEBAR.mouseClicked(mx, my, button);
    }

    public static SidebarButton getSidebar() { return SIDEBAR; }
}
