/*
 * Marks the end of a client's import list, carrying the number of entries sent, and on the server
 * calls CicImportCache.finishAndOpen for the sending player.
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

public record CicImportListDoneMsg(int count) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CicImportListDoneMsg> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("commincomm", "import_list_done")
    );

    /**
     * The count is written as a variable-length int, so counts from 0 to 127 take one byte each.
     */
    public static final StreamCodec<ByteBuf, CicImportListDoneMsg> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, CicImportListDoneMsg::count,
            CicImportListDoneMsg::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Like the entry handler, this acts only for a ServerPlayer, so it calls finishAndOpen for the
     * same player whose entries were added earlier.
     */
    public static void handle(CicImportListDoneMsg msg, IPayloadContext context) {
        if (context.player() instanceof ServerPlayer sp) {
            CicImportCache.finishAndOpen(sp);
        }
    }
}
