/*
 * Stores one parsed save envelope chosen in the import GUI as either a command block or a group.
 * importEntry dispatches on the envelope's type string. Each branch picks a free name with
 * uniqueName, parses the data, checks a page-based count limit, writes into CicSavedData, calls
 * data.method_80, reports through translated messages and sounds, and opens the detail screen for
 * the new entry. For groups, condition functions and a zone repeat trigger that point at zones or
 * variables missing from the saved data are removed before the group is stored. Every failure
 * returns early without storing anything.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicCommandBlock;
import com.dalnerio.commincomm.core.CicConditionFunction;
import com.dalnerio.commincomm.core.CicConditionSpec;
import com.dalnerio.commincomm.core.CicGroup;
import com.dalnerio.commincomm.core.CicGroupFunction;
import com.dalnerio.commincomm.core.CicRepeatTrigger;

import java.util.Iterator;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Применяет выбранные в GUI импорта записи: парсит JSON → кладёт в
 * {@link CicSavedData} под уникальным (суффиксованным) именем → открывает
 * GUI импортированной сущности через {@link CicGuiManager}.
 *
 * <p>Дополнительно фильтрует функции условий, ссылающиеся на объекты, которых нет
 * на этом сервере (зона / глобальная / персональная переменная), — такие функции
 * удаляются с предупреждением. Остальные функции не проверяются.</p>
 */
final class CicImportExecutor {

    private CicImportExecutor() {}

    private static class_2561 tr(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }

    /** Импортирует одну запись; ошибки парсинга/пустое имя обрабатываются внутри. */
    static void importEntry(class_3222 player, MinecraftServer server,
                            CicSaveEnvelope.Parsed parsed) {
        CicSavedData data = CicSavedData.get(server);
        // Type strings are compared exactly. Anything other than "cblock" or "group", including
        // null, gets the unknown-type message.
        if ("cblock".equals(parsed.type())) {
            importCommandBlock(player, data, parsed);
        } else if ("group".equals(parsed.type())) {
            importGroup(player, data, parsed);
        } else {
            player.method_43496(tr("commincomm.msg.import_unknown_type"));
            CicSounds.error(player);
        }
    }

    private static void importCommandBlock(class_3222 player, CicSavedData data,
                                           CicSaveEnvelope.Parsed parsed) {
        // Command block names only have to be unique among this player's blocks, while group names
        // share one map for the whole server.
        String name = uniqueName(parsed.name(), data.getBlocks(player.method_5667()).keySet());
        CicCommandBlock block;
        try {
            block = CicCommandBlockExport.fromJson(name, parsed.data());
        } catch (RuntimeException e) {
            player.method_43496(tr("commincomm.msg.import_bad_file", String.valueOf(e.getMessage())));
            CicSounds.error(player);
            return;
        }
        int maxPages = data.getMaxBlockPages();
        // A maxPages of 0 or below turns the limit off. Otherwise the current count is compared
        // with maxPages * PAGE_SIZE, so the last free slot is still accepted and only a full set
        // is rejected.
        if (maxPages > 0 && data.getBlocks(player.method_5667()).size() >= maxPages * CicGuiManager.PAGE_SIZE) {
            player.method_43496(tr("commincomm.msg.block_limit_reached", maxPages));
            CicSounds.error(player);
            return;
        }
        data.getBlocks(player.method_5667()).put(name, block);
        data.method_80();
        player.method_43496(tr("commincomm.msg.import_cblock_ok", name));
        CicSounds.success(player);
        CicGuiManager.openBlockDetail(player, name, 0);
    }

