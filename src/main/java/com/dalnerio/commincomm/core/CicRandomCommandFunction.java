/*
 * Keeps a pool of command strings for a step that picks among them.
 */
package com.dalnerio.commincomm.core;

import java.util.ArrayList;
import java.util.List;

/** Random CMD: a pool of commands to pick from. */
public class CicRandomCommandFunction extends CicGroupFunction {
    private final List<String> commands = new ArrayList<>();

    public CicRandomCommandFunction(List<String> commands) {
        // A null list gives an empty pool; the entries are copied, so later changes to the
        // caller's list don't reach this pool.
        if (commands != null) this.commands.addAll(commands);
    }

    /**
     * Returns the live list, so callers edit the pool in place.
     */
    public List<String> getCommands() { return commands; }

    @Override public Type getType() { return Type.RANDOM_COMMAND; }
}
