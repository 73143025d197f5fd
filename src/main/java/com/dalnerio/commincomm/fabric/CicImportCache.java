package com.dalnerio.commincomm.fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

/**
 * Временный кэш принимаемых записей импорта, привязанный к игроку.
 * По завершении {@link #finishAndOpen} открывает игроку список принятых записей.
 */
public final class CicImportCache {

    /** Одна принятая запись: имя файла + сырой JSON (ещё не распарсен). */
    public record RawEntry(String fileName, String json) {}

    /**
     * One pending batch per player UUID. It is a plain HashMap, so every access has to happen on
     * one thread.
     */
    private static final Map<UUID, List<RawEntry>> PENDING = new HashMap<>();

    private CicImportCache() {}

    /** Начинает новый набор импорта для игрока (сбрасывает предыдущий). */
    public static void begin(UUID player) {
        // Any unfinished batch for this player is discarded.
        PENDING.put(player, new ArrayList<>());
    }

    /** Добавляет одну запись в текущий набор игрока. */
    public static void addEntry(UUID player, String fileName, String json) {
        // Entries added without begin() start a batch on their own.
        PENDING.computeIfAbsent(player, k -> new ArrayList<>())
                .add(new RawEntry(fileName, json));
    }

    /**
     * Завершает набор игрока и открывает экран списка принятых записей.
     */
    public static void finishAndOpen(class_3222 player) {
        // With no batch, an empty list is opened. The batch is removed, so a second call also
        // opens an empty list.
        List<RawEntry> entries = PENDING.getOrDefault(player.method_5667(), List.of());
        PENDING.remove(player.method_5667());
        CicGuiManager.openImportList(player, entries, 0);
    }
}
