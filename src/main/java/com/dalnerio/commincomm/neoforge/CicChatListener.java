/*
 * Catches chat from players who have pending input and hides the message from chat. It then takes
 * the pending input out of the manager and queues the text for the input processor on the server
 * thread.
 */
package com.dalnerio.commincomm.neoforge;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ServerChatEvent;

public class CicChatListener {

    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        if (player == null) return;

        if (!CicChatInputManager.isAwaiting(player.getUUID())) {
            return;
        }

        // Отменяем отправку в чат
        event.setCanceled(true);

        String message = event.getMessage().getString();
        // poll can still return null if the entry was removed after the isAwaiting check. The
        // message is then dropped, since the event is already cancelled.
        CicPendingInput pending = CicChatInputManager.poll(player.getUUID());
        if (pending == null) return;

        // Обработка ввода ставится в очередь серверного треда.
        MinecraftServer server = player.getServer();
        if (server != null) {
            server.execute(() -> CicInputProcessor.process(player, pending, message));
        }
    }
}
