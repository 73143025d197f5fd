package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

/**
 * Trash restore logic.
 *
 * <p>Entries carry enough information to be re-added as they were. A function
 * is the only exception: it refers to its group by name. If that group is
 * itself in the trash, {@link #restore} restores the group with the function in it
 * and removes the group's trash entry as well.
 */
public final class CicTrashActions {
    private CicTrashActions() {}

    /** Restore an entry. Returns a message describing the outcome. */
    public static Component restore(MinecraftServer server, int id) {
        // Null when the id never existed, was already restored, or was purged after its TTL ran
        // out.
        CicTrashEntry entry = CicTrashManager.get(id);
        if (entry == null) {
            return Component.translatable("commincomm.msg.trash_not_found", id);
        }
        CicSavedData data = CicSavedData.get(server);

        switch (entry.kind) {
            case COMMAND_BLOCK -> {
                // A newer block of the same name is kept, and the entry stays in the trash.
                if (data.getBlocks(entry.blockOwner).containsKey(entry.block.getName())) {
                    return Component.translatable("commincomm.msg.block_name_taken");
                }
                data.getBlocks(entry.blockOwner).put(entry.block.getName(), entry.block);
                data.setDirty();
                CicTrashManager.remove(id);
                return Component.translatable("commincomm.msg.trash_restored_block", entry.block.getName());
            }
            case GROUP -> {
                // A newer group of the same name is kept, and the entry stays in the trash.
                if (data.getGroups().containsKey(entry.group.getName())) {
                    return Component.translatable("commincomm.msg.group_name_taken");
                }
                data.getGroups().put(entry.group.getName(), entry.group);
                data.setDirty();
                CicTrashManager.remove(id);
                return Component.translatable("commincomm.msg.trash_restored_group", entry.group.getName());
            }
            case FUNCTION -> {
                CicGroup group = data.getGroups().get(entry.functionGroupName);
                if (group != null) {
                    // The group may have lost functions since the delete. Without the clamp,
                    // List.add would throw for an index past the end. For example, index 5 in a
                    // list of 3 inserts at 3.
                    int idx = Math.min(entry.functionIndex, group.getFunctions().size());
                    group.getFunctions().add(idx, entry.function);
                    data.setDirty();
                    CicTrashManager.remove(id);
                    return Component.translatable("commincomm.msg.trash_restored_function", entry.functionGroupName);
                }
                // The group is gone: if it is in the trash, bring back the group.
                Integer groupTrashId = CicTrashManager.findGroupEntryId(entry.functionGroupName);
                if (groupTrashId != null) {
                    CicTrashEntry groupEntry = CicTrashManager.get(groupTrashId);
                    // The function goes back into the group stored in its trash entry, clamped the
                    // same way, and both entries leave the trash.
                    List<CicGroupFunction> functions = groupEntry.group.getFunctions();
                    functions.add(Math.min(entry.functionIndex, functions.size()), entry.function);
                    data.getGroups().put(groupEntry.group.getName(), groupEntry.group);
                    data.setDirty();
                    CicTrashManager.remove(id);
                    CicTrashManager.remove(groupTrashId);
                    return Component.translatable("commincomm.msg.trash_restored_function_via_group", entry.functionGroupName);
                }
                // Neither a live nor a trashed group has this name, so the entry stays in the
                // trash for a later try.
                return Component.translatable("commincomm.msg.trash_restore_function_failed", entry.functionGroupName);
            }
            default -> { return Component.translatable("commincomm.msg.trash_unknown_entry"); }
        }
    }
}