    private static void importGroup(class_3222 player, CicSavedData data,
                                    CicSaveEnvelope.Parsed parsed) {
        String name = uniqueName(parsed.name(), data.getGroups().keySet());
        CicGroup group;
        try {
            group = CicGroupImport.fromJson(name, parsed.data());
        } catch (RuntimeException e) {
            player.method_43496(tr("commincomm.msg.import_bad_file", String.valueOf(e.getMessage())));
            CicSounds.error(player);
            return;
        }
        int maxPages = data.getMaxGroupPages();
        if (maxPages > 0 && data.getGroups().size() >= maxPages * CicGuiManager.PAGE_SIZE) {
            player.method_43496(tr("commincomm.msg.group_limit_reached", maxPages));
            CicSounds.error(player);
            return;
        }

        // Фильтр битых ссылок: убираем CONDITION-функции, ссылающиеся на
        // отсутствующие зоны и переменные.
        int dropped = 0;
        for (Iterator<CicGroupFunction> it = group.getFunctions().iterator(); it.hasNext(); ) {
            CicGroupFunction fn = it.next();
            if (!(fn instanceof CicConditionFunction c)) continue;
            CicConditionSpec s = c.getSpec();
            String target = s.getTargetId();
            // A null or blank target is not checked, and the function is kept.
            if (target == null || target.isBlank()) continue;
            // Only ZONE_ENTER, VAR_COMPARE and PVAR_COMPARE are checked, against zones, global
            // variables and player variables in that order. Functions of other kinds are never
            // dropped.
            boolean missing = switch (s.getKind()) {
                case ZONE_ENTER -> !data.getZones().containsKey(target);
                case VAR_COMPARE -> !data.getGlobalVars().containsKey(target);
                case PVAR_COMPARE -> !data.getPlayerVars().containsKey(target);
                default -> false;
            };
            if (missing) {
                class_2561 warn = switch (s.getKind()) {
                    case ZONE_ENTER -> tr("commincomm.msg.import_zone_missing", target);
                    case VAR_COMPARE -> tr("commincomm.msg.import_var_missing", target);
                    case PVAR_COMPARE -> tr("commincomm.msg.import_pvar_missing", target);
                    default -> null;
                };
                if (warn != null) player.method_43496(warn);
                // Removing through the iterator keeps the loop valid while it changes the list it
                // walks. dropped counts the removals for the final message.
                it.remove();
                dropped++;
            }
        }

        // Повторяющийся триггер по зоне тоже проверяем на наличие зоны.
        CicRepeatTrigger rt = group.getRepeatTrigger();
        // A ZONE_PRESENCE trigger with an unknown zone is cleared, and the group is kept. This is
        // not counted in dropped, so the plain success message can appear even though the trigger
        // was removed.
        if (rt != null && rt.getKind() == CicRepeatTrigger.Kind.ZONE_PRESENCE
                && rt.getTargetId() != null && !data.getZones().containsKey(rt.getTargetId())) {
            player.method_43496(tr("commincomm.msg.import_repeat_zone_missing", rt.getTargetId()));
            group.setRepeatTrigger(null);
        }

        // The group is stored only after filtering, so the saved copy holds none of the removed
        // references.
        data.getGroups().put(name, group);
        data.method_80();
        if (dropped > 0) {
            player.method_43496(tr("commincomm.msg.import_group_ok_with_skips", name, dropped));
        } else {
            player.method_43496(tr("commincomm.msg.import_group_ok", name));
        }
        CicSounds.success(player);
        CicGuiManager.openGroupDetail(player, name, 0);
    }

    /**
     * Возвращает {@code base}, при коллизии с {@code existing} добавляя суффикс
     * {@code "_imported"} (а если и он занят — последовательно {@code _imported2},
     * {@code _imported3}, …). Пустое/null имя заменяется на {@code "imported"}.
     */
    private static String uniqueName(String base, Set<String> existing) {
        // Example: base "farm" with existing {"farm", "farm_imported"} returns "farm_imported2".
        // No "_imported1" is ever produced. A null or blank base becomes "imported" before the
        // check.
        String b = (base == null || base.isBlank()) ? "imported" : base;
        if (!existing.contains(b)) return b;
        String candidate = b + "_imported";
        int n = 2;
        while (existing.contains(candidate)) {
            candidate = b + "_imported" + n;
            n++;
        }
        return candidate;
    }
}
