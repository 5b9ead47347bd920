package com.dalsavik.mod.mixin.client;

import com.dalsavik.mod.gui.DalsaVikHudRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only, so this mixin is never applied on a dedicated server.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseMixin {

    /**
     * Hands a left press made in the world, with no screen open, to the HUD sidebar; the press
     * goes no further when the sidebar takes it.
     */
    @Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
    private void dalsavik$onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // action 1 = press; the cursor is in window pixels, the sidebar in scaled ones.
        if (action != 1 || client.field_1755 != null) return;
        double scale = client.method_22683().method_4495();
        if (DalsaVikHudRenderer.onMouseClick(client.field_1729.method_1603() / scale,
                client.field_1729.method_1604() / scale, button)) {
            ci.cancel();
        }
    }
}
