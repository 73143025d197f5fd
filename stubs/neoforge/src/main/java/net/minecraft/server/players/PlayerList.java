// Stand-in for Minecraft's PlayerList (net.minecraft.server.players.PlayerList): the online players and the
// operator list.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, String> ops = new LinkedHashMap<>();

    public PlayerList(MinecraftServer server) {}

    public List<ServerPlayer> getPlayers() { return players; }
    public int getPlayerCount() { return players.size(); }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getGameProfile().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void placeNewPlayer(ServerPlayer player) { players.add(player); }
    public void remove(ServerPlayer player) { players.remove(player); }

    public boolean isOp(GameProfile profile) { return ops.containsKey(profile.getId()); }
    /**
     * Ops live only in this map and are never saved, unlike Minecraft, whose op list also writes
     * its ops file.
     */
    public void op(GameProfile profile) { ops.put(profile.getId(), profile.getName()); }
    public String[] getOpNames() { return ops.values().toArray(new String[0]); }
}
