package com.dalnerio.commincomm.fabric;

import net.minecraft.class_2168;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Исполнение реальных команд от имени сервера или игрока.
 *
 * Антиспам: за один тик сервера исполняется не больше
 * {@link #getMaxCommandsPerTick()} команд — глобально на все цепочки.
 */
public final class CicExecutor {
    private CicExecutor() {}

    /** Значение по умолчанию. */
    private static final int DEFAULT_MAX_COMMANDS_PER_TICK = 50;

    /** Текущий лимит команд за тик. */
    private static int maxCommandsPerTick = DEFAULT_MAX_COMMANDS_PER_TICK;
    /**
     * Shared by all chains and all callers. It is cleared only by resetTickBudget.
     */
    private static int commandsThisTick = 0;
    public static int getMaxCommandsPerTick() { return maxCommandsPerTick; }
    /** Задаёт лимит команд за тик (не меньше 1). */
    public static void setMaxCommandsPerTick(int value) { maxCommandsPerTick = Math.max(1, value); }

    /** Вызывать каждый тик сервера до любого исполнения. */
    public static void resetTickBudget() { commandsThisTick = 0; }

    /** Если false — исполнение ждёт следующего тика. */
    public static boolean hasBudget() { return commandsThisTick < maxCommandsPerTick; }

    public static void run(MinecraftServer server, String command) {
        // Null or blank commands return before the counter, so they use no budget.
        if (command == null || command.isBlank()) return;
        // run does not check hasBudget itself. Callers must check before calling, or more than
        // maxCommandsPerTick commands run in one tick.
        commandsThisTick++;
        // Runs with the server's command source at level 4, whoever triggered the chain.
        class_2168 src = server.method_3739().method_9206(4).method_9217();
        server.method_3734().method_44252(src, command);
    }

    /** Как {@link #run}, но от имени игрока — нужно для {@code @s} в команде. */
    public static void runAsPlayer(class_3222 player, String command) {
        // A player without a server also returns before counting, so it uses no budget.
        if (command == null || command.isBlank() || player.method_5682() == null) return;
        commandsThisTick++;
        class_2168 src = player.method_5671().method_9206(4).method_9217();
        player.method_5682().method_3734().method_44252(src, command);
    }
}
