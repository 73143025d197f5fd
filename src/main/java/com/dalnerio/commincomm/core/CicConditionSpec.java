/*
 * Describes one condition as a fixed kind plus optional target id, coordinate, threshold and
 * comparator; each field except the kind is a mutable setting that keeps Java defaults until set.
 */
package com.dalnerio.commincomm.core;

/** A logic gate condition. */
public class CicConditionSpec {
    public enum Kind {
        ADVANCEMENT, BLOCK_PLACE, BLOCK_BREAK, ENTITY_KILL,
        ITEM_PICKUP, ITEM_DROP, ONLINE_AT_LEAST, PLAYER_JOINED, ZONE_ENTER,
        VAR_COMPARE, PVAR_COMPARE,
        HOLDING_ITEM, STANDING_ON_BLOCK
    }
    public enum Comparator { GTE, EQ, LTE }

    private final Kind kind;
    private String targetId;
    /**
     * x, y and z start at 0 whether or not this flag is set; nothing here links the flag to the
     * coordinate values.
     */
    private boolean hasCoordinate;
    private int x, y, z;
    private int threshold;
    /**
     * Starts at GTE, and the setter maps null back to GTE, so getComparator never returns null.
     */
    private Comparator comparator = Comparator.GTE;

    public CicConditionSpec(Kind kind) { this.kind = kind; }

    public Kind getKind() { return kind; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public boolean isHasCoordinate() { return hasCoordinate; }
    public void setHasCoordinate(boolean v) { this.hasCoordinate = v; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getZ() { return z; }
    public void setZ(int z) { this.z = z; }
    public int getThreshold() { return threshold; }
    public void setThreshold(int threshold) { this.threshold = threshold; }
    public Comparator getComparator() { return comparator; }
    public void setComparator(Comparator c) { this.comparator = (c == null) ? Comparator.GTE : c; }
}
