/*
 * Keeps each player's first wand corner, keyed by UUID, in a ConcurrentHashMap until
 * pollFirstCorner removes it. Setting a corner again replaces any earlier unclaimed one.
 */
package com.dalnerio.commincomm.fabric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory first-corner selection used by the region wand.
 */
public final class CicWandState {
    public record Corner(String dimension, int x, int y, int z) {}

    private static final Map<UUID, Corner> FIRST_CORNER = new ConcurrentHashMap<>();

    private CicWandState() {}

    public static void setFirstCorner(UUID player, Corner corner) {
        FIRST_CORNER.put(player, corner);
    }

    public static Corner pollFirstCorner(UUID player) {
        return FIRST_CORNER.remove(player);
    }
}
