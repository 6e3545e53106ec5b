/*
 * Gson's target for the chat reply; chat stays null if the reply has none.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.Chat;

public class ChatResponse {

    private Chat chat;

    public Chat getChat() {
        return chat;
    }
}
