/*
 * Decides whether a player may use the mod and maps player names to UUIDs. Operators always pass,
 * and other players pass only when their UUID is in the saved invited set.
 */
package com.dalnerio.commincomm.fabric;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class CicAccess {

    private CicAccess() {}

    public static boolean hasAccess(MinecraftServer server, class_3222 player) {
        return isOp(server, player)
                || CicSavedData.get(server).getInvited().contains(player.method_5667());
    }

    public static boolean isOp(MinecraftServer server, class_3222 player) {
        return server.method_3760().method_14569(player.method_7334());
    }

    /** Looks up a player's UUID by name, first in online players, then via the profile cache. */
    public static Optional<UUID> resolveUuid(MinecraftServer server, String name) {
        class_3222 online = server.method_3760().method_14566(name);
        if (online != null) return Optional.of(online.method_5667());
        // With no profile cache, an offline name can't be looked up, so empty is returned.
        if (server.method_3793() == null) return Optional.empty();
        return server.method_3793().method_14515(name).map(profile -> profile.getId());
    }
}
