// Stand-in for Minecraft's Identifier (net.minecraft.class_2960): a namespace and a path, validated as the game
// does (lowercase letters, digits, '_', '-', '.', and '/' in the path); "minecraft" when no namespace is given.
package net.minecraft;

import java.util.regex.Pattern;

public record class_2960(String namespace, String path) {
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    public class_2960 {
        if (!NAMESPACE.matcher(namespace).matches() || !PATH.matcher(path).matches()) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
        }
    }

    /** Identifier.of("namespace:path"). */
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    /** Identifier.of(namespace, path). */
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
