package com.dalnerio.commincomm.neoforge;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Серверное хранилище ожидающей зоны для каждого игрока: прямоугольник
 * кладётся сюда и потом однократно забирается.
 */
public final class CicPendingZone {

    public record PendingZone(String dimension, int x1, int y1, int z1, int x2, int y2, int z2) {}

    /**
     * One pending zone per player; calling set again replaces the earlier zone.
     */
    private static final Map<UUID, PendingZone> PENDING = new ConcurrentHashMap<>();

    private CicPendingZone() {}

    public static void set(UUID player, PendingZone zone) {
        PENDING.put(player, zone);
    }

    /** Забирает и удаляет pending для игрока; {@code null}, если нет. */
    public static PendingZone poll(UUID player) {
        // remove makes the read one-shot, so a second poll returns null.
        return PENDING.remove(player);
    }
}
