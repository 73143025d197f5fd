/*
 * Base type for group steps, which report their concrete kind through getType.
 */
package com.dalnerio.commincomm.core;

public abstract class CicGroupFunction {

    public abstract Type getType();

    public enum Type {
        COMMAND, TIMER, CONDITION, MESSAGE, CHANCE, PLAYER_VARIABLE, RANDOM_COMMAND
    }
}
