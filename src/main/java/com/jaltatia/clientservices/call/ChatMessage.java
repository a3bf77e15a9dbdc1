package com.jaltatia.clientservices.call;

import com.jaltatia.clientservices.call.conference.Participant;

/**
 * One message of an in-conference {@link Chat}: its text, who sent it and, for a private message, whom it
 * was sent to. Created and filled by the engine.
 */
public class ChatMessage {
    private String mText;
    private Participant mSender;
    private Participant mRecipient;

    /**
     * The text of the message.
     *
     * @return the text
     */
    public String getText() {
        return mText;
    }

    /**
     * The participant who sent the message (the local user's participant for a message sent from here).
     *
     * @return the sender
     */
    public Participant getSender() {
        return mSender;
    }

    /**
     * The participant a private message was sent to.
     *
     * @return the recipient, or null for a public message
     */
    public Participant getRecipient() {
        return mRecipient;
    }
}
