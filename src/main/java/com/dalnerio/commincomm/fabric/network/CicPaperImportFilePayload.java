/*
 * Carries one import file from client to server as a file name and its JSON text. It has the same
 * fields and limits as CicImportEntryPayload but its own commincomm:paper_import_file id.
 * CicNetworking registers it in the client-to-server direction.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client-sent import file: fileName + json. */
public record CicPaperImportFilePayload(String fileName, String json) implements class_8710 {
    public static final class_8710.class_9154<CicPaperImportFilePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:paper_import_file"));

    /**
     * Capped at 260 characters for the name and 32000 for the JSON. The encoding order follows the
     * record components so that decoding can feed the constructor directly.
     */
    public static final class_9139<class_9129, CicPaperImportFilePayload> CODEC =
            class_9139.method_56435(
                    class_9135.method_56364(260), CicPaperImportFilePayload::fileName,
                    class_9135.method_56364(32000), CicPaperImportFilePayload::json,
                    CicPaperImportFilePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
