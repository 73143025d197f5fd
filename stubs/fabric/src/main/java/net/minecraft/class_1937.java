// Stand-in for Minecraft's World (net.minecraft.class_1937): a dimension with a map of block positions to block
// states (air elsewhere); its entities are the players standing in it.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public class class_1937 {
    protected final MinecraftServer server;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    public class_1937(MinecraftServer server, class_2960 dimension) {
        this.server = server;
        this.key = new class_5321<>(dimension);
    }

    /** getRegistryKey(). */
    public class_5321<class_1937> method_27983() { return key; }

    /** getBlockState(pos). */
    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2248.AIR.defaultState()); }

    public void setBlockState(class_2338 pos, class_2680 state) {
        if (state.isAir()) blocks.remove(pos); else blocks.put(pos, state);
    }

    public List<class_1297> entities() {
        return server.method_3760().method_14571().stream().filter(p -> p.method_37908() == this).map(p -> (class_1297) p).toList();
    }

    /** raycast(context): walks the blocks along the segment and stops at the first one that is not air. */
    public class_3965 method_17742(class_3959 ctx) {
        class_243 s = ctx.start(), e = ctx.end();
        double[] o = {s.field_1352, s.field_1351, s.field_1350};
        double[] d = {e.field_1352 - o[0], e.field_1351 - o[1], e.field_1350 - o[2]};
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])};
        int[] step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int i = 0; i < 3; i++) {
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            tDelta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
            tMax[i] = step[i] == 0 ? Double.MAX_VALUE : ((step[i] > 0 ? cell[i] + 1 : cell[i]) - o[i]) / d[i];
        }
        double t = 0;
        while (t <= 1) {
            class_2338 pos = new class_2338(cell[0], cell[1], cell[2]);
            // Any block that is not air counts as a full cube here, unlike Minecraft, whose
            // raycast tests each block's outline or collision shape as the context asks, and
            // fluids too.
            if (!method_8320(pos).isAir()) {
                return new class_3965(new class_243(o[0] + d[0] * t, o[1] + d[1] * t, o[2] + d[2] * t), pos, false);
            }
            int axis = tMax[0] < tMax[1] ? (tMax[0] < tMax[2] ? 0 : 2) : (tMax[1] < tMax[2] ? 1 : 2);
            t = tMax[axis];
            cell[axis] += step[axis];
            tMax[axis] += tDelta[axis];
        }
        return new class_3965(e, class_2338.ofFloored(e.field_1352, e.field_1351, e.field_1350), true);
    }
}
