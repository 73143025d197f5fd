// Stand-in for Minecraft's SoundEvents (net.minecraft.class_3417): the sounds the mod plays. The stand-in does not
// know their vanilla ids, so each is named "intermediary:<field name>".
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_6880<class_3414> field_15015 = new class_6880<>(sound("field_15015"));
    public static final class_3414 field_14627 = sound("field_14627");
    public static final class_3414 field_15008 = sound("field_15008");
    public static final class_3414 field_15075 = sound("field_15075");

    private static class_3414 sound(String field) { return new class_3414(class_2960.method_60655("intermediary", field)); }
}
