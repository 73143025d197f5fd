// Stand-in for Minecraft's SoundEvents (net.minecraft.sounds.SoundEvents): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    public static final Holder<SoundEvent> UI_BUTTON_CLICK = Holder.direct(sound("ui.button.click"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = sound("entity.experience_orb.pickup");
    public static final SoundEvent VILLAGER_NO = sound("entity.villager.no");
    public static final SoundEvent ITEM_BREAK = sound("entity.item.break");

    /**
     * Built unregistered in this stub; Minecraft registers each sound in its sound event registry.
     */
    private static SoundEvent sound(String id) { return new SoundEvent(ResourceLocation.withDefaultNamespace(id)); }
}
