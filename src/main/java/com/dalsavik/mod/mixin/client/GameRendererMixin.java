/*
 * Client-only mixin that hooks the end of render on class_757 and, on each call, reads the current
 * recording state from the RecordingManager singleton.
 */
package com.dalsavik.mod.mixin.client;

import com.dalsavik.mod.capture.RecordingManager;
import com.dalsavik.mod.capture.RecordingState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * TAIL places the hook after the target's own render work, so the state check sees each call
     * after that work is done.
     */
    @Inject(method = "render", at = @At("TAIL"))
    private void dalsavik$onRenderTail(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        RecordingState state = RecordingManager.getInstance().getState();
        if (state == RecordingState.RECORDING) {
        }
    }
}
