package com.dalsavik.mod.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * DalsaVik color palette — a dark theme with a red accent.
 * All colors are ARGB (0xAARRGGBB).
 */
@Environment(EnvType.CLIENT)
public final class DalsaVikColors {

    // ---- Backgrounds ----
    public static final int BG_DARK       = 0xFF0D1117;   // deepest background
    public static final int BG_PANEL      = 0xFF161B22;   // panel / card background
    public static final int BG_ELEVATED   = 0xFF1C2333;   // elevated surface
    /**
     * Same value as BG_DARK.
     */
    public static final int BG_HEADER     = 0xFF0D1117;

    // ---- Accent ── red ----
    public static final int ACCENT        = 0xFFE53935;   // primary red
    public static final int ACCENT_HOVER  = 0xFFEF5350;   // hover
    /**
     * Alpha 0x88 (136 of 255) makes this red roughly half transparent.
     */
    public static final int ACCENT_DIM    = 0x88E53935;   // dimmed accent

    // ---- Text ----
    public static final int TEXT_PRIMARY  = 0xFFEAEAEA;   // near-white
    public static final int TEXT_SECONDARY= 0xFF8B949E;   // muted grey
    public static final int TEXT_MUTED    = 0xFF484F58;
    public static final int TEXT_ACCENT   = 0xFFFF6B6B;   // light red

    // ---- Borders ----
    public static final int BORDER        = 0xFF30363D;
    public static final int BORDER_FOCUS  = 0xFF58A6FF;   // highlight border

    // ---- Status colours ----
    public static final int STATUS_REC    = 0xFFE53935;
    public static final int STATUS_PAUSE  = 0xFFFFB300;
    public static final int STATUS_OK     = 0xFF4CAF50;

    // ---- Button states ----
    public static final int BTN_PRIMARY        = 0xFFE53935;
    public static final int BTN_SECONDARY      = 0xFF21262D;
    public static final int BTN_HOVER          = 0xFF2D333B;
    public static final int BTN_DANGER         = 0xFFB71C1C;

    // ---- Slider ----
    public static final int SLIDER_TRACK       = 0xFF21262D;
    public static final int SLIDER_FILL        = 0xFFE53935;
    public static final int SLIDER_THUMB       = 0xFFEAEAEA;

    // ---- Overlay ----
    public static final int OVERLAY            = 0xCC0D1117;
    /**
     * Alpha 0x55 is about 33% opaque.
     */
    public static final int OVERLAY_LIGHT      = 0x55161B22;

    /**
     * Holds constants only and cannot be instantiated.
     */
    private DalsaVikColors() {}
}
