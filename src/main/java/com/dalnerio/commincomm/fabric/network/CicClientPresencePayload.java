/*
 * Defines an empty server-to-client payload under the commincomm:client_present id. It has no
 * fields, so its codec is built around one shared instance rather than reading or writing any
 * values.
 */
package com.dalnerio.commincomm.fabric.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record CicClientPresencePayload() implements class_8710 {
    public static final class_8710.class_9154<CicClientPresencePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60654("commincomm:client_present"));

    public static final class_9139<class_9129, CicClientPresencePayload> CODEC =
            class_9139.method_56431(new CicClientPresencePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
}
