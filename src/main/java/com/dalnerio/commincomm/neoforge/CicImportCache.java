/*
 * Buffers raw import files for each player from begin until finishAndOpen, then passes the batch
 * to the import list screen. The static map is shared by all players.
 */
package com.dalnerio.commincomm.neoforge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Временный серверный кеш пачки импортируемых файлов по игрокам.
 */
public final class CicImportCache {

    public record RawEntry(String fileName, String json) {}

    private static final Map<UUID, List<RawEntry>> PENDING = new HashMap<>();

    private CicImportCache() {}

    /** Начать новую пачку импорта — сбросить незавершённую. */
    public static void begin(UUID player) {
        PENDING.put(player, new ArrayList<>());
    }

    /**
     * Works without begin as well, since the batch is created when its first entry arrives.
     */
    public static void addEntry(UUID player, String fileName, String json) {
        PENDING.computeIfAbsent(player, k -> new ArrayList<>())
                .add(new RawEntry(fileName, json));
    }

    /** Завершить пачку и открыть список импорта. */
    public static void finishAndOpen(ServerPlayer player) {
        // The batch is removed before the screen opens, and a player who has no batch gets an
        // empty list.
        List<RawEntry> entries = PENDING.getOrDefault(player.getUUID(), List.of());
        PENDING.remove(player.getUUID());
        CicGuiManager.openImportList(player, entries, 0);
    }
}
