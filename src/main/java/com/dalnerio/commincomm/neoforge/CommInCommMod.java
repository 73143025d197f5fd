/*
 * Mod entry point: the constructor registers components and network packets on the mod event bus,
 * then registers this object and each listener and engine instance on the game event bus, where
 * the ones shown here receive server ticks and player logins. The class's own subscriber hands the
 * command dispatcher to CicCommands.
 */
package com.dalnerio.commincomm.neoforge;

import com.mojang.logging.LogUtils;
import com.dalnerio.commincomm.neoforge.network.CicNetworking;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.slf4j.Logger;

@Mod(CommInCommMod.MODID)
public class CommInCommMod {
    /**
     * The same id names the mod in the annotation and is used to look up this mod's container, for
     * example for the version the update checker compares.
     */
    public static final String MODID = "commincomm";
    public static final Logger LOGGER = LogUtils.getLogger();

    public CommInCommMod(IEventBus modEventBus, ModContainer modContainer) {
        CicComponents.register(modEventBus);
        CicNetworking.registerPackets(modEventBus);

        // Game-bus listeners: commands, chat, group engine, condition wait
        NeoForge.EVENT_BUS.register(this);
        NeoForge.EVENT_BUS.register(new CicServerLifecycleHandler());
        NeoForge.EVENT_BUS.register(new CicChatListener());
        NeoForge.EVENT_BUS.register(new CicGroupEngine());
        NeoForge.EVENT_BUS.register(new CicConditionWatcher());
        // Zone wand, zone entry poll, schedules, item triggers
        NeoForge.EVENT_BUS.register(new CicWandListener());
        NeoForge.EVENT_BUS.register(new CicZoneEngine());
        NeoForge.EVENT_BUS.register(new CicScheduleEngine());
        NeoForge.EVENT_BUS.register(new CicItemTriggerListener());
        // Periodic TTL purge of the trash
        NeoForge.EVENT_BUS.register(new CicTrashEngine());
        // Command-block repeat triggers
        NeoForge.EVENT_BUS.register(new CicBlockRepeatEngine());

        // Its login listener starts the one-time version check.
        NeoForge.EVENT_BUS.register(new CicUpdateChecker());

        LOGGER.info("CommInComm mod constructed");
    }

    /**
     * Receives events because the constructor registers this instance on the game bus.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CicCommands.register(event.getDispatcher());
    }
}
