/*
 * Turns server events into condition signals for CicGroupEngine. Each handler gets the server from
 * the player and converts the block, item, entity type or advancement into its id string. It
 * passes that id, the condition kind, optional coordinates and the acting player's UUID to
 * trySignalCondition. Only block place, item pickup and block break send coordinates; the others
 * pass false and zeros. Player joins send a null target. A handler signals nothing when the server
 * is null, when the breaking player is not a class_3222, or when the death source's method_5529 is
 * not a class_3222.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicConditionSpec;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7923;
import net.minecraft.class_8779;
import net.minecraft.server.MinecraftServer;

/**
 * Слушатели ГВМ — ловят события и сигналят {@link CicGroupEngine}, но сами группу
 * не запускают и сообщения не отправляют (отвечает движок ГВМ).
 */
public class CicConditionWatcher {

   
    /**
     * The id comes from comp_1919(). No position is attached, so only conditions without a
     * coordinate can match.
     */
    public static void fireAdvancement(class_3222 player, class_8779 advancement) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        String id = advancement.comp_1919().toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ADVANCEMENT,
                id, false, 0, 0, 0, player.method_5667());
    }

  
    /**
     * The block id comes from field_41175 and is sent with pos, so a coordinate-bound BLOCK_PLACE
     * condition matches only this exact x, y and z.
     */
    public static void fireBlockPlace(class_3222 player, class_2248 block, class_2338 pos) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        String blockId = class_7923.field_41175.method_10221(block).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.BLOCK_PLACE,
                blockId, true, pos.method_10263(), pos.method_10264(), pos.method_10260(), player.method_5667());
    }

   
    /**
     * pos is whatever the caller supplies; a coordinate-bound ITEM_PICKUP condition needs all
     * three components to equal the spec's.
     */
    public static void fireItemPickup(class_3222 player, class_1792 item, class_2338 pos) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        String itemId = class_7923.field_41178.method_10221(item).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ITEM_PICKUP,
                itemId, true, pos.method_10263(), pos.method_10264(), pos.method_10260(), player.method_5667());
    }

   
    public static void fireItemDrop(class_3222 player, class_1792 item) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        String itemId = class_7923.field_41178.method_10221(item).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ITEM_DROP,
                itemId, false, 0, 0, 0, player.method_5667());
    }

    public void onBlockBreak(class_1937 world,
                             class_1657 player,
                             class_2338 pos,
                             class_2680 state,
                             class_2586 blockEntity) {
        // The pattern both filters and casts; any other player type returns early.
        if (!(player instanceof class_3222 serverPlayer)) return;
        MinecraftServer server = serverPlayer.method_5682();
        if (server == null) return;
        String blockId = class_7923.field_41175.method_10221(state.method_26204()).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.BLOCK_BREAK,
                blockId, true, pos.method_10263(), pos.method_10264(), pos.method_10260(), serverPlayer.method_5667());
    }

    public void onEntityDeath(class_1309 entity,
                              class_1282 source) {
        // Only a death whose method_5529 entity is a class_3222 counts, and that player becomes
        // the actor.
        if (!(source.method_5529() instanceof class_3222 player)) return;
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        String entityId = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.ENTITY_KILL,
                entityId, false, 0, 0, 0, player.method_5667());
    }

    public void onPlayerJoin(class_3244 handler,
                             PacketSender sender,
                             MinecraftServer server) {
        // The joining player's UUID becomes the actor. With a null target, only conditions whose
        // target is null, blank or "any" match, per matchesTarget.
        class_3222 player = handler.field_14140;
        CicGroupEngine.trySignalCondition(server, CicConditionSpec.Kind.PLAYER_JOINED,
                null, false, 0, 0, 0, player.method_5667());
    }
}
