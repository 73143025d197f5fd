/*
 * Resolves the message's placeholders once, then picks recipients (the acting player, every online
 * player, or one online player found by name) and passes each to deliver, which sends the text
 * over the chosen channel. Recipients that are offline or cannot be resolved are skipped silently.
 */
package com.dalnerio.commincomm.neoforge;

import com.dalnerio.commincomm.core.CicMessageFunction;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Серверное исполнение функции отправки сообщения. Текст проходит через
 * плейсхолдеры (чтобы {@code %online%} отображал реальное значение),
 * затем доставляется получателю выбранным каналом.
 * <p>
 * Доставка через ваниль: CHAT -> {@code sendSystemMessage};
 * ACTIONBAR -> {@code displayClientMessage(..., true)}; TITLE ->
 * {@code ClientboundSetTitleTextPacket}.
 */
public final class CicMessageExecutor {

    private CicMessageExecutor() {}

    public static void send(MinecraftServer server, CicMessageFunction message, UUID actorUuid) {
        // Resolving before choosing recipients means that with ALL every player gets the same
        // %random% value and the actor's %pvar% values, not their own.
        String text = CicPlaceholderResolver.resolve(server, message.getText(), actorUuid);
        switch (message.getRecipient()) {
            case ACTOR -> {
                // With no actor UUID no lookup is made, and an offline actor also gives null, so
                // nothing is sent.
                ServerPlayer actor = actorUuid != null ? server.getPlayerList().getPlayer(actorUuid) : null;
                if (actor != null) {
                    deliver(actor, message.getChannel(), text);
                }
            }
            case ALL -> {
                for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                    deliver(player, message.getChannel(), text);
                }
            }
            case SPECIFIC -> {
                // Only online players are found; if the name matches nobody, the message is
                // dropped.
                ServerPlayer target = server.getPlayerList().getPlayerByName(message.getTargetPlayerName());
                if (target != null) {
                    deliver(target, message.getChannel(), text);
                }
            }
        }
    }

    private static void deliver(ServerPlayer player, CicMessageFunction.Channel channel, String text) {
        // A literal component shows the text as written, without parsing it as JSON component
        // markup.
        Component component = Component.literal(text);
        switch (channel) {
            case CHAT -> player.sendSystemMessage(component);
            // The true flag puts the text on the action bar above the hotbar instead of in chat.
            case ACTIONBAR -> player.displayClientMessage(component, true);
            case TITLE -> player.connection.send(new ClientboundSetTitleTextPacket(component));
        }
    }
}
