/*
 * A flat button subclass that replaces the default drawing with a filled rectangle, a 1-px border
 * and a centered label. The primary, secondary and danger factory methods fix a style at
 * construction. On each render the background colour comes from that style, the hover state and
 * whether the button is active, and the border brightens on hover.
 */
package com.dalsavik.mod.gui.widgets;

import com.dalsavik.mod.gui.DalsaVikColors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;

/**
 * DalsaVikButton — a themed flat button used throughout DalsaVik screens.
 * Supports primary (accent), secondary (neutral) and danger (red) styles.
 */
@Environment(EnvType.CLIENT)
public class DalsaVikButton extends class_4185 {

    @Environment(EnvType.CLIENT)
    public enum Style { PRIMARY, SECONDARY, DANGER }

    private final Style style;

    public DalsaVikButton(int x, int y, int w, int h, class_2561 label, Style style,
                           class_4185.class_4241 onPress) {
        super(x, y, w, h, label, onPress, field_40754);
        this.style = style;
    }

    public static DalsaVikButton primary(int x, int y, int w, int h, class_2561 label, class_4185.class_4241 onPress) {
        return new DalsaVikButton(x, y, w, h, label, Style.PRIMARY, onPress);
    }

    public static DalsaVikButton secondary(int x, int y, int w, int h, class_2561 label, class_4185.class_4241 onPress) {
        return new DalsaVikButton(x, y, w, h, label, Style.SECONDARY, onPress);
    }

    public static DalsaVikButton danger(int x, int y, int w, int h, class_2561 label, class_4185.class_4241 onPress) {
        return new DalsaVikButton(x, y, w, h, label, Style.DANGER, onPress);
    }

    @Override
    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Hover is recomputed from the mouse position on every frame.
        boolean hovered = method_25405(mouseX, mouseY);

        int bg = getBackground(hovered);
        int fg = DalsaVikColors.TEXT_PRIMARY;
        int border = hovered ? DalsaVikColors.BORDER_FOCUS : DalsaVikColors.BORDER;

        // Background
        ctx.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), bg);
        // Border
        drawBorder(ctx, border);
        // Center text
        int textX = method_46426() + method_25368() / 2;
        // Moving the text up 4 px from the vertical middle centres it roughly on the line height.
        int textY = method_46427() + method_25364() / 2 - 4;
        ctx.method_27534(class_310.method_1551().field_1772,
                method_25369(), textX, textY, fg);
    }

    private int getBackground(boolean hovered) {
        // An inactive button gets the muted colour whatever its style or hover state.
        if (!field_22763) return DalsaVikColors.TEXT_MUTED;
        return switch (style) {
            case PRIMARY  -> hovered ? DalsaVikColors.ACCENT_HOVER : DalsaVikColors.BTN_PRIMARY;
            case SECONDARY -> hovered ? DalsaVikColors.BTN_HOVER : DalsaVikColors.BTN_SECONDARY;
            // The danger hover colour is a literal ARGB value, not a palette constant.
            case DANGER   -> hovered ? 0xFFD32F2F : DalsaVikColors.BTN_DANGER;
        };
    }

    /**
     * Four 1-px strips drawn inside the button's own bounds, overlapping at the corners.
     */
    private void drawBorder(class_332 ctx, int color) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        ctx.method_25294(x, y,     x + w, y + 1,     color); // top
        ctx.method_25294(x, y+h-1, x + w, y + h,     color); // bottom
        ctx.method_25294(x, y,     x + 1, y + h,     color); // left
        ctx.method_25294(x+w-1, y, x + w, y + h,     color); // right
    }
}
