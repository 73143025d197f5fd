/*
 * Hooks the return of the player drop method and reports each drop that yields an item entity to
 * CicConditionWatcher.fireItemDrop.
 */
package com.dalnerio.commincomm.fabric.mixin;

import com.dalnerio.commincomm.fabric.CicConditionWatcher;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerMixin {

    @Inject(method = "method_7329", at = @At("RETURN"))
    private void commincomm$onDrop(class_1799 droppedItem, boolean dropAround, boolean traceItem,
                                   CallbackInfoReturnable<class_1542> cir) {
        class_1542 entity = cir.getReturnValue();
        // With no item entity returned, nothing is reported.
        if (entity == null) return;
        // trigger on server side only
        if (!((Object) this instanceof class_3222 player)) return;

        // The item is taken from the spawned entity's stack rather than from the droppedItem
        // argument.
        CicConditionWatcher.fireItemDrop(player, entity.method_6983().method_7909());
    }
}
