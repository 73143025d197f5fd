package com.dalnerio.commincomm.fabric;

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;

/**
 * Hooks Fabric's chat event to dispatch pending input requests. When a player has a pending
 * input awaiting resolution, their chat message is cancelled (not broadcast) and consumed as
 * the input answer instead.
 */
public class CicChatListener {

    public void register() {
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (sender == null) return true;
            if (!CicChatInputManager.isAwaiting(sender.method_5667())) return true;

            String text = message.method_44862();
            // The entry can vanish between isAwaiting and poll, hence the null check.
            CicPendingInput pending = CicChatInputManager.poll(sender.method_5667());
            if (pending == null) return true;

            // Process on the server thread.
            if (sender.method_5682() != null) {
                // The text and pending request were captured before the hand-off, so the task
                // works on fixed values.
                sender.method_5682().execute(() -> CicInputProcessor.process(sender, pending, text));
            }
            // Cancels the broadcast whenever a request was taken, even if nothing was scheduled.
            return false;   // cancel original chat broadcast
        });
    }
}
