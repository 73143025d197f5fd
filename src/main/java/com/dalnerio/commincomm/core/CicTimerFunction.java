package com.dalnerio.commincomm.core;

/**
 * A delay before the next function. Mostly fixed; can be flagged as "random" with a min/max pair,
 * in which case a fresh duration is rolled each time.
 */
public class CicTimerFunction extends CicGroupFunction {
    private int ticks;
    private boolean randomRange;
    private int minTicks;
    private int maxTicks;

    /**
     * Fixed ticks are clamped to at least 2 but not snapped to even values.
     */
    public CicTimerFunction(int ticks) { this.ticks = CicTicks.clamp(ticks); }

    public int getTicks() { return ticks; }
    public void setTicks(int ticks) { this.ticks = CicTicks.clamp(ticks); }

    public boolean isRandomRange() { return randomRange; }
    public int getMinTicks() { return minTicks; }
    public int getMaxTicks() { return maxTicks; }

    /**
     * Sets only the range. The fixed ticks value is left alone and used again after
     * clearRandomRange.
     */
    public void setRandomRange(int minTicks, int maxTicks) {
        this.randomRange = true;
        this.minTicks = CicTicks.clamp(minTicks);
        this.maxTicks = CicTicks.clamp(maxTicks);
    }

    /**
     * The min and max stay stored, so setRandomRange must be called again to re-enable the range.
     */
    public void clearRandomRange() { this.randomRange = false; }

    /** Duration this timer should hold for, in ticks. Random timers roll per call; fixed returns ticks. */
    public int rollTicks() {
        if (!randomRange) return ticks;
        // Min and max may be stored in either order, so they are sorted here before rolling.
        int lo = Math.min(minTicks, maxTicks);
        int hi = Math.max(minTicks, maxTicks);
        // Both ends are inclusive: a 4..10 range gives one of 7 values.
        return lo + (int) Math.floor(Math.random() * (hi - lo + 1));
    }

    @Override public Type getType() { return Type.TIMER; }
}
