/*
 * Turns two server-side right-clicks on blocks, made with a wand item in the main hand, into a
 * pending zone. The first click stores its position as corner A for that player. A later click in
 * the same dimension becomes corner B, and both corners are kept in CicPendingZone.
 * CicChatInputManager is then told to expect the zone name in chat.
 */
package com.dalnerio.commincomm.neoforge;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Handles wand right-click block interactions (corner capture + zone creation prompt).
 */
public class CicWandListener {

    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The event fires once per hand. Handling only one hand keeps a single click from
        // setting both corners.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Client-side firings are skipped, so only the server records corners and sends messages.
        if (event.getSide() != LogicalSide.SERVER || !(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack held = player.getMainHandItem();
        // A stack counts as a wand only if its WAND component is true; a missing component
        // defaults to false.
        if (held.isEmpty() || !held.getOrDefault(CicComponents.WAND.get(), false)) return;
        // The wand click is consumed, so the clicked block is not used as well.
        event.setCanceled(true);
        BlockPos pos = event.getPos();
        // The dimension id, for example minecraft:overworld, is kept with corner A so the second
        // click can be checked against it.
        String dimension = player.level().dimension().location().toString();
        CicWandState.Corner first = CicWandState.pollFirstCorner(player.getUUID());
        if (first == null) {
            CicWandState.setFirstCorner(player.getUUID(),
                    new CicWandState.Corner(dimension, pos.getX(), pos.getY(), pos.getZ()));
            player.sendSystemMessage(Component.translatable("commincomm.msg.wand_corner_a", pos.getX(), pos.getY(), pos.getZ()));
            return;
        }
        if (!first.dimension().equals(dimension)) {
            player.sendSystemMessage(Component.translatable("commincomm.msg.wand_dimension_mismatch"));
            return;
        }
        player.sendSystemMessage(Component.translatable("commincomm.msg.wand_corner_b", pos.getX(), pos.getY(), pos.getZ()));
        // Corners are stored in click order, not sorted into minimum and maximum.
        CicPendingZone.set(player.getUUID(), new CicPendingZone.PendingZone(
                dimension,
                first.x(), first.y(), first.z(),
                pos.getX(), pos.getY(), pos.getZ()
        ));
        CicChatInputManager.expect(player.getUUID(),
                new CicPendingInput(CicPendingInput.Type.CREATE_ZONE_NAME, null));
    }
}
