package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Stand-in for Minecraft's DrawContext (intermediary class_332): fills and text drawn with AWT
 * on the frame's Graphics2D. In text, '§' and a colour character (0-9, a-f) switch the colour,
 * '§r' goes back to the given one, and other codes are skipped; none is drawn.
 */
public class class_332 {

    /** The sixteen colours of the formatting codes §0 to §f. */
    private static final int[] FORMAT_COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF
    };

    private final Graphics2D graphics;

    public class_332(Graphics2D graphics) {
        this.graphics = graphics;
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** Fills the rectangle between two corners with an ARGB colour. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws a string with its top left corner at x, y; returns the x where it ends. */
    public int method_25303(class_327 renderer, String text, int x, int y, int argb) {
        graphics.setFont(renderer.font);
        int color = argb;
        int baseline = y + renderer.ascent();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c != '§') {
                run.append(c);
                continue;
            }
            x = drawRun(renderer, run, x, baseline, color);
            if (i + 1 < text.length()) {
                int code = Character.digit(text.charAt(++i), 16);
                if (code >= 0) color = 0xFF000000 | FORMAT_COLORS[code];
                else if (Character.toLowerCase(text.charAt(i)) == 'r') color = argb;
            }
        }
        return drawRun(renderer, run, x, baseline, color);
    }

    private int drawRun(class_327 renderer, StringBuilder run, int x, int baseline, int argb) {
        if (run.length() == 0) return x;
        graphics.setColor(new Color(argb, true));
        graphics.drawString(run.toString(), x, baseline);
        x += renderer.method_1727(run.toString());
        run.setLength(0);
        return x;
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int argb) {
        return method_25303(renderer, text.getString(), x, y, argb);
    }

    /** Draws a string centred on cx. */
    public void method_25300(class_327 renderer, String text, int cx, int y, int argb) {
        method_25303(renderer, text, cx - renderer.method_1727(text) / 2, y, argb);
    }

    public void method_27534(class_327 renderer, class_2561 text, int cx, int y, int argb) {
        method_25300(renderer, text.getString(), cx, y, argb);
    }
}
