/*
 * Starts a saved group when a server-side player uses an item that carries the
 * CicComponents.TRIGGER component, in hand class_1268.field_5808. Uses are debounced per player
 * through LAST_USE. The group named by the component is then looked up in CicSavedData and passed
 * to CicGroupEngine.start with the player's UUID. Uses that don't apply return method_22430, and
 * handled ones return method_22427.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicGroup;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Слушатель использования предмета-триггера. Если у предмета заполнен
 * {@link CicComponents#TRIGGER}, запускает соответствующую группу.
 */
public class CicItemTriggerListener {
    /** Минимальный интервал между использованиями одного игрока (мс) для дебаунса. */
    private static final long DEBOUNCE_MILLIS = 250;
    private static final Map<UUID, Long> LAST_USE = new ConcurrentHashMap<>();

    public void register() {
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            if (hand != class_1268.field_5808) return class_1271.method_22430(stack);
            if (!(world instanceof class_3218) || !(player instanceof class_3222 sp)) {
                return class_1271.method_22430(stack);
            }
            // Предмет должен быть зарегистрирован как триггер.
            if (!stack.method_57826(CicComponents.TRIGGER)) return class_1271.method_22430(stack);
            // Дебаунс.
            long now = System.currentTimeMillis();
            Long last = LAST_USE.get(sp.method_5667());
            // Example: for uses at 1000 ms and 1200 ms, the second is 200 ms later and returns
            // without starting. A use at 1300 ms is 300 ms after the recorded 1000 and passes,
            // because rejected uses do not update LAST_USE.
            if (last != null && now - last < DEBOUNCE_MILLIS) {
                return class_1271.method_22427(stack);
            }
            // The time is recorded before the group lookup, so a use that names a missing or empty
            // group still opens a new debounce window.
            LAST_USE.put(sp.method_5667(), now);
            String groupName = stack.method_57824(CicComponents.TRIGGER);
            MinecraftServer server = sp.method_5682();
            if (server == null) return class_1271.method_22427(stack);
            CicGroup group = CicSavedData.get(server).getGroups().get(groupName);
            // A group with no functions is not started. An unknown name just yields null from the
            // map.
            if (group != null && !group.getFunctions().isEmpty()) {
                CicGroupEngine.start(server, group, sp.method_5667());
            }
            return class_1271.method_22427(stack);
        });
    }
}
