package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;

import java.util.UUID;

import net.minecraft.class_2561;

/**
 * One entry in the in-memory trash bin.
 * Carries just enough data to restore the deleted object into {@link CicSavedData}
 * regardless of which kind of thing was deleted.
 */
public class CicTrashEntry {
    /**
     * Only the payload fields for an entry's own kind are set. The rest stay null or 0.
     */
    public enum Kind { COMMAND_BLOCK, GROUP, FUNCTION }

    public final Kind kind;
    public final long deletedAtMillis;

    // COMMAND_BLOCK payload
    public UUID blockOwner;
    public CicCommandBlock block;

    // GROUP payload
    public CicGroup group;

    // FUNCTION payload (restore into the group as it currently stands)
    public String functionGroupName;
    public int functionIndex;
    public CicGroupFunction function;

    private CicTrashEntry(Kind kind) {
        this.kind = kind;
        // The deletion time is taken here, at construction, not when the entry is added to the
        // manager. Expiry counts from it.
        this.deletedAtMillis = System.currentTimeMillis();
    }

    public static CicTrashEntry ofCommandBlock(UUID owner, CicCommandBlock block) {
        CicTrashEntry e = new CicTrashEntry(Kind.COMMAND_BLOCK);
        e.blockOwner = owner;
        e.block = block;
        return e;
    }

    public static CicTrashEntry ofGroup(CicGroup group) {
        CicTrashEntry e = new CicTrashEntry(Kind.GROUP);
        e.group = group;
        return e;
    }

    /**
     * index is the position at deletion time. Restore clamps it to the group's size at that point.
     */
    public static CicTrashEntry ofFunction(String groupName, int index, CicGroupFunction function) {
        CicTrashEntry e = new CicTrashEntry(Kind.FUNCTION);
        e.functionGroupName = groupName;
        e.functionIndex = index;
        e.function = function;
        return e;
    }

    /** Human-readable description used by the trash UI/listing. */
    public class_2561 describe() {
        return CicGuiManager.describeTrashEntry(this);
    }
}
