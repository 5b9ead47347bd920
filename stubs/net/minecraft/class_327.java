package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/**
 * Stand-in for Minecraft's TextRenderer (intermediary class_327): measures text in an AWT font
 * about the size of the game's 9 px font. '§' and the character after it are a formatting code
 * and take no width.
 */
public class class_327 {

    /** Line height in pixels. */
    public final int field_2000 = 9;

    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private final FontMetrics metrics =
            new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);

    /** Width of a string in pixels. */
    public int method_1727(String text) {
        return metrics.stringWidth(stripFormatting(text));
    }

    /** Width of a text in pixels. */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    int ascent() {
        return metrics.getAscent();
    }

    static String stripFormatting(String text) {
        return text.replaceAll("§.?", "");
    }
}
