package com.dalsavik.mod.gui.screens;

import com.dalsavik.mod.gui.DalsaVikColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Base class for all DalsaVik settings screens.
 * Provides a consistent full-screen overlay panel and title bar.
 */
@Environment(EnvType.CLIENT)
public abstract class BaseDalsaVikScreen extends class_437 {

    /** Outer margin from screen edges. */
    protected static final int PANEL_MARGIN  = 20;
    /** Height of the panel title/header bar. */
    protected static final int HEADER_HEIGHT = 36;
    /** Height of the footer action bar. */
    protected static final int FOOTER_HEIGHT = 36;

    /** Calculated panel bounds. Set by init(). */
    protected int panelX, panelY, panelW, panelH;

    protected BaseDalsaVikScreen(class_2561 title) {
        super(title);
    }

    /**
     * Bounds are set before initWidgets runs, so subclasses can use them there. For example, an
     * 854x480 screen gives an 814x440 panel at (20, 20).
     */
    @Override
    protected void method_25426() {
        panelX = PANEL_MARGIN;
        panelY = PANEL_MARGIN;
        panelW = this.field_22789  - PANEL_MARGIN * 2;
        panelH = this.field_22790 - PANEL_MARGIN * 2;
        initWidgets();
    }

    /**
     * Called from init() once panel bounds are computed.
     * Subclasses add their widgets here.
     */
    protected abstract void initWidgets();

    /**
     * Draw order matters: panel, header, accent strip and title come first, then widgets, and
     * subclass content is drawn last, on top of the widgets.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        // Background
        method_25420(ctx, mx, my, delta);

        // Main panel background
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + panelH, DalsaVikColors.BG_PANEL);
        // Panel border
        drawRect(ctx, panelX, panelY, panelW, panelH, DalsaVikColors.BORDER);

        // Header bar
        ctx.method_25294(panelX, panelY, panelX + panelW, panelY + HEADER_HEIGHT, DalsaVikColors.BG_HEADER);
        drawRect(ctx, panelX, panelY, panelW, HEADER_HEIGHT, DalsaVikColors.BORDER);

        // Accent left strip on header
        ctx.method_25294(panelX, panelY, panelX + 3, panelY + HEADER_HEIGHT, DalsaVikColors.ACCENT);

        // Title text
        ctx.method_27535(field_22793, method_25440(), panelX + 12, panelY + 13, DalsaVikColors.TEXT_PRIMARY);

        // Widgets
        super.method_25394(ctx, mx, my, delta);

        // Subclass content
        renderContent(ctx, mx, my, delta);
    }

    /** Override to draw custom screen content inside the panel. */
    protected void renderContent(class_332 ctx, int mx, int my, float delta) {}

    /** Draws a 1px rectangle outline. */
    protected void drawRect(class_332 ctx, int x, int y, int w, int h, int color) {
        // All four edges lie inside the w×h box, so the outline covers its outermost pixels and
        // the corners are drawn twice.
        ctx.method_25294(x,  y,  x+w, y+1,   color); // top
        ctx.method_25294(x,  y+h-1, x+w, y+h, color); // bottom
        ctx.method_25294(x,  y,  x+1, y+h,   color); // left
        ctx.method_25294(x+w-1, y, x+w, y+h, color); // right
    }

    /**
     * Draws a simple elevated card rect.
     */
    protected void drawCard(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25294(x, y, x+w, y+h, DalsaVikColors.BG_ELEVATED);
        drawRect(ctx, x, y, w, h, DalsaVikColors.BORDER);
    }

    /**
     * Draw a styled section header (bold upper-case text + underline).
     */
    protected void drawSectionLabel(class_332 ctx, String label, int x, int y) {
        ctx.method_25303(field_22793, "§7§l" + label.toUpperCase(), x, y, DalsaVikColors.TEXT_SECONDARY);
        // The underline is twice the measured plain-text width; for example, 50 px of text gives a
        // 100 px line, 1 px thick, 11 px below y.
        ctx.method_25294(x, y + 11, x + field_22793.method_1727(label.toUpperCase()) * 2, y + 12, DalsaVikColors.BORDER);
    }

    @Override
    public boolean method_25421() { return false; }
}
