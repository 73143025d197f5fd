/*
 * Carries an export from the server to a client as three strings: a kind, a name and the JSON
 * text. CicNetworking.sendExport builds it only after checking that the client can receive this
 * channel. The codec turns the record to and from the wire field by field.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CicExportToClientPayload(String kind, String name, String json) implements class_8710 {
    public static final class_8710.class_9154<CicExportToClientPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:export_to_client"));

    /**
     * The numbers 32, 256 and 32000 cap each field's length. The codec encodes the fields in the
     * order listed and rebuilds the record through the constructor, so this order must match the
     * record components.
     */
    public static final class_9139<class_9129, CicExportToClientPayload> CODEC =
            class_9139.method_56436(
                    class_9135.method_56364(32), CicExportToClientPayload::kind,
                    class_9135.method_56364(256), CicExportToClientPayload::name,
                    class_9135.method_56364(32000), CicExportToClientPayload::json,
                    CicExportToClientPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
