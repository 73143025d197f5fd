/*
 * Registers the four payloads of the import and export exchange and wraps sending them. Export and
 * import-request messages go from server to client, while import entries and the done marker go
 * from client to server. All four are registered under payload version "1". Server code calls
 * sendExport or requestImportList, and client code answers through sendToServer.
 */
package com.dalnerio.commincomm.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class CicNetworking {
    private CicNetworking() {}

    /**
     * Must be called with the mod event bus during setup, so the handlers are added when
     * RegisterPayloadHandlersEvent fires.
     */
    public static void registerPackets(IEventBus modEventBus) {
        modEventBus.addListener(CicNetworking::onRegisterPayloadHandlers);
    }

    private static void onRegisterPayloadHandlers(RegisterPayloadHandlersEvent event) {
        // The string "1" is the version passed to this registrar, and it applies to all four
        // payloads below.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(CicExportToClientMsg.TYPE, CicExportToClientMsg.STREAM_CODEC,
                (payload, context) -> CicExportToClientMsg.handle(payload, context));

        registrar.playToClient(CicRequestImportListMsg.TYPE, CicRequestImportListMsg.STREAM_CODEC,
                (payload, context) -> CicRequestImportListMsg.handle(payload, context));

        registrar.playToServer(CicImportEntryMsg.TYPE, CicImportEntryMsg.STREAM_CODEC,
                (payload, context) -> CicImportEntryMsg.handle(payload, context));

        registrar.playToServer(CicImportListDoneMsg.TYPE, CicImportListDoneMsg.STREAM_CODEC,
                (payload, context) -> CicImportListDoneMsg.handle(payload, context));
    }

    public static boolean canUseClientFeatures(ServerPlayer player) {
        // Checks whether this player's connection has the export channel. The channel is present
        // only when the client registered the export payload.
        return NetworkRegistry.hasChannel(player.connection.getConnection(), null, CicExportToClientMsg.TYPE.id());
    }

    public static void sendExport(ServerPlayer player, String kind, String name, String json) {
        // Returns without sending anything if the client lacks the channel, so no export goes to a
        // client that has not registered this payload.
        if (!canUseClientFeatures(player)) return;
        PacketDistributor.sendToPlayer(player, new CicExportToClientMsg(kind, name, json));
    }

    public static void requestImportList(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new CicRequestImportListMsg());
    }

    public static void sendToServer(CustomPacketPayload msg) {
        // This is called from the client for import entries and the done marker.
        PacketDistributor.sendToServer(msg);
    }
}
