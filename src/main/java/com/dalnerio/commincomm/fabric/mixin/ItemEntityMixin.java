package com.dalnerio.commincomm.fabric.mixin;

import com.dalnerio.commincomm.fabric.CicConditionWatcher;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts when a player touches an item entity to fire {@code item_pickup} conditions.
 *
 * <p>We capture the item stack state at HEAD, then compare at TAIL to verify whether
 * the item was actually picked up.
 */
@Mixin(class_1542.class)
public abstract class ItemEntityMixin {

    @Shadow
    public abstract class_1799 method_6983();

    @Unique
    private class_1799 commincomm$beforeTouch;

    @Inject(method = "method_5694", at = @At("HEAD"))
    private void commincomm$captureBefore(class_1657 player, CallbackInfo ci) {
        // This holds the stack state from before the touch, for the count comparison at TAIL.
        this.commincomm$beforeTouch = this.method_6983().method_7972();
    }

    @Inject(method = "method_5694", at = @At("TAIL"))
    private void commincomm$onPlayerTouch(class_1657 player, CallbackInfo ci) {
        class_1799 before = this.commincomm$beforeTouch;
        // The field is cleared at once, so a stale value never carries into the next touch, even
        // on the early returns below.
        this.commincomm$beforeTouch = null;

        // An empty stack before the touch means there was nothing to pick up.
        if (before == null || before.method_7960()) return;
        if (!(player instanceof class_3222 serverPlayer)) return;

        class_1542 self = (class_1542) (Object) this;
        class_1799 after = this.method_6983();

        // Picked up if the entity was removed, its stack became empty, or its count shrank.
        boolean wasPickedUp = self.method_31481()
                || after.method_7960()
                || after.method_7947() < before.method_7947();

        if (wasPickedUp) {
            class_2338 pos = self.method_24515();
            // The item comes from the pre-touch stack, because the live stack may already be
            // empty.
            CicConditionWatcher.fireItemPickup(serverPlayer, before.method_7909(), pos);
        }
    }
}
