/*
 * Tells the server that a client has finished uploading import entries, and carries a count
 * integer. The server handler in CicNetworking does not read the count; it calls
 * CicImportCache.finishAndOpen for the sending player.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Indicates list has finished; server should open the screen. */
public record CicImportListDonePayload(int count) implements class_8710 {
    public static final class_8710.class_9154<CicImportListDonePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:import_list_done"));

    /**
     * The codec has one field: the int is encoded with field_48550 and passed straight to the
     * constructor on decode.
     */
    public static final class_9139<class_9129, CicImportListDonePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, CicImportListDonePayload::count,
                    CicImportListDonePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
