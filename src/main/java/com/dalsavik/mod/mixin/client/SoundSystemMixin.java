/*
 * Client-only mixin that attaches a hook at the start of reloadSounds on class_1140, so it runs
 * before that method's own body on each reload.
 */
package com.dalsavik.mod.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1140;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1140.class)
public class SoundSystemMixin {

    /**
     * Hook at HEAD of reloadSounds; currently does nothing.
     */
    @Inject(method = "reloadSounds", at = @At("HEAD"))
    private void dalsavik$onReloadSounds(CallbackInfo ci) {
    }
}
