/*
 * Turns two wand right-clicks on blocks into a pending zone. The first click stores corner A in
 * CicWandState. The second click takes that corner back out, records a PendingZone, and tells
 * CicChatInputManager to expect the zone name from the player. Any click that fails the checks
 * returns field_5811, leaving the interaction to other handlers.
 */
package com.dalnerio.commincomm.fabric;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Handles wand right-click block interactions (corner capture + zone creation prompt).
 */
public class CicWandListener {
    public void register() {
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Only the field_5808 hand is handled, so a single click acts at most once here.
            if (hand != class_1268.field_5808) {
                return class_1269.field_5811;
            }
            if (!(world instanceof class_3218) || !(player instanceof class_3222 serverPlayer)) {
                return class_1269.field_5811;
            }
            class_1799 held = serverPlayer.method_6047();
            if (held.method_7960() || !held.method_57825(CicComponents.WAND, false)) {
                return class_1269.field_5811;
            }
            class_2338 pos = hitResult.method_17777();
            String dimension = serverPlayer.method_37908().method_27983().method_29177().toString();
            // Polling removes the stored corner, so after a second click, valid or not, the next
            // click starts over as corner A.
            CicWandState.Corner first = CicWandState.pollFirstCorner(serverPlayer.method_5667());
            if (first == null) {
                CicWandState.setFirstCorner(serverPlayer.method_5667(),
                        new CicWandState.Corner(dimension, pos.method_10263(), pos.method_10264(), pos.method_10260()));
                serverPlayer.method_43496(class_2561.method_43469("commincomm.msg.wand_corner_a", pos.method_10263(), pos.method_10264(), pos.method_10260()));
                return class_1269.field_5812;
            }
            // On a mismatch the first corner is already gone, so the player must pick corner A
            // again. The click still returns field_5812, the same result as the other handled
            // paths.
            if (!first.dimension().equals(dimension)) {
                serverPlayer.method_43496(class_2561.method_43471("commincomm.msg.wand_dimension_mismatch"));
                return class_1269.field_5812;
            }
            serverPlayer.method_43496(class_2561.method_43469("commincomm.msg.wand_corner_b", pos.method_10263(), pos.method_10264(), pos.method_10260()));
            // Corners are stored exactly as clicked, with A first, and are not reordered into min
            // and max here.
            CicPendingZone.set(serverPlayer.method_5667(), new CicPendingZone.PendingZone(
                    dimension,
                    first.x(), first.y(), first.z(),
                    pos.method_10263(), pos.method_10264(), pos.method_10260()
            ));
            // The null second argument carries no target; the zone's corners travel through
            // CicPendingZone instead.
            CicChatInputManager.expect(serverPlayer.method_5667(),
                    new CicPendingInput(CicPendingInput.Type.CREATE_ZONE_NAME, null));
            return class_1269.field_5812;
        });
    }
}
