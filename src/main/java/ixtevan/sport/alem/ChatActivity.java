/*
 * Runs the user's chat with the administration. It fetches the chat for the stored user "id" and
 * shows its messages in an AdminChatAdapter. It fetches again on pull-to-refresh and through a
 * ChatUpdaterTask scheduled on a Timer. A sent message is added to the list at once and removed
 * again with removeLast if the send cannot go through. The chat field, filled by each successful
 * fetch, supplies the id that sendMessage needs, so a send before the first successful fetch is
 * rolled back. The timer is created in load and cancelled in onDestroy.
 */
package ixtevan.sport.alem;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ixtevan.sport.alem.adapters.recycler.AdminChatAdapter;
import ixtevan.sport.alem.app.ChatUpdaterTask;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.models.Chat;
import ixtevan.sport.alem.models.Message;
import ixtevan.sport.alem.response.ChatResponse;
import ixtevan.sport.alem.response.StandartResponse;

import java.util.ArrayList;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatActivity extends AppCompatActivity {

    private AdminChatAdapter adminChatAdapter;
    private SwipeRefreshLayout refreshLayout;
    private NestedScrollView nestedScrollView;
    /**
     * Null until the first successful fetch; each later successful fetch replaces it with the
     * server's copy.
     */
    private Chat chat;
    private Timer timer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getResources().getString(R.string.administration));
        }

        init();
        load();
    }

    private void load() {
        refreshLayout.setRefreshing(true);
        // One callback serves both the immediate fetch and the ChatUpdaterTask. Every successful
        // response hands the server's full message list to setData.
        Callback<ChatResponse> callback = new Callback<ChatResponse>() {

            @Override
            public void onResponse(Call<ChatResponse> call, Response<ChatResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    chat = response.body().getChat();
                    adminChatAdapter.setData(chat.getMessages());
                } else {
                    Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ChatResponse> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
                Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        };

        Controller.getApi().chat("", SPManager.getInstance(this).getIntData("id")).enqueue(callback);

        // Cancelling the previous timer keeps pull-to-refresh from stacking periodic updaters, so
        // each call to load leaves exactly one running.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run has a delay of 0, then it repeats every 20000 ms (20 seconds) under
        // Timer's fixed-rate scheduling.
        timer.scheduleAtFixedRate(new ChatUpdaterTask(SPManager.getInstance(this).getIntData("id"), callback), 0, 20000);
    }

    @Override
    protected void onDestroy() {
        // timer is always set here, because onCreate calls load before the activity can be
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    private void init() {
        nestedScrollView = findViewById(R.id.nested);

        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::load);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorAccent));

        adminChatAdapter = new AdminChatAdapter(this, new ArrayList<>());

        RecyclerView recyclerView = findViewById(R.id.chat_recycler);
        recyclerView.setAdapter(adminChatAdapter);

        findViewById(R.id.message_send).setOnClickListener(v -> {
            AppCompatEditText editText = findViewById(R.id.message_edit_text);
            // Needs at least two characters, so "a" is ignored and "ok" is sent. The scroll below
            // runs in either case.
            if (editText.getText() != null && editText.getText().length() > 1){
                Message message = new Message();
                message.setText(String.valueOf(editText.getText()));
                // Marks the local copy as the user's own message (admin 0), the same flag value
                // that is sent with messageAdd.
                message.setAdmin(0);
                adminChatAdapter.addMessage(message);
                editText.setText("");
                sendMessage(message.getText());
            }
            // Posted so the scroll runs after the view has handled the row that was just added.
            nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        });

    }

    private void sendMessage(String message) {

        if (chat == null) {
            // The click handler already added the message, so it is taken back here when there is
            // no chat id to send to.
            adminChatAdapter.removeLast();
            Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        refreshLayout.setRefreshing(true);
        Controller.getApi()
                .messageAdd("", chat.getId(), message , 0)
                .enqueue(new Callback<StandartResponse>() {
                    @Override
                    public void onResponse(Call<StandartResponse> call, Response<StandartResponse> response) {

                        Log.e("SPORT/ALEM", String.valueOf(response.code()));

                        if (!response.isSuccessful() || response.body() == null){
                            Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            // Rolls back the row added on click. A successful send leaves the row
                            // in place until the next fetch calls setData.
                            adminChatAdapter.removeLast();
                        }

                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<StandartResponse> call, Throwable t) {
                        refreshLayout.setRefreshing(false);
                        if (t.getMessage() != null) {
                            Log.e("SPORT/ALEM", t.getMessage());
                        }
                        adminChatAdapter.removeLast();
                        Toast.makeText(ChatActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
