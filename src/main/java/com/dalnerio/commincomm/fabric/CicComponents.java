package com.dalnerio.commincomm.fabric;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9331;

/**
 * Кастомные data-компоненты предметов CIC (ItemStack хранит типизированные
 * компоненты вместо NBT-тегов).
 */
public final class CicComponents {
    private CicComponents() {}

    /** Триггер предмета, хранится строкой. */
    public static final class_9331<String> TRIGGER =
            register("trigger", Codec.STRING);
    /** Признак волшебной палочки CIC. */
    public static final class_9331<Boolean> WAND =
            register("wand", Codec.BOOL);

    /**
     * Runs while the class is statically initialized, once for each field above. Each name must
     * stay unique in the commincomm namespace. Values are stored and read with the codec given
     * here.
     */
    private static <T> class_9331<T> register(String name, Codec<T> codec) {
        return class_2378.method_10230(class_7923.field_49658,
                class_2960.method_60655("commincomm", name),
                class_9331.<T>method_57873()
                        .method_57881(codec).method_57880());
    }

    /** Вызов гарантирует регистрацию компонентов (через статическую инициализацию класса). */
    public static void bootstrap() {
        // статическая инициализация уже выполнена при первом обращении выше
    }
}
