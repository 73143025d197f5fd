/*
 * Carries one import file from client to server as a file name and its JSON text. A client sends
 * one of these per file after receiving CicRequestImportListPayload. CicNetworking hands each one
 * to CicImportCache.addEntry, keyed by the sending player.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** One item in an import list: fileName + json. */
public record CicImportEntryPayload(String fileName, String json) implements class_8710 {
    public static final class_8710.class_9154<CicImportEntryPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:import_entry"));

    /**
     * File names are capped at 260 and JSON at 32000. Fields are encoded in the listed order and
     * passed to the constructor in that same order, so the two must stay aligned.
     */
    public static final class_9139<class_9129, CicImportEntryPayload> CODEC =
            class_9139.method_56435(
                    class_9135.method_56364(260), CicImportEntryPayload::fileName,
                    class_9135.method_56364(32000), CicImportEntryPayload::json,
                    CicImportEntryPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
