package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicConditionSpec;

import net.minecraft.resources.ResourceLocation;

/**
 * Нормализация идентификаторов ресурсов: значение без namespace
 * дополняется префиксом {@code minecraft:}, {@code any} сохраняется как есть.
 */
public final class CicResourceIds {

    private CicResourceIds() {}

    /** Виды условий, чьё значение - идентификатор ресурса. */
    public static boolean needsNamespace(CicConditionSpec.Kind kind) {
        // Only these kinds hold a resource id. normalizeForKind passes the values of all other
        // kinds through unchanged.
        return switch (kind) {
            case ADVANCEMENT, BLOCK_PLACE, BLOCK_BREAK, ENTITY_KILL, ITEM_PICKUP,
                    ITEM_DROP, HOLDING_ITEM, STANDING_ON_BLOCK -> true;
            default -> false;
        };
    }

    public static String normalizeForKind(CicConditionSpec.Kind kind, String raw) {
        if (!needsNamespace(kind)) return raw;
        return normalizeOrNull(raw);
    }

    /**
     * Пустая строка/null -> null; иначе проверенный id с namespace.
     * IllegalArgumentException - сообщение готово к показу пользователю.
     */
    public static String normalizeOrNull(String raw) {
        if (raw == null) return null;
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) return null;
        // "any" is matched in any case but always returned as lower-case "any", without
        // validation.
        if (trimmed.equalsIgnoreCase("any")) return "any";
        // A bare path gets the minecraft namespace, so "stone" becomes "minecraft:stone".
        // "mymod:ore" is kept as is.
        String candidate = trimmed.contains(":") ? trimmed : "minecraft:" + trimmed;
        try {
            // parse only validates here; the trimmed candidate string is what gets returned.
            ResourceLocation.parse(candidate);
            return candidate;
        } catch (RuntimeException e) {
            // The message quotes the raw input before trimming.
            throw new IllegalArgumentException("Некорректный идентификатор: '" + raw
                    + "'. Разрешены строчные латинские буквы, цифры, '_', '-', '/', "
                    + "и не более одного ':' (для пространства имён - необязательно, "
                    + "по умолчанию 'minecraft').");
        }
    }
}
