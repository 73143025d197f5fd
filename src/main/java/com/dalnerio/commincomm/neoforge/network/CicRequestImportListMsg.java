/*
 * Asks a client, through an empty payload, to scan its save folder and send the files back; the
 * client handler runs CommInCommNeoForgeClient.handleImportRequest.
 */
package com.dalnerio.commincomm.neoforge.network;

import com.dalnerio.commincomm.neoforge.client.CommInCommNeoForgeClient;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CicRequestImportListMsg() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CicRequestImportListMsg> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("commincomm", "request_import_list")
    );

    /**
     * A unit codec writes no bytes and always decodes to this one shared instance, which works
     * because the record has no fields.
     */
    public static final StreamCodec<ByteBuf, CicRequestImportListMsg> STREAM_CODEC = StreamCodec.unit(new CicRequestImportListMsg());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(CicRequestImportListMsg msg, IPayloadContext context) {
        CommInCommNeoForgeClient.handleImportRequest();
    }
}
