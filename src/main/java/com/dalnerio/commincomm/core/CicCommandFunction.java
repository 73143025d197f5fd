package com.dalnerio.commincomm.core;

/** Runs one command. */
public class CicCommandFunction extends CicGroupFunction {
    /**
     * Stored as given; callers strip a leading slash before they pass it in.
     */
    private String command;
    public CicCommandFunction(String command) { this.command = command; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    @Override public Type getType() { return Type.COMMAND; }
}
