// Stand-in for Minecraft's SoundEvents (net.minecraft.class_3417): the sounds the mod plays, under their vanilla ids
// (taken from the NeoForge twin code's SoundEvents names).
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_6880<class_3414> field_15015 = new class_6880<>(sound("ui.button.click"));
    public static final class_3414 field_14627 = sound("entity.experience_orb.pickup");
    public static final class_3414 field_15008 = sound("entity.villager.no");
    public static final class_3414 field_15075 = sound("entity.item.break");

    private static class_3414 sound(String path) { return new class_3414(class_2960.method_60655("minecraft", path)); }
}
