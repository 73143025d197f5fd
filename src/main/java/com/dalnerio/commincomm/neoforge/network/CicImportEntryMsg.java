/*
 * Carries one scanned save file from client to server and adds its name and text to CicImportCache
 * under the sending player's UUID. These entries arrive before the done message, whose handler
 * calls finishAndOpen for the same player.
 */
package com.dalnerio.commincomm.neoforge.network;

import com.dalnerio.commincomm.neoforge.CicImportCache;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CicImportEntryMsg(String fileName, String json) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CicImportEntryMsg> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("commincomm", "import_entry")
    );

    /**
     * 32000 characters leaves room for any scanned file, since the scan skips files over 32000
     * characters. File names are capped at 260.
     */
    public static final StreamCodec<ByteBuf, CicImportEntryMsg> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(260), CicImportEntryMsg::fileName,
            ByteBufCodecs.stringUtf8(32000), CicImportEntryMsg::json,
            CicImportEntryMsg::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The handler acts only when the context's player is a ServerPlayer. Each entry is then keyed
     * by that player's UUID, the same identity the done message later passes to finishAndOpen.
     */
    public static void handle(CicImportEntryMsg msg, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer sp) {
            CicImportCache.addEntry(sp.getUUID(), msg.fileName(), msg.json());
        }
    }
}
