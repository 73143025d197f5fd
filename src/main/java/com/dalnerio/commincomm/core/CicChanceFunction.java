/*
 * Holds the percent for a chance step in a group's function list, with values outside 0..100
 * pulled to the nearest bound.
 */
package com.dalnerio.commincomm.core;

/** Chance gate. The percent is kept within 0..100. */
public class CicChanceFunction extends CicGroupFunction {
    private int percent;
    public CicChanceFunction(int percent) { this.percent = clamp(percent); }
    public int getPercent() { return percent; }
    public void setPercent(int percent) { this.percent = clamp(percent); }
    /**
     * For example, 150 becomes 100 and -5 becomes 0.
     */
    private static int clamp(int p) { return Math.max(0, Math.min(100, p)); }
    @Override public Type getType() { return Type.CHANCE; }
}
