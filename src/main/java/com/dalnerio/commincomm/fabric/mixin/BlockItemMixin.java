package com.dalnerio.commincomm.fabric.mixin;

import com.dalnerio.commincomm.fabric.CicConditionWatcher;

import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2248;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts successful block-from-item placements (e.g. a player using a block item)
 * to fire {@code block_place} CIC conditions.
 *
 * <p>We inject at RETURN and only act when the return value is a success, so failed or
 * cancelled placements are not counted.
 */
@Mixin(class_1747.class)
public abstract class BlockItemMixin {

    @Inject(method = "method_7712", at = @At("RETURN"))
    private void commincomm$onPlace(class_1750 context, CallbackInfoReturnable<class_1269> cir) {
        if (!cir.getReturnValue().method_23665()) return;
        // Only a class_3222 context entity fires the condition; any other caller returns here.
        if (!(context.method_8036() instanceof class_3222 player)) return;

        // The cast through Object is needed because the mixin class cannot be cast to its target
        // type directly.
        class_1747 self = (class_1747) (Object) this;
        class_2248 block = self.method_7711();

        // class_1750.method_8037() is the target block position
        CicConditionWatcher.fireBlockPlace(player, block, context.method_8037());
    }
}
