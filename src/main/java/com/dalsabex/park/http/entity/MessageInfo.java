/*
 * Plain serializable holder for one message, with a getter and a setter for each field and no
 * parsing or checks of its own.
 */
package com.dalsabex.park.http.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer, so an ID that was never set reads as null.
     */
    private Integer messageId;

    private String messageName;

    private String messageContent;

    private String messageTime;

    /**
     * 0 public, 1 private.
     */
    private int messageType;

    public Integer getMessageId() {
        return messageId;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    /**
     * An int, so a message whose type was never set reads as 0, the public case.
     */
    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
