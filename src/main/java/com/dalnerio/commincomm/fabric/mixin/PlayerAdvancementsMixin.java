/*
 * Hooks the return of the criterion-award method. When the call reports success and the
 * advancement's progress then reads as done, it passes the recipient and advancement to
 * CicConditionWatcher.fireAdvancement.
 */
package com.dalnerio.commincomm.fabric.mixin;

import com.dalnerio.commincomm.fabric.CicConditionWatcher;

import net.minecraft.class_167;
import net.minecraft.class_2985;
import net.minecraft.class_3222;
import net.minecraft.class_8779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts advancement criterion awards and fires advancement conditions for the
 * recipient ({@code field_13391}) once the advancement is complete.
 */
@Mixin(class_2985.class)
public abstract class PlayerAdvancementsMixin {

    @Shadow
    private class_3222 field_13391;

    @Shadow
    public abstract class_167 method_12882(class_8779 advancement);

    @Inject(
            method = "method_12878",
            at = @At("RETURN")
    )
    private void commincomm$onAward(class_8779 advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        // A false result stops here, so only awards that returned true can fire a condition.
        if (!cir.getReturnValue()) {
            return;
        }

        // Progress is read after the award, so the criterion just granted already counts toward
        // completion.
        class_167 progress = method_12882(advancement);
        if (progress.method_740()) {
            CicConditionWatcher.fireAdvancement(field_13391, advancement);
        }
    }
}
