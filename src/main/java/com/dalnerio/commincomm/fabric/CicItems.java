package com.dalnerio.commincomm.fabric;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Утилиты для конструирования визуальных кнопок в виде ItemStack'ов. Каждая
 * кнопка — обычный предмет с кастомным именем и опциональным описанием.
 */
public final class CicItems {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private CicItems() {}

    /**
     * Создаёт ItemStack-кнопку с указанной иконкой, именем и описанием.
     * Имя задаётся компонентом кастомного имени, описание — компонентом lore.
     */
    public static class_1799 button(class_1792 icon, class_2561 name, List<class_2561> lore) {
        class_1799 stack = new class_1799(icon);
        // Сбрасываем курсив (по-умолчанию у кастомных имён стоит italic).
        class_2561 styledName = name.method_27661().method_27694(s -> s.method_10978(false));
        stack.method_57379(class_9334.field_49631, styledName);
        // Null or empty lore sets no lore component at all.
        if (lore != null && !lore.isEmpty()) {
            List<class_2561> styledLore = new ArrayList<>(lore.size());
            for (class_2561 line : lore) {
                // Lore lines get the same non-italic style as the name.
                styledLore.add(line.method_27661().method_27694(s -> s.method_10978(false)));
            }
            stack.method_57379(class_9334.field_49632, new class_9290(styledLore));
        }
        return stack;
    }

    /** Создаёт заполнитель с пустым именем для разделительных слотов. */
    public static class_1799 filler() {
        // The name is a single space rather than an empty string, and no lore is added.
        return button(class_1802.field_8871, class_2561.method_43470(" "), null);
    }
}
