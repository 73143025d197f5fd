/*
 * Runs the client side of the export and import exchanges. handleExport saves an incoming config
 * through CicClientFileStore and tells the player either the saved file name or the error.
 * handleImportRequest scans the save folder and sends each file found to the server as its own
 * entry message, then sends a done message carrying the count. With no local player, both methods
 * still do their file and network work but show no chat message.
 */
package com.dalnerio.commincomm.neoforge.client;

import com.dalnerio.commincomm.neoforge.network.CicExportToClientMsg;
import com.dalnerio.commincomm.neoforge.network.CicImportEntryMsg;
import com.dalnerio.commincomm.neoforge.network.CicImportListDoneMsg;
import com.dalnerio.commincomm.neoforge.network.CicNetworking;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

public final class CommInCommNeoForgeClient {
    private CommInCommNeoForgeClient() {}

    public static void handleExport(CicExportToClientMsg msg) {
        LocalPlayer player = Minecraft.getInstance().player;
        try {
            Path written = CicClientFileStore.write(msg.kind(), msg.name(), msg.json());
            if (player != null) {
                player.displayClientMessage(Component.translatable("commincomm.msg.save_local_ok", written.getFileName().toString()), false);
            }
        } catch (IOException ex) {
            if (player != null) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null as the argument.
                player.displayClientMessage(Component.translatable("commincomm.msg.save_local_fail", String.valueOf(ex.getMessage())), false);
            }
        }
    }

    public static void handleImportRequest() {
        LocalPlayer player = Minecraft.getInstance().player;
        List<CicClientFileStore.ScannedFile> files = CicClientFileStore.scan();

        for (CicClientFileStore.ScannedFile file : files) {
            CicNetworking.sendToServer(new CicImportEntryMsg(file.fileName(), file.content()));
        }
        // This is sent after all entries, and even when none were found, because the server's
        // handler for it is what calls finishAndOpen for this player.
        CicNetworking.sendToServer(new CicImportListDoneMsg(files.size()));

        if (files.isEmpty() && player != null) {
            player.displayClientMessage(Component.translatable("commincomm.msg.import_none_found"), false);
        }
    }
}
