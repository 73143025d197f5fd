package com.dalnerio.commincomm.core;

/**
 * A player's named command. NORMAL runs it on demand; REPEAT runs it every
 * {@code repeatIntervalTicks} while repetition is active.
 */
public class CicCommandBlock {

    public enum Mode { NORMAL, REPEAT }

    /**
     * The name is fixed at construction; the map key in the saved data is the same name.
     */
    private final String name;
    private String command;
    private Mode mode = Mode.NORMAL;
    /**
     * Starts at 20 ticks (one second) and is kept at 2 ticks or more on every write, so the
     * editor's minus buttons stop at 0.1 s.
     */
    private int repeatIntervalTicks = CicTicks.PER_SECOND;
    /**
     * Starts active, so switching a new block to REPEAT starts it at once.
     */
    private boolean repeatActive = true;

    public CicCommandBlock(String name, String command) {
        this.name = name;
        this.command = command;
    }

    public String getName() { return name; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public Mode getMode() { return mode; }
    /** A null mode is stored as NORMAL, so getMode never returns null. */
    public void setMode(Mode mode) { this.mode = (mode == null) ? Mode.NORMAL : mode; }
    public int getRepeatIntervalTicks() { return repeatIntervalTicks; }
    public void setRepeatIntervalTicks(int ticks) { this.repeatIntervalTicks = CicTicks.clamp(ticks); }
    public boolean isRepeatActive() { return repeatActive; }
    public void setRepeatActive(boolean repeatActive) { this.repeatActive = repeatActive; }
}
