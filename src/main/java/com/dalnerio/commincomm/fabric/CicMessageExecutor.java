/*
 * Fills in the message's placeholders once through CicPlaceholderResolver, picks recipients by the
 * message's recipient kind and passes each one to deliver, which wraps the text in a class_2561
 * and routes it by channel. All recipients get the same resolved string, so a %random_A_B% token
 * gives every player the same number. A recipient or channel value without a case falls into an
 * empty default branch and sends nothing.
 */
package com.dalnerio.commincomm.fabric;

import com.dalnerio.commincomm.core.CicMessageFunction;

import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5904;
import net.minecraft.server.MinecraftServer;

/**
 * Translates a platform-independent message request into actual Minecraft calls.
 */
public final class CicMessageExecutor {

    private CicMessageExecutor() {}

    /**
     * Delivers a resolved message.
     *
     * @param actorUuid UUID of the player currently acting, may be null;
     *                  used for placeholders and as target when recipient is ACTOR.
     */
    public static void send(MinecraftServer server, CicMessageFunction message, UUID actorUuid) {
        String text = CicPlaceholderResolver.resolve(server, message.getText(), actorUuid);
        switch (message.getRecipient()) {
            case ACTOR -> {
                // A null actorUuid skips the lookup, and a lookup that returns null also sends
                // nothing.
                class_3222 actor = actorUuid != null
                        ? server.method_3760().method_14602(actorUuid)
                        : null;
                if (actor != null) deliver(actor, message.getChannel(), text);
            }
            case ALL -> {
                for (class_3222 player : server.method_3760().method_14571()) {
                    deliver(player, message.getChannel(), text);
                }
            }
            case SPECIFIC -> {
                // The target is looked up by the name stored in the message; if method_14566
                // returns null, the message is dropped without an error.
                class_3222 target = server.method_3760().method_14566(message.getTargetPlayerName());
                if (target != null) deliver(target, message.getChannel(), text);
            }
            default -> {
            }
        }
    }

    private static void deliver(class_3222 player, CicMessageFunction.Channel channel, String text) {
        class_2561 component = class_2561.method_43470(text);
        switch (channel) {
            case CHAT -> player.method_43496(component);
            case ACTIONBAR -> player.method_7353(component, true);
            // TITLE does not go through a player method like the other channels: it builds a
            // class_5904 around the component and sends it through the player's field_13987.
            case TITLE -> player.field_13987.method_14364(new class_5904(component));
            default -> {
            }
        }
    }
}
