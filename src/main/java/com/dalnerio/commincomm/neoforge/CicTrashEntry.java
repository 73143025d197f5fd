package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/**
 * One deleted object, held in memory by the trash.
 *
 * <p>Entries store the full {@link CicCommandBlock}/{@link CicGroup}/
 * {@link CicGroupFunction} object; a function additionally remembers its
 * parent group's name and its index in that group.
 */
public class CicTrashEntry {

    /**
     * Only the fields for the entry's kind are set by its factory; the others stay null, or 0 for
     * functionIndex.
     */
    public enum Kind { COMMAND_BLOCK, GROUP, FUNCTION }

    public final Kind kind;
    public final long deletedAtMillis;

    public UUID blockOwner;
    public CicCommandBlock block;

    public CicGroup group;

    public String functionGroupName;
    /**
     * Position in the group's function list at delete time. Restore clamps it to the list's
     * current size.
     */
    public int functionIndex;
    public CicGroupFunction function;

    private CicTrashEntry(Kind kind) {
        this.kind = kind;
        // The TTL clock starts when the entry is built, not when it is added to the trash.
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

    public static CicTrashEntry ofFunction(String groupName, int index, CicGroupFunction function) {
        CicTrashEntry e = new CicTrashEntry(Kind.FUNCTION);
        e.functionGroupName = groupName;
        e.functionIndex = index;
        e.function = function;
        return e;
    }

    /** Summary text for this entry. */
    public Component describe() {
        return CicGuiManager.describeTrashEntry(this);
    }
}
