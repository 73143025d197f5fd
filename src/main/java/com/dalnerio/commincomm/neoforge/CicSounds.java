package com.dalnerio.commincomm.neoforge;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Per-action feedback {@link Player#playNotifySound} calls.
 */
public final class CicSounds {

    /**
     * Static helpers only; not instantiable.
     */
    private CicSounds() {
    }

    /**
     * Button / click.
     *
     * @param player the acting player (sound plays for them only)
     */
    public static void click(Player player) {
        // A null player is a no-op, so callers may pass a possibly absent player without checking.
        if (player != null) {
            // UI_BUTTON_CLICK is a holder and needs value(); the other cues are plain sound
            // events.
            player.playNotifySound(SoundEvents.UI_BUTTON_CLICK.value(),
                    SoundSource.PLAYERS, 0.5f, 1.0f);
        }
    }

    /**
     * Successful action.
     *
     * @param player the acting player (sound plays for them only)
     */
    public static void success(Player player) {
        if (player != null) {
            player.playNotifySound(SoundEvents.EXPERIENCE_ORB_PICKUP,
                    SoundSource.PLAYERS, 0.5f, 1.0f);
        }
    }

    /**
     * Denied / failed action.
     *
     * @param player the acting player (sound plays for them only)
     */
    public static void error(Player player) {
        if (player != null) {
            player.playNotifySound(SoundEvents.VILLAGER_NO,
                    SoundSource.PLAYERS, 0.5f, 1.0f);
        }
    }

    /**
     * Destructive action.
     *
     * @param player the acting player (sound plays for them only)
     */
    public static void delete(Player player) {
        if (player != null) {
            // Slightly quieter at 0.4 than the other cues at 0.5.
            player.playNotifySound(SoundEvents.ITEM_BREAK,
                    SoundSource.PLAYERS, 0.4f, 1.0f);
        }
    }
}
