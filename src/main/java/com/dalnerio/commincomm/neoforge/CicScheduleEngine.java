package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;

import java.time.LocalDate;
import java.time.LocalTime;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Evaluates the schedule-based repeat triggers once per second on the
 * server tick loop.
 *
 * <p>{@code SCHEDULE_DAILY} fires once per calendar match (hour/minute) when
 * the group is not already running. {@code SCHEDULE_EVERY_N} fires at
 * floor(now / period) rollovers when the group is not already running.
 *
 * <p>Dedup is tracked via {@link CicGroupRuntime#lastScheduleFireMark}; the
 * mark is seeded from the current time on server start rather than starting
 * from zero, which would cause an immediate fire for DAILY if the current
 * time is inside the window.
 */
public class CicScheduleEngine {

    /** Ticks accumulated since last schedule evaluation. */
    private int tickCounter = 0;

    /**
     * Seeding uses the same mark formulas as onServerTick, so the first evaluation compares like
     * with like.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Seed the fire marks from the current time so a server start does
        // not immediately fire schedules. A DAILY schedule whose window is the
        // current minute gets excluded; an EVERY_N whose period has not yet
        // rolled over also gets excluded.
        MinecraftServer server = event.getServer();
        CicSavedData data = CicSavedData.get(server);
        long now = System.currentTimeMillis();
        for (CicGroup group : data.getGroups().values()) {
            CicRepeatTrigger trigger = group.getRepeatTrigger();
            if (trigger == null) {
                continue;
            }
            CicGroupRuntime state = CicGroupEngine.runtimeFor(group.getName());
            if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_DAILY) {
                // Mark as the current calendar minute so a start in-minute
                // does not fire.
                state.lastScheduleFireMark = currentMinuteOfDay();
            } else if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_EVERY_N) {
                // Mark as the current period so a start mid-period
                // does not fire.
                long period = (long) trigger.getIntervalMinutes() * 60_000L;
                // The long cast matters here. In int, 35,792 minutes times 60,000 is
                // 2,147,520,000, past the int limit.
                state.lastScheduleFireMark = now / period;
            }
        }
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        // Evaluates on every 20th post-tick, about once per second at the normal 20 ticks per
        // second. A lagging server evaluates less often.
        if (tickCounter < CicTicks.PER_SECOND) {
            return;
        }
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        CicSavedData data = CicSavedData.get(server);
        long now = System.currentTimeMillis();
        LocalTime nowTime = LocalTime.now();

        for (CicGroup group : data.getGroups().values()) {
            CicRepeatTrigger trigger = group.getRepeatTrigger();
            if (trigger == null) {
                continue;
            }
            CicGroupRuntime state = CicGroupEngine.runtimeFor(group.getName());

            if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_DAILY) {
                // Once per matching calendar minute.
                long currentMark = currentMinuteOfDay();
                boolean withinWindow = nowTime.getHour() == trigger.getHour()
                        && nowTime.getMinute() == trigger.getMinute();
                if (withinWindow && state.lastScheduleFireMark != currentMark) {
                    // The mark is set before the running check, so a match while the group is
                    // still running is used up rather than retried later in the same minute.
                    state.lastScheduleFireMark = currentMark;
                    if (!CicGroupEngine.isRunning(group.getName())) {
                        CicGroupEngine.start(server, group, null);
                    }
                }
            } else if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_EVERY_N) {
                // Fires whenever floor(now / period) differs from the stored mark.
                long period = (long) trigger.getIntervalMinutes() * 60_000L;
                // 15 minutes gives a period of 900,000 ms. Marks count periods since the epoch, so
                // rollovers fall on UTC multiples of the period, while DAILY uses local time.
                long currentMark = now / period;
                if (state.lastScheduleFireMark != currentMark) {
                    // As with DAILY, a rollover while the group runs is dropped rather than
                    // queued.
                    state.lastScheduleFireMark = currentMark;
                    if (!CicGroupEngine.isRunning(group.getName())) {
                        CicGroupEngine.start(server, group, null);
                    }
                }
            }
        }
    }

    /** Current local minute, qualified by the date so the same minute on another day gives a different mark. */
    private static long currentMinuteOfDay() {
        LocalTime now = LocalTime.now();
        return LocalDate.now().toEpochDay() * 1440L + now.getHour() * 60L + now.getMinute();
    }
}
