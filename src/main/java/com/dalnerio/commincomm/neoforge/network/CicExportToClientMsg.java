/*
 * Carries one exported config from server to client as a kind, a name and JSON text under the id
 * commincomm:export_to_client, and passes it to the client code that writes it to disk.
 */
package com.dalnerio.commincomm.neoforge.network;

import com.dalnerio.commincomm.neoforge.client.CommInCommNeoForgeClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CicExportToClientMsg(String kind, String name, String json) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CicExportToClientMsg> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("commincomm", "export_to_client")
    );

    /**
     * The codec caps kind at 32, name at 256 and JSON at 32000 characters. The name is cleaned and
     * cut to 64 characters only later, on the client, by CicClientFileStore.sanitize.
     */
    public static final StreamCodec<ByteBuf, CicExportToClientMsg> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.stringUtf8(32), CicExportToClientMsg::kind,
            ByteBufCodecs.stringUtf8(256), CicExportToClientMsg::name,
            ByteBufCodecs.stringUtf8(32000), CicExportToClientMsg::json,
            CicExportToClientMsg::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * The context is not used here; all the work happens in CommInCommNeoForgeClient.handleExport,
     * which saves the file and reports the result in chat.
     */
    public static void handle(CicExportToClientMsg msg, IPayloadContext context) {
        CommInCommNeoForgeClient.handleExport(msg);
    }
}
