// Stand-in for Minecraft's DataComponentType (net.minecraft.core.component.DataComponentType): the key of one
// kind of value an item stack can carry.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;

public final class DataComponentType<T> {
    private DataComponentType() {}

    public static <T> Builder<T> builder() { return new Builder<>(); }

    @Override public String toString() {
        Object id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this);
        return id == null ? "unregistered component" : id.toString();
    }

    public static class Builder<T> {
        public Builder<T> persistent(Codec<T> codec) { return this; }

        public DataComponentType<T> build() { return new DataComponentType<>(); }
    }
}
