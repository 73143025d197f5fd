/*
 * Access checks for the mod's features. A player passes if the server's op list holds their game
 * profile or their UUID is in the saved data's invited set. resolveUuid turns a player name into a
 * UUID by checking online players first and then the server's profile cache, so offline players
 * who have joined before can still be found.
 */
package com.dalnerio.commincomm.neoforge;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Логика проверки прав доступа к CIC. */
public final class CicAccess {

    private CicAccess() {}

    /** OP или приглашённый игрок. */
    public static boolean hasAccess(MinecraftServer server, ServerPlayer player) {
        // The op check runs first, so ops never need the invited set.
        return isOp(server, player)
                || CicSavedData.get(server).getInvited().contains(player.getUUID());
    }

    public static boolean isOp(MinecraftServer server, ServerPlayer player) {
        return server.getPlayerList().isOp(player.getGameProfile());
    }

    /** Разрешить имя игрока в UUID: онлайн-список, затем кэш профилей (для офлайн-игроков). */
    public static Optional<UUID> resolveUuid(MinecraftServer server, String name) {
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        if (online != null) return Optional.of(online.getUUID());
        // The profile cache can be null; then an offline name cannot be resolved and the result is
        // empty.
        if (server.getProfileCache() == null) return Optional.empty();
        return server.getProfileCache().get(name).map(GameProfile::getId);
    }
}
