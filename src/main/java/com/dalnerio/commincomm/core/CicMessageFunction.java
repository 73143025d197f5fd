package com.dalnerio.commincomm.core;

/**
 * Sends a text to the actor, to everyone online or to one named player, over chat, the action
 * bar or a title.
 */
public class CicMessageFunction extends CicGroupFunction {

    public enum Recipient { ACTOR, ALL, SPECIFIC }
    public enum Channel { CHAT, ACTIONBAR, TITLE }

    private final Recipient recipient;
    /**
     * Only read for SPECIFIC; kept as given (possibly null) for the other recipients.
     */
    private final String targetPlayerName;
    private final Channel channel;
    private final String text;

    /**
     * No validation here: values are stored as given.
     */
    public CicMessageFunction(Recipient recipient, String targetPlayerName, Channel channel, String text) {
        this.recipient = recipient;
        this.targetPlayerName = targetPlayerName;
        this.channel = channel;
        this.text = text;
    }

    public Recipient getRecipient() { return recipient; }
    public String getTargetPlayerName() { return targetPlayerName; }
    public Channel getChannel() { return channel; }
    public String getText() { return text; }

    @Override public Type getType() { return Type.MESSAGE; }
}
