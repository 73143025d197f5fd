/*
 * Mod entry point. onInitialize wires item components, networking, the command tree, chat input,
 * lifecycle handlers, tick engines, event hooks, the update checker and item listeners, then logs.
 * Each handler is created once and captured by a lambda or method reference, so its fields, such
 * as the engines' tick counters, persist across every event.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.fabric.network.CicNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommInCommFabric implements ModInitializer {
    public static final String MODID = "commincomm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    @Override
    public void onInitialize() {
        // Register item components, payload types, and server-side handlers.
        CicComponents.bootstrap();
        // Payload types are registered before the server handlers are.
        CicNetworking.registerPayloadTypes();
        CicNetworking.registerServerHandlers();

        // Register the command tree
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            CicCommands.register(dispatcher);
        });

        // Wire up the chat input hook.
        CicChatListener chatListener = new CicChatListener();
        chatListener.register();

        CicServerLifecycleHandler lifecycleHandler = new CicServerLifecycleHandler();
        // Fabric invokes listeners in registration order, so on SERVER_STARTED the lifecycle
        // handler runs before the schedule engine.
        ServerLifecycleEvents.SERVER_STARTED.register(lifecycleHandler::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(lifecycleHandler::onServerStopping);

        CicScheduleEngine scheduleEngine = new CicScheduleEngine();
        ServerLifecycleEvents.SERVER_STARTED.register(scheduleEngine::onServerStarted);
        ServerTickEvents.END_SERVER_TICK.register(scheduleEngine::onServerTick);

        // Each engine is created once so its tick counter survives between ticks.
        CicGroupEngine groupEngine = new CicGroupEngine();
        // At the end of every server tick the engines run in this order: schedule, group,
        // block-repeat, zone, trash.
        ServerTickEvents.END_SERVER_TICK.register(server -> groupEngine.onServerTick(server));
        CicBlockRepeatEngine blockRepeatEngine = new CicBlockRepeatEngine();
        ServerTickEvents.END_SERVER_TICK.register(server -> blockRepeatEngine.onServerTick(server));
        CicZoneEngine zoneEngine = new CicZoneEngine();
        ServerTickEvents.END_SERVER_TICK.register(server -> zoneEngine.onServerTick(server));
        CicTrashEngine trashEngine = new CicTrashEngine();
        ServerTickEvents.END_SERVER_TICK.register(server -> trashEngine.onServerTick(server));

        // wake-on-condition / repeat-trigger hooks
        CicConditionWatcher conditionWatcher = new CicConditionWatcher();
        PlayerBlockBreakEvents.AFTER.register(conditionWatcher::onBlockBreak);
        ServerLivingEntityEvents.AFTER_DEATH.register(conditionWatcher::onEntityDeath);
        // Two JOIN listeners are registered; the condition watcher runs before the update checker.
        ServerPlayConnectionEvents.JOIN.register(conditionWatcher::onPlayerJoin);

        // update checker + join notification
        ServerPlayConnectionEvents.JOIN.register(new CicUpdateChecker()::onPlayerJoin);

        // region wand + item triggers
        new CicWandListener().register();
        new CicItemTriggerListener().register();

        LOGGER.info("CommInComm (Fabric) initialized");
    }
}
