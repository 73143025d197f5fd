/*
 * Counts ticks for each repeat-mode block and runs the block's command once the count reaches its
 * interval. Each server tick walks every owner's blocks from saved data and skips blocks that are
 * not REPEAT, are inactive or have a blank command. The counters live only in this instance's map,
 * so a new engine starts every block from zero.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicTicks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/** Per-tick driver for Repeat-mode command blocks. Fires commands on a per-block interval. */
public class CicBlockRepeatEngine {

    /** Ticks elapsed since last fire, keyed by `<owner>|<blockName>`. */
    private final Map<String, Integer> ticksElapsed = new HashMap<>();

    public void onServerTick(MinecraftServer server) {
        CicSavedData data = CicSavedData.get(server);
        for (var ownerEntry : data.getBlocksByOwner().entrySet()) {
            UUID owner = ownerEntry.getKey();
            for (CicCommandBlock block : ownerEntry.getValue().values()) {
                if (block.getMode() != CicCommandBlock.Mode.REPEAT) continue;
                if (!block.isRepeatActive()) continue;
                if (block.getCommand() == null || block.getCommand().isBlank()) continue;

                // Owner plus name keys the counter, so blocks of different owners with the same
                // name keep separate counts.
                String key = owner + "|" + block.getName();
                // Clamping makes any interval below 2 act as 2; for example, 0 fires every second
                // tick.
                int intervalTicks = CicTicks.clamp(block.getRepeatIntervalTicks());
                int elapsed = ticksElapsed.getOrDefault(key, 0) + 1;
                // Without executor budget the count keeps rising past the interval, and the block
                // fires on the first tick that has budget.
                if (elapsed >= intervalTicks && CicExecutor.hasBudget()) {
                    // Percent placeholders are resolved first, so the angle pass sees their
                    // output.
                    String percentResolved = CicPlaceholderResolver.resolve(server, block.getCommand(), owner);
                    var angled = CicAnglePlaceholderResolver.resolve(server, percentResolved, owner);
                    if (angled.failed()) {
                        CicAnglePlaceholderResolver.reportFailure(server, owner, angled);
                    } else {
                        CicExecutor.run(server, angled.text());
                    }
                    // The count is reset even after a failed resolve, so a failing block retries
                    // one interval later instead of every tick.
                    elapsed = 0;
                }
                ticksElapsed.put(key, elapsed);
            }
        }
    }
}
