/*
 * Defines an empty server-to-client payload that CicNetworking.requestImportList sends to start an
 * import upload. The client replies with import entries and then a done marker, both handled in
 * CicNetworking.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server asks client to send its import entries. */
public record CicRequestImportListPayload() implements class_8710 {
    public static final class_8710.class_9154<CicRequestImportListPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:request_import_list"));

    /**
     * With no fields, the codec is built from one shared instance.
     */
    public static final class_9139<class_9129, CicRequestImportListPayload> CODEC =
            class_9139.method_56431(new CicRequestImportListPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
