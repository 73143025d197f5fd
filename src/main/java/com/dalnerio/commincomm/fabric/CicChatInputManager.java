package com.dalnerio.commincomm.fabric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Holds inflight chat-input requests, keyed by player UUID. One pending request per player. */
public final class CicChatInputManager {

    /**
     * Concurrent map, so expect, poll and isAwaiting may run on different threads.
     */
    private static final Map<UUID, CicPendingInput> PENDING = new ConcurrentHashMap<>();

    private CicChatInputManager() {}

    public static void expect(UUID player, CicPendingInput input) {
        // Replaces any earlier pending request for the same player.
        PENDING.put(player, input);
    }

    public static CicPendingInput poll(UUID player) {
        // Removes as it reads, so each request is answered at most once.
        return PENDING.remove(player);
    }

    public static boolean isAwaiting(UUID player) {
        return PENDING.containsKey(player);
    }
}
