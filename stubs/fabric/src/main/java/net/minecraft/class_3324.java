// Stand-in for Minecraft's PlayerManager (net.minecraft.class_3324): the online players in join order and the
// operator list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    /**
     * Only this map makes an operator here; Minecraft's isOperator also counts the singleplayer
     * host when commands are allowed, and everyone when cheats are allowed.
     */
    private final Map<UUID, String> ops = new LinkedHashMap<>();

    public void add(class_3222 player) { players.add(player); }
    public void remove(class_3222 player) { players.remove(player); }
    public void addOp(GameProfile profile) { ops.put(profile.getId(), profile.getName()); }

    /** isOperator(profile). */
    public boolean method_14569(GameProfile profile) { return ops.containsKey(profile.getId()); }
    /** getPlayer(name), ignoring case. */
    public class_3222 method_14566(String name) {
        return players.stream().filter(p -> p.name().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
    /** getPlayer(uuid). */
    public class_3222 method_14602(UUID uuid) {
        return players.stream().filter(p -> p.method_5667().equals(uuid)).findFirst().orElse(null);
    }
    /** getPlayerList(). */
    public List<class_3222> method_14571() { return Collections.unmodifiableList(players); }
    /** getCurrentPlayerCount(). */
    public int method_14574() { return players.size(); }
    /** getOpNames(). */
    public String[] method_14584() { return ops.values().toArray(new String[0]); }
}
