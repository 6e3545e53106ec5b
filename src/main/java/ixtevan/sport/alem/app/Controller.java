/*
 * Holds process-wide helpers: one lazily built Retrofit client for Api, the rule that turns stored
 * image paths into full urls, and the list of subscribed topics, kept as JSON through SPManager.
 * Adding or removing a topic always reads the current list, changes it, and writes the whole list
 * back.
 */
package ixtevan.sport.alem.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.models.Subscribes;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Controller {

    /**
     * The server address: the backend stand-in on this machine.
     */
    public static final String BASE_URL = "http://localhost:8765/";

    private static final String SUBSCRIBES = "subscribes";

    /**
     * Built on first use and then reused by every caller.
     */
    private static Api api;

    public static Api getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers reach the screens on the main thread
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * An absolute url stays as it is; a stored path gets the server address in front.
     */
    public static String getUrl(String path) {
        // Any path that starts with "http", including "https", is kept as it is; "img/1.jpg"
        // becomes BASE_URL followed by "img/1.jpg". A null path throws here, so callers check for
        // null first.
        return path.startsWith("http") ? path : BASE_URL + path;
    }

    public static Subscribes getSubscribes(Context context) {
        String json = SPManager.getInstance(context).getData(SUBSCRIBES);
        // If nothing has been saved yet, this returns a new Subscribes, whose topic list starts
        // empty.
        return json == null ? new Subscribes() : new Gson().fromJson(json, Subscribes.class);
    }

    public static void addSubscibes(Context context, String topic) {
        Subscribes subscribes = getSubscribes(context);
        // The list allows duplicates, so adding the same topic twice stores it twice.
        subscribes.getScribes().add(topic);
        SPManager.getInstance(context).setdata(SUBSCRIBES, new Gson().toJson(subscribes));
    }

    public static void removeSubscibes(Context context, String topic) {
        Subscribes subscribes = getSubscribes(context);
        // ArrayList.remove(Object) takes out only the first matching entry; a topic that is not in
        // the list changes nothing, though the list is still written back.
        subscribes.getScribes().remove(topic);
        SPManager.getInstance(context).setdata(SUBSCRIBES, new Gson().toJson(subscribes));
    }
}
