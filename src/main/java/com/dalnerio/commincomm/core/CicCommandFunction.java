package com.dalnerio.commincomm.core;

/**
 * Runs one command. Final: callers test {@code instanceof CicCommandFunction} before the other
 * kinds, so a subclass would be taken for a plain command.
 */
public final class CicCommandFunction extends CicGroupFunction {
    /**
     * Stored as given; callers strip a leading slash before they pass it in.
     */
    private String command;
    public CicCommandFunction(String command) { this.command = command; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    @Override public Type getType() { return Type.COMMAND; }
}
