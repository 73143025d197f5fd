/*
 * Starts groups whose repeat trigger is a daily or every-N-minutes schedule, checked against the
 * wall clock once every CicTicks.PER_SECOND server ticks. Each group's last fire mark lives in the
 * runtime state from CicGroupEngine.runtimeFor. A group fires when the current mark differs from
 * the stored one, and the mark is stored first, so each mark fires at most once. onServerStarted
 * seeds the marks so nothing fires for the minute or interval already under way.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicRepeatTrigger;
import com.dalnerio.commincomm.core.CicTicks;

import java.time.LocalDate;
import java.time.LocalTime;

import net.minecraft.server.MinecraftServer;

public class CicScheduleEngine {

    /**
     * Reset after reaching PER_SECOND, so the schedule checks run once per that many calls.
     */
    private int tickCounter = 0;

    public void onServerStarted(MinecraftServer server) {
        CicSavedData data = CicSavedData.get(server);
        long now = System.currentTimeMillis();
        for (CicGroup group : data.getGroups().values()) {
            CicRepeatTrigger trigger = group.getRepeatTrigger();
            if (trigger == null) {
                continue;
            }
            CicGroupRuntime state = CicGroupEngine.runtimeFor(group.getName());
            if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_DAILY) {
                state.lastScheduleFireMark = currentMinuteOfDay();
            } else if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_EVERY_N) {
                // intervalMinutes must be positive; with 0 the divisor is zero and the long
                // division throws ArithmeticException.
                state.lastScheduleFireMark = now / (trigger.getIntervalMinutes() * 60_000L);
            }
        }
    }

    public void onServerTick(MinecraftServer server) {
        tickCounter++;
        if (tickCounter < CicTicks.PER_SECOND) {
            return;
        }
        tickCounter = 0;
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
                long currentMark = currentMinuteOfDay();
                // The hour and minute match holds for a whole minute, which spans many checks; the
                // mark comparison lets only the first of them fire.
                boolean withinWindow = nowTime.getHour() == trigger.getHour()
                        && nowTime.getMinute() == trigger.getMinute();
                if (withinWindow && state.lastScheduleFireMark != currentMark) {
                    // The mark advances even when the group is already running, so that day's run
                    // is skipped rather than retried.
                    state.lastScheduleFireMark = currentMark;
                    if (!CicGroupEngine.isRunning(group.getName())) {
                        CicGroupEngine.start(server, group, null);
                    }
                }
            } else if (trigger.getKind() == CicRepeatTrigger.Kind.SCHEDULE_EVERY_N) {
                // For example, a 15-minute interval gives a 900000 ms bucket: at 1800000 ms the
                // mark is 2, and it changes to 3 at 2700000 ms, firing once.
                long currentMark = now / (trigger.getIntervalMinutes() * 60_000L);
                if (state.lastScheduleFireMark != currentMark) {
                    state.lastScheduleFireMark = currentMark;
                    if (!CicGroupEngine.isRunning(group.getName())) {
                        CicGroupEngine.start(server, group, null);
                    }
                }
            }
        }
    }

    // Minute of day, qualified by the date so the same minute on another day gives a different mark
    private static long currentMinuteOfDay() {
        LocalTime now = LocalTime.now();
        // Day d at 13:05 gives d*1440 + 785.
        return LocalDate.now().toEpochDay() * 1440L + now.getHour() * 60L + now.getMinute();
    }
}
