package com.dalnerio.commincomm.fabric;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runtime (non-persisted) trash bin. Entries expire after the configured TTL
 * unless it is set to {@link #FOREVER}.
 */
public final class CicTrashManager {
    /** Preset: 10 minutes. */
    public static final long PRESET_10_MIN = 10 * 60 * 1000L;
    /** Preset: 30 minutes. */
    public static final long PRESET_30_MIN = 30 * 60 * 1000L;
    /** Preset: 1 hour. */
    public static final long PRESET_1_HOUR = 60 * 60 * 1000L;
    /** Preset value meaning "never expire" (restarting the mod is the only purge). */
    public static final long FOREVER = -1L;

    private static long ttlMillis = PRESET_10_MIN;
    /**
     * Touched only inside synchronized methods. Insertion order matches id order.
     */
    private static final Map<Integer, CicTrashEntry> ENTRIES = new LinkedHashMap<>();
    /**
     * Ids only grow and are never reused, so a stale id cannot reach a newer entry.
     */
    private static int nextId = 1;

    private CicTrashManager() {}

    public static long getTtlMillis() { return ttlMillis; }
    public static void setTtlMillis(long millis) { ttlMillis = millis; }

    public static synchronized int add(CicTrashEntry entry) {
        int id = nextId++;
        ENTRIES.put(id, entry);
        return id;
    }

    /** Snapshot, newest first. */
    public static synchronized Map<Integer, CicTrashEntry> all() {
        Map<Integer, CicTrashEntry> copy = new LinkedHashMap<>();
        // Sorting by id descending gives newest first because ids increase with each add.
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

    public static synchronized Integer findGroupEntryId(String groupName) {
        // Iterates in insertion order, so the oldest trashed group with that name wins.
        for (Map.Entry<Integer, CicTrashEntry> e : ENTRIES.entrySet()) {
            CicTrashEntry v = e.getValue();
            if (v.kind == CicTrashEntry.Kind.GROUP && v.group.getName().equals(groupName)) {
                return e.getKey();
            }
        }
        return null;
    }

    public static synchronized void purgeExpired(long now) {
        if (ttlMillis == FOREVER) return;
        // The comparison is strictly greater, so an entry exactly ttl old survives this pass,
        // while remainingMillis already reports 0 for it.
        ENTRIES.entrySet().removeIf(e -> now - e.getValue().deletedAtMillis > ttlMillis);
    }

    /** Remaining lifetime of an entry in millis; 0 if already expired, {@link #FOREVER}-style -1 passes through. */
    public static long remainingMillis(CicTrashEntry entry, long now) {
        // Example: ttl 600000 with the entry deleted 150000 ms ago gives 450000.
        if (ttlMillis == FOREVER) return FOREVER;
        return Math.max(0L, ttlMillis - (now - entry.deletedAtMillis));
    }
}
