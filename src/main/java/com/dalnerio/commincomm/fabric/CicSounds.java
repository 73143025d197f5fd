package com.dalnerio.commincomm.fabric;

import net.minecraft.class_1657;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Small sound helpers used across CommInComm UI so feedback is consistent.
 * All sounds are played server-side on the given player.
 */
public final class CicSounds {
    /**
     * Static helpers only; this class is never instantiated.
     */
    private CicSounds() {}

    /** Standard button click. */
    public static void click(class_1657 player) {
        // A null player is a silent no-op, so callers need not check first.
        if (player != null) {
            player.method_17356(class_3417.field_15015.comp_349(), class_3419.field_15248, 0.5F, 1.0F);
        }
    }

    /** Positive confirmation. */
    public static void success(class_1657 player) {
        if (player != null) {
            player.method_17356(class_3417.field_14627, class_3419.field_15248, 0.5F, 1.0F);
        }
    }

    /** Problem / missing data / failure. */
    public static void error(class_1657 player) {
        if (player != null) {
            player.method_17356(class_3417.field_15008, class_3419.field_15248, 0.5F, 1.0F);
        }
    }

    /** Destructive action executed. */
    public static void delete(class_1657 player) {
        if (player != null) {
            // Uses a lower volume (0.4) than the other helpers (0.5).
            player.method_17356(class_3417.field_15075, class_3419.field_15248, 0.4F, 1.0F);
        }
    }
}
