package com.dalnerio.commincomm.core;

import java.util.Locale;

/**
 * Timer granularity is 2 game ticks (one redstone tick). Timer values are
 * stored in ticks; seconds are only converted to and from for input and display.
 */
public final class CicTicks {

    public static final int PER_SECOND = 20;
    public static final int MIN = 2;

    private CicTicks() {}

    public static int clamp(int ticks) {
        return Math.max(MIN, ticks);
    }

    /** Seconds (typed value) → ticks, snapped to the 2-tick grid, minimum one redstone tick. */
    public static int fromSeconds(double seconds) {
        // Halves the tick count, rounds, then doubles it to land on even ticks. For 1.25 s: 25
        // ticks / 2 = 12.5, rounded to 13, times 2 gives 26.
        long ticks = Math.round(seconds * PER_SECOND / MIN) * (long) MIN;
        // Very small input rounds to 0 and is raised to 2, e.g. 0.04 s.
        return (int) Math.max(MIN, ticks);
    }

    /** Ticks → a seconds string: "4" for whole values, one decimal otherwise. */
    public static String format(int ticks) {
        double seconds = ticks / (double) PER_SECOND;
        long rounded = Math.round(seconds);
        // One tick is 0.05 s, so this tolerance only absorbs floating error. 40 gives "2" and 30
        // gives "1.5".
        if (Math.abs(seconds - rounded) < 0.025) return String.valueOf(rounded);
        // Locale.ROOT keeps '.' as the decimal separator.
        return String.format(Locale.ROOT, "%.1f", seconds);
    }

    /** Ticks → a seconds number rounded to one decimal. */
    public static double toSecondsNumber(int ticks) {
        // 25 ticks → 12.5 → 13 → 1.3.
        return Math.round(ticks / (double) PER_SECOND * 10.0) / 10.0;
    }
}
