// Stand-in for Minecraft's PlayerAdvancementTracker (net.minecraft.class_2985): the advancement progress of one
// player.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2985 {
    /** owner. */
    private final class_3222 field_13391;
    private final Map<class_2960, class_167> progress = new HashMap<>();

    public class_2985(class_3222 owner) { this.field_13391 = owner; }

    /** grantCriterion(advancement, criterion): true when the criterion was newly obtained. */
    public boolean method_12878(class_8779 advancement, String criterion) {
        return method_12882(advancement).obtain(criterion);
    }

    /** getProgress(advancement). */
    public class_167 method_12882(class_8779 advancement) {
        return progress.computeIfAbsent(advancement.comp_1919(), id -> new class_167(advancement.criteria()));
    }
}
