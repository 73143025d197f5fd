/*
 * Connects the mod's custom payloads to Fabric networking. registerPayloadTypes declares each
 * payload id with its codec and its direction. registerServerHandlers installs receivers for the
 * two client-to-server import messages. Both methods must run before any of these payloads is sent
 * or received.
 */
package com.dalnerio.commincomm.fabric.network;

import com.dalnerio.commincomm.fabric.CicImportCache;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class CicNetworking {
    private CicNetworking() {}

    /**
     * Each type must be registered in the direction it travels. Sending or receiving a type with
     * no matching registration fails.
     */
    public static void registerPayloadTypes() {
        // S2C
        PayloadTypeRegistry.playS2C().register(CicExportToClientPayload.TYPE, CicExportToClientPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(CicRequestImportListPayload.TYPE, CicRequestImportListPayload.CODEC);

        // C2S
        PayloadTypeRegistry.playC2S().register(CicImportEntryPayload.TYPE, CicImportEntryPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CicImportListDonePayload.TYPE, CicImportListDonePayload.CODEC);

        PayloadTypeRegistry.playS2C().register(CicClientPresencePayload.TYPE, CicClientPresencePayload.CODEC);
        PayloadTypeRegistry.playC2S().register(CicPaperImportFilePayload.TYPE, CicPaperImportFilePayload.CODEC);
    }

    public static void registerServerHandlers() {
        // Client uploaded one import file entry
        ServerPlayNetworking.registerGlobalReceiver(CicImportEntryPayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            // The cache update is handed to execute on the object returned by method_5682. It
            // therefore runs as a queued task rather than inside the receiver callback. The done
            // handler below is deferred the same way.
            player.method_5682().execute(() ->
                    CicImportCache.addEntry(player.method_5667(), payload.fileName(), payload.json())
            );
        });

        // Client finished sending all entries
        ServerPlayNetworking.registerGlobalReceiver(CicImportListDonePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            player.method_5682().execute(() ->
                    CicImportCache.finishAndOpen(player)
            );
        });
    }

    /**
     * Returns true only when the client advertised that it can receive the export channel. A
     * client without this mod never does.
     */
    public static boolean canUseClientFeatures(class_3222 player) {
        return ServerPlayNetworking.canSend(player, CicExportToClientPayload.TYPE);
    }

    public static void sendExport(class_3222 player, String kind, String name, String json) {
        // Drops the export without error for clients that cannot receive it, so callers need no
        // check of their own.
        if (!canUseClientFeatures(player)) return;
        ServerPlayNetworking.send(player, new CicExportToClientPayload(kind, name, json));
    }

    /**
     * Sends without the canUseClientFeatures check that sendExport applies.
     */
    public static void requestImportList(class_3222 player) {
        ServerPlayNetworking.send(player, new CicRequestImportListPayload());
    }
}
