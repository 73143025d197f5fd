package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicConditionSpec;

import net.minecraft.class_2960;

/**
 * Normalization and validation of raw identifiers typed by an admin in the GUI.
 * For resource-based condition kinds (advancement, block_place/break, entity_kill,
 * item_pickup/drop, holding_item, standing_on_block) short forms ('diamond_sword') become full
 * (minecraft:diamond_sword). For other kinds the value is left unchanged.
 */
public final class CicResourceIds {

    private CicResourceIds() {}

    /** True if the condition kind takes a namespaced resource id. */
    public static boolean needsNamespace(CicConditionSpec.Kind kind) {
        // Must match the kinds listed in the class comment; a kind added here gets its value
        // namespaced and validated.
        return switch (kind) {
            case ADVANCEMENT, BLOCK_PLACE, BLOCK_BREAK, ENTITY_KILL,
                    ITEM_PICKUP, ITEM_DROP, HOLDING_ITEM, STANDING_ON_BLOCK -> true;
            default -> false;
        };
    }

    /** Normalizes and validates an admin-typed value for kinds that need a namespace;
     *  other kinds get the raw value back unchanged. */
    public static String normalizeForKind(CicConditionSpec.Kind kind, String raw) {
        // Non-resource kinds are never validated, so null or blank values come back unchanged.
        if (!needsNamespace(kind)) return raw; // leave the value as-is
        // For resource kinds, blank input yields null and an invalid id throws
        // IllegalArgumentException.
        return normalizeOrNull(raw);
    }

    /**
     * Normalizes a resource identifier: a short form gets the 'minecraft' namespace,
     * 'any' and a full id pass through, an invalid id throws. Returns id/"any", or null if empty.
     */
    public static String normalizeOrNull(String raw) {
        if (raw == null) return null;
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) return null;
        // Matched case-insensitively but always returned lowercase, e.g. "ANY" gives "any".
        if (trimmed.equalsIgnoreCase("any")) return "any";
        // The default namespace is added only when there is no colon: "diamond_sword" becomes
        // "minecraft:diamond_sword", "mod:x" stays as is. Surrounding spaces are dropped.
        String candidate = trimmed.contains(":") ? trimmed : "minecraft:" + trimmed;
        try {
            // The parsed result is discarded; the candidate string is returned as built.
            class_2960.method_60654(candidate); // validation only
            return candidate;
        } catch (RuntimeException e) {
            // The message quotes the raw, untrimmed input.
            throw new IllegalArgumentException("Некорректный идентификатор: '" + raw + "'. "
                    + "Разрешены строчные латинские буквы, цифры, '_', '-', '/', и не более одного "
                    + "':' (для пространства имён - необязательно, по умолчанию 'minecraft').");
        }
    }
}
