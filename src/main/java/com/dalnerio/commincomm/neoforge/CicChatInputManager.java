package com.dalnerio.commincomm.neoforge;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Хранит состояние "ожидание ввода из чата" для каждого игрока.
 * Заполняется через expect(), читается в CicChatListener.
 */
public final class CicChatInputManager {

    // Потокобезопасная: доступ возможен из разных тредов.
    private static final Map<UUID, CicPendingInput> PENDING = new ConcurrentHashMap<>();

    private CicChatInputManager() {}

    public static void expect(UUID player, CicPendingInput input) {
        // Replaces any earlier pending input. A player awaits at most one input.
        PENDING.put(player, input);
    }

    /** Возвращает pending-ввод и удаляет его из менеджера (атомарно), или null. */
    public static CicPendingInput poll(UUID player) {
        // Single use: a second poll for the same player returns null.
        return PENDING.remove(player);
    }

    public static boolean isAwaiting(UUID player) {
        return PENDING.containsKey(player);
    }
}
