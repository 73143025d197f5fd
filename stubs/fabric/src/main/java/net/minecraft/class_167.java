// Stand-in for Minecraft's AdvancementProgress (net.minecraft.class_167): which criteria of an advancement are done.
package net.minecraft;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_167 {
    private final List<String> criteria;
    private final Set<String> obtained = new HashSet<>();

    public class_167(List<String> criteria) { this.criteria = criteria; }

    boolean obtain(String criterion) { return criteria.contains(criterion) && obtained.add(criterion); }

    /** isDone(). */
    public boolean method_740() { return obtained.containsAll(criteria); }
}
