// The phone's screen and finger (a stand-in for the device, not part of the app). Run by
// Robolectric (mvn test -Dtest=Phone [-Dscript=FILE]), it starts the backend stand-in, launches
// StartActivity, follows the started activities, waits for network answers and prints the screen,
// saving screenshots in target/phone/. Script commands, one a line: tap ID|TEXT, type ID TEXT
// ({sms} stands for the last SMS code), dialog TEXT, pull ID, back, push TITLE|BODY,
// wait SECONDS, show.
package phone;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.google.firebase.messaging.RemoteMessage;

import ixtevan.sport.alem.MessagingService;
import ixtevan.sport.alem.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    /** The backend's data file, a fresh copy for this phone. */
    public Path data;
    /** What the app started outside itself, such as a dial. */
    public final List<Intent> started = new ArrayList<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int toasts, sms, shots;
    private String smsCode = "", notifications = "";

    @Test
    public void run() throws Exception {
        start();
        show();
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Paths.get(script))) {
                if (!line.isBlank() && !stack.isEmpty()) {
                    System.out.println("> " + line.trim());
                    command(line.trim());
                }
            }
        }
    }

    /** Starts the backend and launches the app, as a tap on its icon. */
    public void start() throws IOException {
        data = Backend.start();
        open(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        settle();
    }

    public Activity current() {
        return stack.peek().get();
    }

    public void command(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "tap": tap(find(arg, true)); break;
            case "dialog": tap(find(arg, false)); break;
            case "type": {
                String[] parts = arg.split(" ", 2);
                ((TextView) find(parts[0], true)).setText(parts.length > 1 ? parts[1].replace("{sms}", smsCode) : "");
                break;
            }
            // Only calls the listener held in mListener. A real swipe on SwipeRefreshLayout first
            // sets it refreshing and shows the spinner, which is skipped here, so isRefreshing is
            // true only if the app sets it.
            case "pull": ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(find(arg, true), "mListener")).onRefresh(); break;
            // Calls onBackPressed directly, so unlike the back key on a device no key event is
            // dispatched, and onKeyDown or dispatchKeyEvent overrides are not reached.
            case "back": current().onBackPressed(); break;
            case "push": {
                String[] parts = arg.split("\\|", 2);
                Robolectric.buildService(MessagingService.class).create().get()
                        .onMessageReceived(new RemoteMessage(Map.of("title", parts[0], "body", parts.length > 1 ? parts[1] : ""), null));
                break;
            }
            case "wait": settle(Long.parseLong(arg) * 1000); return;
            case "show": show(); return;
            default: throw new IllegalArgumentException("unknown command: " + line);
        }
        settle();
    }

    /** Taps a view as a finger would: its nearest clickable holder, or the list row it stands in. */
    private void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                // performClick() runs the click listener without any touch events, unlike a finger
                // on a device, so touch listeners and pressed states never run.
                v.performClick();
                return;
            }
        }
    }

    /** The shown view with this id name, or else with this text: in the open dialog, then (when screen) on the screen. */
    private View find(String name, boolean screen) {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (screen) {
            roots.add(current().getWindow().getDecorView());
        }
        int id = current().getResources().getIdentifier(name, "id", current().getPackageName());
        for (View root : roots) {
            View view = find(root, name, id);
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("not on the screen: " + name);
    }

    private View find(View view, String name, int id) {
        if (!visible(view)) {
            return null;
        }
        if ((id != 0 && view.getId() == id) || (view instanceof TextView && name.equals(String.valueOf(((TextView) view).getText())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown, and of a pager only the page in view; a list's rows below count, as a finger scrolls to them. */
    private boolean visible(View view) {
        return view.isShown() && !(view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX());
    }

    /** Lets the main thread run and the network answer, until nothing waits any more (10 s at most). */
    public void settle() {
        long start = System.currentTimeMillis();
        int quiet = 0;
        while ((quiet < 3 || System.currentTimeMillis() - start < 500) && System.currentTimeMillis() - start < 10000) {
            step();
            if (stack.isEmpty()) {
                System.out.println("== the app is closed");
                return;
            }
            quiet = busy(current().getWindow().getDecorView()) ? 0 : quiet + 1;
        }
    }

    public void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Steps until the condition holds, 10 s at most. */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            step();
        }
    }

    private boolean busy(View view) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof ProgressDialog && dialog.isShowing()) {
            return true;
        }
        if (view instanceof SwipeRefreshLayout && view.isShown() && ((SwipeRefreshLayout) view).isRefreshing()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (busy(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // Each step sleeps 20 ms but advances the main looper's clock by 100 ms, so the app's
        // delays pass about five times faster than on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        follow();
        if (!stack.isEmpty()) {
            frame(current().getWindow().getDecorView());
        }
    }

    /** Moves on what scrolls, as drawing a frame does. */
    private void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Opens what the app started, closes what it finished, and tells what came up. */
    private void follow() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            Intent next;
            while ((next = shadowOf(controller.get()).getNextStartedActivity()) != null) {
                if (next.getComponent() == null) {
                    System.out.println("started: " + next.getAction() + " " + next.getData());
                    // Intents without a component are only recorded; a device would resolve them
                    // to another app, such as the dialer.
                    started.add(next);
                } else {
                    open(next);
                }
            }
            if (controller.get().isFinishing()) {
                boolean top = controller == stack.peek();
                stack.remove(controller);
                (top ? controller.pause() : controller).stop().destroy();
                if (top && !stack.isEmpty()) {
                    stack.peek().resume();
                }
            }
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("SMS");
        for (; sms < messages.size(); sms++) {
            System.out.println("sms: " + messages.get(sms).msg);
            smsCode = messages.get(sms).msg.replaceAll(".*: ", "");
        }
        StringBuilder posted = new StringBuilder();
        for (Notification n : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            posted.append("notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(" | ").append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
        }
        if (!posted.toString().equals(notifications)) {
            notifications = posted.toString();
            System.out.print(notifications);
        }
    }

    /** Opens an activity as the app's startActivity would. */
    public void open(Intent intent) {
        try {
            if (!stack.isEmpty() && !current().isFinishing()) {
                // A covered activity is only paused here and is stopped only once it finishes.
                // Android also stops an activity as soon as a full-screen one covers it.
                stack.peek().pause();
            }
            stack.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen's shown texts (with their view ids) and the open dialog's. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** Prints the screen and saves a screenshot. */
    private void show() throws IOException {
        System.out.print(screen());
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Only the activity's window is drawn, so an open dialog is missing from the screenshot,
        // unlike a screenshot taken on a device.
        root.draw(new Canvas(bitmap));
        File file = new File("target/phone/" + (++shots) + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + file);
    }

    private void texts(View view, StringBuilder out) {
        if (!visible(view)) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                out.append("  ").append(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
