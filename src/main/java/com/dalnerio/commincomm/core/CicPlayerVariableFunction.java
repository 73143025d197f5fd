/*
 * Holds the settings for a step that changes a named per-player variable by delta, aimed either at
 * the group's invoker or at a fixed player name.
 */
package com.dalnerio.commincomm.core;

/**
 * Changes a per-player variable by {@code delta}.
 * Target: ACTOR means the group's invoker; SPECIFIC uses a fixed player name.
 */
public class CicPlayerVariableFunction extends CicGroupFunction {

    public enum Target { ACTOR, SPECIFIC }

    private String varName;
    private int delta;
    private Target target;
    /**
     * Kept even when target is ACTOR; nothing here clears it or checks it against the target.
     */
    private String specificPlayerName;

    /**
     * All four values are stored as given with no null or range checks, so delta may be negative
     * or zero.
     */
    public CicPlayerVariableFunction(String varName, int delta, Target target, String specificPlayerName) {
        this.varName = varName;
        this.delta = delta;
        this.target = target;
        this.specificPlayerName = specificPlayerName;
    }

    public String getVarName() { return varName; }
    public void setVarName(String varName) { this.varName = varName; }
    public int getDelta() { return delta; }
    public void setDelta(int delta) { this.delta = delta; }
    public Target getTarget() { return target; }
    public void setTarget(Target target) { this.target = target; }
    public String getSpecificPlayerName() { return specificPlayerName; }
    public void setSpecificPlayerName(String specificPlayerName) { this.specificPlayerName = specificPlayerName; }

    @Override public Type getType() { return Type.PLAYER_VARIABLE; }
}
