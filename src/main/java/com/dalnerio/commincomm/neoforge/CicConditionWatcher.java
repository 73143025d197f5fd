/*
 * Turns game events into condition signals for the group engine. The events are an advancement
 * earned, a block placed or broken, a living entity killed, an item picked up or tossed, and a
 * player login. Each handler returns early unless the acting entity is a server player with a
 * server. It then passes the condition kind, a registry id string, a flag telling whether a
 * position applies, block coordinates and the player's UUID to CicGroupEngine.trySignalCondition.
 * When the flag is false, the coordinates are sent as zeros.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicConditionSpec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.ItemEntityPickupEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class CicConditionWatcher {

    @SubscribeEvent
    public void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // The advancement's full id, namespace included, is the value signalled.
        String id = event.getAdvancement().id().toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ADVANCEMENT, id, false, 0, 0, 0, player.getUUID());
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // The block comes from the placed state, and its registry key string, such as
        // minecraft:stone, is the value signalled along with the placed position.
        String blockId = BuiltInRegistries.BLOCK.getKey(event.getPlacedBlock().getBlock()).toString();
        BlockPos pos = event.getPos();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.BLOCK_PLACE, blockId, true, pos.getX(), pos.getY(), pos.getZ(), player.getUUID());
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // The block type is read from the state held by the break event.
        String blockId = BuiltInRegistries.BLOCK.getKey(event.getState().getBlock()).toString();
        BlockPos pos = event.getPos();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.BLOCK_BREAK, blockId, true, pos.getX(), pos.getY(), pos.getZ(), player.getUUID());
    }

    @SubscribeEvent
    public void onEntityDeath(LivingDeathEvent event) {
        // The killer is the damage source's entity, so a kill counts only when that entity is a
        // server player. The signalled value is the dying entity's type, not the killer's.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        String entityId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ENTITY_KILL, entityId, false, 0, 0, 0, player.getUUID());
    }

    @SubscribeEvent
    public void onItemPickup(ItemEntityPickupEvent.Post event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // The original stack is read because, after pickup, the item entity may hold fewer items
        // or none. The position is the item entity's block position.
        String itemId = BuiltInRegistries.ITEM.getKey(event.getOriginalStack().getItem()).toString();
        BlockPos pos = event.getItemEntity().blockPosition();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ITEM_PICKUP, itemId, true, pos.getX(), pos.getY(), pos.getZ(), player.getUUID());
    }

    @SubscribeEvent
    public void onItemToss(ItemTossEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // The item id comes from the tossed item entity's stack; no position is sent for drops.
        String itemId = BuiltInRegistries.ITEM.getKey(event.getEntity().getItem().getItem()).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ITEM_DROP, itemId, false, 0, 0, 0, player.getUUID());
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MinecraftServer server = player.getServer();
        if (server == null) return;
        // A login has no value to match, so null is passed as the id.
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.PLAYER_JOINED, null, false, 0, 0, 0, player.getUUID());
    }
}
