package com.dalsavik.mod.gui.widgets;

import com.dalsavik.mod.gui.DalsaVikColors;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_357;

/**
 * DalsaVikSlider — a styled horizontal slider with live value preview.
 */
@Environment(EnvType.CLIENT)
public class DalsaVikSlider extends class_357 {

    private final String baseLabel;
    private final Consumer<Double> onChange;
    private final double minVal, maxVal;

    /**
     * @param x        left-edge X
     * @param y        top-edge Y
     * @param w        total width
     * @param h        height
     * @param label    base label
     * @param initial  starting value
     * @param minVal   minimum value
     * @param maxVal   maximum value
     * @param onChange called every time the slider value changes
     */
    public DalsaVikSlider(int x, int y, int w, int h, String label,
                           double initial, double minVal, double maxVal,
                           Consumer<Double> onChange) {
        // Normalised start position: bitrate 8000 in 1000..50000 gives 7000 / 49000, about 0.143.
        // minVal and maxVal must differ, or this divides by zero.
        super(x, y, w, h, class_2561.method_43470(label),
                (initial - minVal) / (maxVal - minVal));
        this.baseLabel = label;
        this.onChange  = onChange;
        this.minVal    = minVal;
        this.maxVal    = maxVal;
        // Sets the label text from the start instead of only after the first change.
        method_25346();
    }

    public double getActualValue() {
        // Inverse of the constructor's mapping: position 0.5 in 1000..50000 gives 25500.
        return minVal + this.field_22753 * (maxVal - minVal);
    }

    @Override
    protected void method_25346() {
        double actual = getActualValue();
        // For 0..1 ranges treat as percentage, otherwise raw number
        if (maxVal <= 1.0) {
            method_25355(class_2561.method_43470(baseLabel + ": " + Math.round(actual * 100) + "%"));
        } else {
            method_25355(class_2561.method_43470(baseLabel + ": " + Math.round(actual)));
        }
    }

    @Override
    protected void method_25344() {
        // Receives the mapped value, not the 0..1 position.
        if (onChange != null) onChange.accept(getActualValue());
    }

    @Override
    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();

        // Track background
        ctx.method_25294(x, y, x + w, y + h, DalsaVikColors.SLIDER_TRACK);
        ctx.method_25294(x,     y,     x + w, y + 1,   DalsaVikColors.BORDER);
        ctx.method_25294(x,     y+h-1, x + w, y + h,   DalsaVikColors.BORDER);
        ctx.method_25294(x,     y,     x + 1, y + h,   DalsaVikColors.BORDER);
        ctx.method_25294(x+w-1, y,     x + w, y + h,   DalsaVikColors.BORDER);

        // Fill portion
        int fillW = (int)(field_22753 * (w - 6));
        // Nothing is drawn at position 0, where fillW is 0.
        if (fillW > 0) {
            ctx.method_25294(x+3, y+3, x+3+fillW, y+h-3, DalsaVikColors.SLIDER_FILL);
        }

        // Thumb indicator
        int thumbX = x + (int)(field_22753 * (w - 8));
        ctx.method_25294(thumbX, y+1, thumbX+8, y+h-1, DalsaVikColors.SLIDER_THUMB);

        // Label
        class_327 tr = class_310.method_1551().field_1772;
        ctx.method_27534(tr, method_25369(),
                x + w / 2, y + h / 2 - 4, DalsaVikColors.TEXT_PRIMARY);
    }
}
