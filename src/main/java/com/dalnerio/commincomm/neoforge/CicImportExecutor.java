/*
 * Stores one parsed import entry in the saved data, with the type string choosing the path.
 * Command blocks are kept under the importing player, and groups go into the shared group map.
 * Both paths pick a free name first and then parse; if parsing fails, the player gets the error
 * text and an error sound, and nothing is stored. Before a group is saved, condition functions and
 * a zone repeat trigger whose targets are absent from the current data are removed with warnings.
 * After that the matching detail screen opens.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;
import com.dalnerio.commincomm.core.CicRepeatTrigger;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Переносит разобранный файл импорта во {@link CicSavedData}.
 * Функции-условия, ссылающиеся на отсутствующую зону/глобальную
 * переменную/игрок-переменную, убираются с предупреждением.
 */
final class CicImportExecutor {

    private CicImportExecutor() {}

    private static Component tr(String key, Object... args) {
        return Component.translatable(key, args);
    }

    static void importEntry(ServerPlayer player, MinecraftServer server, CicSaveEnvelope.Parsed parsed) {
        CicSavedData data = CicSavedData.get(server);
        if ("cblock".equals(parsed.type())) {
            importCommandBlock(player, data, parsed);
        } else if ("group".equals(parsed.type())) {
            importGroup(player, data, parsed);
        } else {
            // Any type other than cblock or group is rejected with a message, and the data is left
            // unchanged.
            player.sendSystemMessage(tr("commincomm.msg.import_unknown_type"));
            CicSounds.error(player);
        }
    }

    private static void importCommandBlock(ServerPlayer player, CicSavedData data, CicSaveEnvelope.Parsed parsed) {
        // The name is chosen before parsing so the block is built with its final name, and it only
        // has to differ from this player's own blocks.
        String name = uniqueName(parsed.name(), data.getBlocks(player.getUUID()).keySet());
        CicCommandBlock block;
        try {
            block = CicCommandBlockExport.fromJson(name, parsed.data());
        } catch (RuntimeException e) {
            // String.valueOf turns a null exception message into the text "null" instead of
            // failing.
            player.sendSystemMessage(tr("commincomm.msg.import_bad_file", String.valueOf(e.getMessage())));
            CicSounds.error(player);
            return;
        }
        data.getBlocks(player.getUUID()).put(name, block);
        data.setDirty();
        player.sendSystemMessage(tr("commincomm.msg.import_cblock_ok", name));
        CicSounds.success(player);
        CicGuiManager.openBlockDetail(player, name, 0);
    }

    private static void importGroup(ServerPlayer player, CicSavedData data, CicSaveEnvelope.Parsed parsed) {
        // Group names are checked against every stored group, not only against this player's
        // groups.
        String name = uniqueName(parsed.name(), data.getGroups().keySet());
        CicGroup group;
        try {
            group = CicGroupImport.fromJson(name, parsed.data());
        } catch (RuntimeException e) {
            player.sendSystemMessage(tr("commincomm.msg.import_bad_file", String.valueOf(e.getMessage())));
            CicSounds.error(player);
            return;
        }

        // убрать условия, упирающиеся в отсутствующие зависимости
        int skipped = 0;
        // An explicit iterator allows matching functions to be dropped with it.remove while the
        // list is being walked.
        Iterator<CicGroupFunction> it = group.getFunctions().iterator();
        while (it.hasNext()) {
            CicGroupFunction fn = it.next();
            if (!(fn instanceof CicConditionFunction cf)) continue;
            CicConditionSpec spec = cf.getSpec();
            String targetId = spec.getTargetId();
            // Conditions with no target, or with a blank one, are kept unchanged.
            if (targetId == null || targetId.isBlank()) continue;
            // Only zone, global variable and player variable conditions are checked against the
            // data, and every other kind counts as present.
            boolean missing = switch (spec.getKind()) {
                case ZONE_ENTER -> !data.getZones().containsKey(targetId);
                case VAR_COMPARE -> !data.getGlobalVars().containsKey(targetId);
                case PVAR_COMPARE -> !data.getPlayerVars().containsKey(targetId);
                default -> false;
            };
            if (missing) {
                Component warning = switch (spec.getKind()) {
                    case ZONE_ENTER -> tr("commincomm.msg.import_zone_missing", targetId);
                    case VAR_COMPARE -> tr("commincomm.msg.import_var_missing", targetId);
                    case PVAR_COMPARE -> tr("commincomm.msg.import_pvar_missing", targetId);
                    default -> null;
                };
                if (warning != null) player.sendSystemMessage(warning);
                it.remove();
                skipped++;
            }
        }

        // повторяющийся триггер, ссылающийся на отсутствующую зону, снимается
        CicRepeatTrigger repeat = group.getRepeatTrigger();
        // A removed repeat trigger sends a warning but is not added to the skipped count.
        if (repeat != null
                && repeat.getKind() == CicRepeatTrigger.Kind.ZONE_PRESENCE
                && repeat.getTargetId() != null
                && !data.getZones().containsKey(repeat.getTargetId())) {
            player.sendSystemMessage(tr("commincomm.msg.import_repeat_zone_missing", repeat.getTargetId()));
            group.setRepeatTrigger(null);
        }

        // The group is stored only after the cleanup, so the saved copy never contains the removed
        // functions.
        data.getGroups().put(name, group);
        data.setDirty();
        if (skipped > 0) {
            player.sendSystemMessage(tr("commincomm.msg.import_group_ok_with_skips", name, skipped));
        } else {
            player.sendSystemMessage(tr("commincomm.msg.import_group_ok", name));
        }
        CicSounds.success(player);
        CicGuiManager.openGroupDetail(player, name);
    }

    /** Исходное имя, при занятости — авто-суффикс {@code _imported} с номером. */
    private static String uniqueName(String base, Set<String> existing) {
        // For example, base "farm" with existing names {"farm", "farm_imported"} gives
        // "farm_imported2", and a null or blank base starts from "imported".
        String candidate = (base == null || base.isBlank()) ? "imported" : base;
        if (!existing.contains(candidate)) return candidate;
        String alt = candidate + "_imported";
        int n = 2;
        // Numbering starts at 2 because the suffix without a number counts as the first
        // alternative.
        while (existing.contains(alt)) {
            alt = candidate + "_imported" + n;
            n++;
        }
        return alt;
    }
}
