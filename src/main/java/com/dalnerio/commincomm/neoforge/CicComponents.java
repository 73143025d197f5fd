package com.dalnerio.commincomm.neoforge;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers two persistent item data component types under the commincomm namespace: a string
 * "trigger" and a boolean "wand", both saved with the standard codecs. register must be given the
 * mod event bus so that the deferred register adds them during registration.
 */
public final class CicComponents {

    private static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "commincomm");

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> TRIGGER =
            DATA_COMPONENTS.register("trigger", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING)
                    .build());

    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> WAND =
            DATA_COMPONENTS.register("wand", () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .build());

    /**
     * The TRIGGER and WAND holders resolve only after this deferred register is attached to the
     * mod bus and registration has run.
     */
    public static void register(IEventBus modEventBus) {
        DATA_COMPONENTS.register(modEventBus);
    }

    private CicComponents() {}
}
