// Stand-in for the Getui push SDK's GTNotificationMessage (not served): a notification's message id.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String messageId;

    public GTNotificationMessage(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
