/*
 * On each post-tick, walks every owner's stored blocks and keeps a tick counter per active REPEAT
 * block with a non-blank command. When the counter reaches the clamped interval and the shared
 * execution budget allows it, the command goes through both placeholder resolvers in turn. It then
 * runs, or its failure is reported to the owner.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicTicks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class CicBlockRepeatEngine {

    /**
     * Tick counters keyed by owner UUID and block name, held only in this instance's memory.
     */
    private final Map<String, Integer> ticksElapsed = new HashMap<>();

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        CicSavedData data = CicSavedData.get(server);

        // Проходим по всем блокам всех игроков
        for (Map.Entry<UUID, Map<String, CicCommandBlock>> ownerEntry : data.getBlocksByOwner().entrySet()) {
            UUID owner = ownerEntry.getKey();
            for (CicCommandBlock block : ownerEntry.getValue().values()) {
                if (block.getMode() != CicCommandBlock.Mode.REPEAT) continue;
                if (!block.isRepeatActive()) continue;
                if (block.getCommand() == null || block.getCommand().isBlank()) continue;

                // The owner is part of the key, so same-named blocks of two owners count
                // separately.
                String key = owner + "|" + block.getName();
                int interval = CicTicks.clamp(block.getRepeatIntervalTicks());
                // The counter is incremented before the comparison. With a clamped interval of 20,
                // a block not yet counted fires on the 20th tick after it is first seen.
                int elapsed = ticksElapsed.getOrDefault(key, 0) + 1;

                if (elapsed >= interval) {
                    // Общий budget (см. CicExecutor#hasBudget): без него запуск
                    // откладывается до следующего тика, счётчик не сбрасывается.
                    if (CicExecutor.hasBudget()) {
                        // Plain placeholders are resolved first, and the angle resolver works on
                        // that output.
                        String resolved = CicPlaceholderResolver.resolve(server, block.getCommand(), owner);
                        var angle = CicAnglePlaceholderResolver.resolve(server, resolved, owner);
                        if (angle.failed()) {
                            CicAnglePlaceholderResolver.reportFailure(server, owner, angle);
                        } else {
                            CicExecutor.run(server, angle.text());
                        }
                        // The counter resets on a placeholder failure too, so a failure is
                        // reported once per interval rather than every tick.
                        elapsed = 0;
                    }
                }

                // The counter is stored even when the budget blocks a run. It then stays at or
                // above the interval, so the block fires on the first tick that has budget.
                ticksElapsed.put(key, elapsed);
            }
        }
    }
}
