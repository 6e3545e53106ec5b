/*
 * A TimerTask for repeated scheduling: each run starts an asynchronous chat request for one user
 * and passes the reply, or the failure, to the callback it was built with.
 */
package ixtevan.sport.alem.app;

import ixtevan.sport.alem.response.ChatResponse;

import java.util.TimerTask;

import retrofit2.Callback;

/**
 * Asks the server for the user's chat again and hands the answer to the chat screen.
 */
public class ChatUpdaterTask extends TimerTask {

    private final int userId;
    private final Callback<ChatResponse> callback;

    public ChatUpdaterTask(int userId, Callback<ChatResponse> callback) {
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        // enqueue returns at once, so the timer thread is not held while the request runs, and
        // Controller's executor delivers the callback on the main thread.
        Controller.getApi().chat("", userId).enqueue(callback);
    }
}
