/*
 * Restores one trash entry, looked up by id in CicTrashManager, into the server's CicSavedData and
 * returns a translatable chat message describing the outcome. On success each branch writes into
 * the saved data, calls method_80 on it, and then removes the entry from the trash. On a name
 * clash, or when no target group can be found, it returns a message and leaves the saved data and
 * the trash unchanged. A function entry can also bring its owning group back out of the trash.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

/**
 * Shared "restore a trashed entry" behavior.
 */
public final class CicTrashActions {
    private CicTrashActions() {}

    public static class_2561 restore(MinecraftServer server, int id) {
        CicTrashEntry entry = CicTrashManager.get(id);
        if (entry == null) return class_2561.method_43469("commincomm.msg.trash_not_found", id);
        CicSavedData data = CicSavedData.get(server);
        switch (entry.kind) {
            case COMMAND_BLOCK -> {
                // A newer block of the same name is kept, and the entry stays in the trash.
                if (data.getBlocks(entry.blockOwner).containsKey(entry.block.getName())) {
                    return class_2561.method_43471("commincomm.msg.block_name_taken");
                }
                data.getBlocks(entry.blockOwner).put(entry.block.getName(), entry.block);
                data.method_80();
                CicTrashManager.remove(id);
                return class_2561.method_43469("commincomm.msg.trash_restored_block", entry.block.getName());
            }
            case GROUP -> {
                // A newer group of the same name is kept, and the entry stays in the trash.
                if (data.getGroups().containsKey(entry.group.getName())) {
                    return class_2561.method_43471("commincomm.msg.group_name_taken");
                }
                data.getGroups().put(entry.group.getName(), entry.group);
                data.method_80();
                CicTrashManager.remove(id);
                return class_2561.method_43469("commincomm.msg.trash_restored_group", entry.group.getName());
            }
            case FUNCTION -> {
                CicGroup group = data.getGroups().get(entry.functionGroupName);
                if (group != null) {
                    // Clamping keeps the insert in range if the group shrank after the deletion.
                    // For example, functionIndex 5 with 3 functions left appends at index 3
                    // instead of throwing IndexOutOfBoundsException.
                    int idx = Math.min(entry.functionIndex, group.getFunctions().size());
                    group.getFunctions().add(idx, entry.function);
                    data.method_80();
                    CicTrashManager.remove(id);
                    return class_2561.method_43469("commincomm.msg.trash_restored_function", entry.functionGroupName);
                }
                // The owning group is gone; restore it from the trash if it is there.
                Integer groupTrashId = CicTrashManager.findGroupEntryId(entry.functionGroupName);
                if (groupTrashId != null) {
                    CicTrashEntry groupEntry = CicTrashManager.get(groupTrashId);
                    // The function goes back into the restored group, clamped the same way.
                    List<CicGroupFunction> functions = groupEntry.group.getFunctions();
                    functions.add(Math.min(entry.functionIndex, functions.size()), entry.function);
                    data.getGroups().put(groupEntry.group.getName(), groupEntry.group);
                    data.method_80();
                    CicTrashManager.remove(id);
                    // Both entries are removed only after the group is back in the saved data, so
                    // the function and its group leave the trash together.
                    CicTrashManager.remove(groupTrashId);
                    return class_2561.method_43469("commincomm.msg.trash_restored_function_via_group", entry.functionGroupName);
                }
                // The entry stays in the trash, so a later restore can succeed once a group of
                // that name exists again.
                return class_2561.method_43469("commincomm.msg.trash_restore_function_failed", entry.functionGroupName);
            }
        }
        // Reached only for a kind that none of the three cases handles.
        return class_2561.method_43471("commincomm.msg.trash_unknown_entry");
    }
}
