/*
 * A checkbox widget made of a square box, a 6-px gap and a label. Its clickable width covers the
 * label, so clicking the text also toggles it. A mouse click or an accepted key flips the state
 * and hands the new value to onChange. setChecked changes the state without calling the callback.
 */
package com.dalsavik.mod.gui.widgets;

import com.dalsavik.mod.gui.DalsaVikColors;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6381;
import net.minecraft.class_6382;
import net.minecraft.class_8494;

/**
 * A themed checkbox widget with label.
 */
@Environment(EnvType.CLIENT)
public class DalsaVikCheckbox extends class_339 {

    private boolean checked;
    private final Consumer<Boolean> onChange;

    public DalsaVikCheckbox(int x, int y, int size, class_2561 label, boolean initial,
                             Consumer<Boolean> onChange) {
        // Width is box + gap + label text, e.g. 12 + 6 + 100 = 118 for a 100-px label; height
        // equals size.
        super(x, y, size + 6 + class_310.method_1551().field_1772.method_27525(label), size, label);
        this.checked = initial;
        this.onChange = onChange;
    }

    public boolean isChecked() { return checked; }
    /**
     * Does not notify onChange.
     */
    public void setChecked(boolean v) { this.checked = v; }

    @Override
    public void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The box is square, with each side equal to the widget height.
        int size = method_25364();
        int x = method_46426(), y = method_46427();
        var tr = class_310.method_1551().field_1772;

        // Box background
        ctx.method_25294(x, y, x + size, y + size, DalsaVikColors.BG_ELEVATED);
        boolean hovered = method_25405(mouseX, mouseY);
        int border = hovered ? DalsaVikColors.BORDER_FOCUS : DalsaVikColors.BORDER;
        ctx.method_25294(x, y, x+size, y+1, border);
        ctx.method_25294(x, y+size-1, x+size, y+size, border);
        ctx.method_25294(x, y, x+1, y+size, border);
        ctx.method_25294(x+size-1, y, x+size, y+size, border);

        // Check fill
        if (checked) {
            // A quarter-size inset: for size 12, pad is 3 and the accent fill is a centred 6×6
            // square.
            int pad = size / 4;
            ctx.method_25294(x + pad, y + pad, x + size - pad, y + size - pad, DalsaVikColors.ACCENT);
        }

        // Label
        ctx.method_27535(tr, method_25369(), x + size + 6, y + (size - tr.field_2000) / 2,
                DalsaVikColors.TEXT_PRIMARY);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // A null onChange is allowed; only the state flips.
        checked = !checked;
        if (onChange != null) onChange.accept(checked);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // For keys this check accepts, the box toggles as a click would and the event is consumed;
        // other keys fall through to the default handling.
        if (class_8494.method_51255(keyCode)) {
            checked = !checked;
            if (onChange != null) onChange.accept(checked);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // Narration reads the label as the widget's title.
        builder.method_37034(class_6381.field_33788, method_25369());
    }
}
