package com.dalnerio.commincomm.core;

/**
 * Optional automatic re-trigger for a group. Three trigger modes:
 *
 * <ul>
 *   <li>{@link Kind#ZONE_PRESENCE} — zone {@code targetId} with a cooldown of
 *       at least one second.</li>
 *   <li>{@link Kind#SCHEDULE_DAILY} — once a day at {@code hour}:{@code minute}.</li>
 *   <li>{@link Kind#SCHEDULE_EVERY_N} — every {@code intervalMinutes} minutes (at least one).</li>
 * </ul>
 */
public class CicRepeatTrigger {

    public enum Kind { ZONE_PRESENCE, SCHEDULE_DAILY, SCHEDULE_EVERY_N }

    private final Kind kind;
    private final String targetId;
    private final int cooldownSeconds;
    private final int hour;
    private final int minute;
    private final int intervalMinutes;

    private CicRepeatTrigger(Kind kind, String targetId, int cooldownSeconds, int hour, int minute, int intervalMinutes) {
        this.kind = kind;
        this.targetId = targetId;
        this.cooldownSeconds = cooldownSeconds;
        this.hour = hour;
        this.minute = minute;
        this.intervalMinutes = intervalMinutes;
    }

    public static CicRepeatTrigger zonePresence(String zoneName, int cooldownSeconds) {
        // A cooldown below one second is raised to 1, so 0 or -3 gives 1.
        return new CicRepeatTrigger(Kind.ZONE_PRESENCE, zoneName, Math.max(1, cooldownSeconds), 0, 0, 0);
    }

    public static CicRepeatTrigger scheduleDaily(int hour, int minute) {
        // floorMod wraps the values into range, so (25, -1) becomes 01:59.
        return new CicRepeatTrigger(Kind.SCHEDULE_DAILY, null, 0,
                Math.floorMod(hour, 24), Math.floorMod(minute, 60), 0);
    }

    public static CicRepeatTrigger scheduleEveryN(int intervalMinutes) {
        // An interval below one minute is raised to 1.
        return new CicRepeatTrigger(Kind.SCHEDULE_EVERY_N, null, 0, 0, 0, Math.max(1, intervalMinutes));
    }

    /** Rebuilds a trigger from raw values regardless of kind, without normalising them. */
    public static CicRepeatTrigger raw(Kind kind, String targetId, int cooldownSeconds, int hour, int minute, int intervalMinutes) {
        // No clamping or wrapping here, so a zero cooldown or an hour of 30 is kept as given.
        return new CicRepeatTrigger(kind, targetId, cooldownSeconds, hour, minute, intervalMinutes);
    }

    public Kind getKind() { return kind; }
    public String getTargetId() { return targetId; }
    public int getCooldownSeconds() { return cooldownSeconds; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public int getIntervalMinutes() { return intervalMinutes; }
}
