package com.dalnerio.commincomm.neoforge;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The TTL-bound trash.
 *
 * <p>The trash is not persisted: it lives in a static in-memory map.
 *
 * <p>The TTL can be changed at any time: shortening it doesn't delete
 * anything right away, but on the next purge anything already past it
 * disappears.
 */
public final class CicTrashManager {

    public static final long PRESET_10_MIN = 10L * 60L * 1000L;
    public static final long PRESET_30_MIN = 30L * 60L * 1000L;
    public static final long PRESET_1_HOUR = 60L * 60L * 1000L;
    /**
     * Sentinel value. purgeExpired and remainingMillis check for it before doing any arithmetic
     * with the TTL.
     */
    public static final long FOREVER = -1L;

    /**
     * Held only in a static field, so it goes back to ten minutes whenever the class loads.
     */
    private static long ttlMillis = PRESET_10_MIN;

    private static final Map<Integer, CicTrashEntry> ENTRIES = new LinkedHashMap<>();
    /**
     * Ids only increase, so a higher id always means a newer entry. all() relies on this for its
     * newest-first order.
     */
    private static int nextId = 1;

    private CicTrashManager() {}

    public static long getTtlMillis() { return ttlMillis; }

    public static void setTtlMillis(long ttl) { ttlMillis = ttl; }

    public static synchronized int add(CicTrashEntry entry) {
        int id = nextId++;
        ENTRIES.put(id, entry);
        return id;
    }

    /** All entries, newest first. */
    public static synchronized Map<Integer, CicTrashEntry> all() {
        // Returns a copy, so callers can iterate it while add, remove or purge change the real
        // map.
        Map<Integer, CicTrashEntry> copy = new LinkedHashMap<>();
        ENTRIES.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getKey(), a.getKey()))
                .forEach(e -> copy.put(e.getKey(), e.getValue()));
        return copy;
    }

    public static synchronized CicTrashEntry get(int id) {
        return ENTRIES.get(id);
    }

    public static synchronized void remove(int id) {
        ENTRIES.remove(id);
    }

    /**
     * The ID of the trashed group entry with the given name, or null if none
     * (used to restore a group together with a trashed function).
     */
    public static synchronized Integer findGroupEntryId(String groupName) {
        // Scans in insertion order, so if several trashed groups share a name, the oldest one is
        // returned.
        for (var e : ENTRIES.entrySet()) {
            CicTrashEntry entry = e.getValue();
            if (entry.kind == CicTrashEntry.Kind.GROUP && entry.group.getName().equals(groupName)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Drops every entry TTL-expired at {@code now}. {@link #FOREVER} never expires. */
    public static synchronized void purgeExpired(long now) {
        if (ttlMillis == FOREVER) return;
        // The check is strictly greater than the TTL. With a 600000 ms TTL, an entry survives at
        // 600000 ms elapsed and goes at 600001.
        ENTRIES.entrySet().removeIf(e -> now - e.getValue().deletedAtMillis > ttlMillis);
    }

    /** Remaining time until TTL expiry, or -1 for "forever". */
    public static long remainingMillis(CicTrashEntry entry, long now) {
        if (ttlMillis == FOREVER) return FOREVER;
        // An entry past its TTL but not yet purged shows 0 instead of a negative remainder.
        return Math.max(0L, ttlMillis - (now - entry.deletedAtMillis));
    }
}
