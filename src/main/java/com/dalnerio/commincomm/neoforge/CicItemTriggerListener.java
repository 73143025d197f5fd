package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicGroup;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * Triggers a group when a player right-clicks with an item carrying the TRIGGER
 * data component set to a group name.
 *
 * Debounce: minimum 250 ms between two triggers per player.
 *
 * Cancels the event so the normal item-use flow does not run.
 */
public class CicItemTriggerListener {

    private static final long DEBOUNCE_MILLIS = 250;
    /**
     * This map is static, so it is shared by every listener instance. Entries are kept per UUID
     * and never removed here.
     */
    private static final Map<UUID, Long> LAST_USE = new ConcurrentHashMap<>();

    /**
     * This is a non-static handler, so an instance of this class must be registered on the event
     * bus.
     */
    @SubscribeEvent
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Only react on server side — client side fires too.
        if (event.getSide() != LogicalSide.SERVER) return;
        // Only main hand — otherwise we'd run twice (once per hand).
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItemStack();
        if (!stack.has(CicComponents.TRIGGER.get())) return;

        // Swallow the event so vanilla does not also process the item (eating, power-up, …).
        event.setCanceled(true);

        // Debounce
        long now = System.currentTimeMillis();
        Long last = LAST_USE.get(player.getUUID());
        if (last != null && now - last < DEBOUNCE_MILLIS) return;
        // The timestamp is recorded before the group lookup, so clicks on unknown groups also
        // count toward the 250 ms window.
        LAST_USE.put(player.getUUID(), now);

        String groupName = stack.get(CicComponents.TRIGGER.get());
        MinecraftServer server = player.getServer();
        if (server == null) return;
        CicSavedData data = CicSavedData.get(server);
        CicGroup group = data.getGroups().get(groupName);
        // Groups without functions are silently ignored.
        if (group == null || group.getFunctions().isEmpty()) return;

        CicGroupEngine.start(server, group, player.getUUID());
    }
}
