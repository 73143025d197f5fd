package com.dalnerio.commincomm.neoforge;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

/**
 * Исполнение реальных команд от имени сервера.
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
        CommandSourceStack src = server.createCommandSourceStack().withPermission(4).withSuppressedOutput();
        server.getCommands().performPrefixedCommand(src, command);
    }
}
