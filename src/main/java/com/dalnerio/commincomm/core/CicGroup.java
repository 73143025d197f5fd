package com.dalnerio.commincomm.core;

import java.util.ArrayList;
import java.util.List;

/** A named group of functions. */
public class CicGroup {
    /** Cooldown mode for event-block triggering. */
    public enum EventCooldownMode { NONE, EVERY_24H, DAILY_MIDNIGHT }

    private final String name;
    /**
     * Live list: edits made through getFunctions change this group directly.
     */
    private final List<CicGroupFunction> functions = new ArrayList<>();

    /** Optional automatic re-trigger source. Null when unconfigured. */
    private CicRepeatTrigger repeatTrigger;

    /** Whether anyone can trigger this group, not just those with access. */
    private boolean publicAccess = false;

    /** Cooldown policy for event triggering. */
    private EventCooldownMode eventCooldownMode = EventCooldownMode.NONE;

    /** Cooldown in seconds; never negative. */
    private int groupCooldownSeconds = 0;

    public CicGroup(String name) { this.name = name; }

    public String getName() { return name; }
    public List<CicGroupFunction> getFunctions() { return functions; }

    public CicRepeatTrigger getRepeatTrigger() { return repeatTrigger; }
    public void setRepeatTrigger(CicRepeatTrigger repeatTrigger) { this.repeatTrigger = repeatTrigger; }

    /** True when anyone (not just those with CIC access) may trigger this group. */
    public boolean isPublicAccess() { return publicAccess; }
    public void setPublicAccess(boolean publicAccess) { this.publicAccess = publicAccess; }

    public EventCooldownMode getEventCooldownMode() { return eventCooldownMode; }
    public void setEventCooldownMode(EventCooldownMode mode) {
        // A null mode is stored as NONE, so the getter never returns null.
        this.eventCooldownMode = (mode == null) ? EventCooldownMode.NONE : mode;
    }

    public int getGroupCooldownSeconds() { return groupCooldownSeconds; }
    public void setGroupCooldownSeconds(int seconds) {
        // Negative input is stored as 0, e.g. -5 gives 0.
        this.groupCooldownSeconds = Math.max(0, seconds);
    }
}
