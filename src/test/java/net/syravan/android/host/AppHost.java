/*
 * Holds the helpers that the tests and AppStart share on top of Robolectric. launch and launchAll
 * start the manifest's launcher activity and follow, breadth first, every activity of this package
 * that it starts, idling the main looper after each. idle and idleUntil deliver main-thread work,
 * and describe, visibleTexts and screenshot read what an activity shows. The only state kept here
 * is the static server; media and connectivity are set on Robolectric's shadows, which AppStart
 * does before launch so the app meets them from its first moment.
 */
package net.syravan.android.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

/**
 * The host's part, Android's own work under Robolectric: the app's server stand-in, launching the
 * app from its manifest's launcher and every activity it starts in turn, delivering posted work,
 * and describing or drawing what is on screen. No app class is created, replaced or faked here.
 */
public final class AppHost {

    /**
     * One per JVM, shared by every caller and guarded by the synchronized startServer.
     */
    private static ApiServer server;

    private AppHost() {
    }

    /** Starts the server stand-in once for this JVM. */
    public static synchronized ApiServer startServer() throws IOException {
        // If start() throws, server stays null and the next call tries again.
        if (server == null) {
            server = new ApiServer().start();
        }
        return server;
    }

    /**
     * Launches the manifest's launcher activity, then each activity started after it, as Android
     * would, and returns the one left on top (the last one launched that did not finish).
     */
    public static Activity launch() {
        // MAIN plus LAUNCHER, limited to this package, so only this app's manifest entries can
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The system keeps a sticky connectivity broadcast, delivered to each receiver that
        // registers for it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Throws IndexOutOfBoundsException if the manifest has no launcher; when it has several,
        // the first one listed wins.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The explicit class name is what start() loads the activity by.
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        return launchAll(main);
    }

    /**
     * The device's media: its encoders, and a player that knows each file's length: a WAV file's
     * from its header, any other source's as one second.
     */
    public static void setUpMedia() {
        // The device's AAC and H.264 encoders.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        // Video buffers are 1 << 20 = 1048576 bytes. Both encoders copy their input to their
        // output unchanged.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        // Called for each data source; the path comes from the shadow's private dataSource field.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            int durationMs = 1000;
            File file = new File(path);
            // Anything that is not a file longer than a 44-byte WAV header keeps 1000 ms.
            if (file.isFile() && file.length() > 44) {
                try (RandomAccessFile wav = new RandomAccessFile(file, "r")) {
                    wav.seek(28);
                    // Offset 28 of the header holds the byte rate, stored little-endian, while
                    // readInt reads big-endian, hence reverseBytes.
                    int byteRate = Integer.reverseBytes(wav.readInt());
                    if (byteRate > 0) {
                        // In long arithmetic, so no overflow. For example, 8000 Hz mono 16-bit
                        // gives a byte rate of 16000, and 44 + 32000 bytes gives 32000 × 1000 /
                        // 16000 = 2000 ms.
                        durationMs = (int) ((file.length() - 44) * 1000 / byteRate);
                    }
                } catch (IOException e) {
                    // The lambda cannot throw a checked exception, so read failures surface
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
            // The second argument is the preparation delay, zero here, so prepare completes at
            // once.
            return new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        });
    }

    /** The device is on Wi-Fi: one connected network, named as Android names it. */
    public static void connectWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // getTypeName() reads this field, which the shadow's factory leaves unset.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Cleared first so the Wi-Fi network is the only one known and the active one.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Launches the intent and every activity of this app started from there on; returns the top
     * one.
     */
    public static Activity launchAll(Intent first) {
        // A FIFO queue gives breadth-first order. The cap of 20 launches ends chains of activities
        // that keep starting one another.
        Deque<Intent> pending = new ArrayDeque<>();
        pending.add(first);
        Activity top = null;
        for (int launched = 0; !pending.isEmpty() && launched < 20; launched++) {
            Intent intent = pending.poll();
            Activity activity = start(intent);
            // Idling after setup runs what create and resume posted, so any starts they make are
            // recorded before they are read.
            idle();
            List<Intent> started = new ArrayList<>();
            Intent next;
            // Robolectric hands back the most recent start first, so inserting each at the front
            // restores the order they were started in.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            while (shadowOf(activity).getNextStartedActivityForResult() != null) {
                // The same starts, as Robolectric also lists them with their request codes.
            }
            for (Intent startedIntent : started) {
                // Other apps' screens (the system's permission dialog, say) are not this app's.
                if (startedIntent.getComponent() != null
                        && startedIntent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    pending.add(startedIntent);
                }
            }
            // An activity that finishes, such as one that starts the next and closes, never
            // becomes top. If every launched activity finishes, null is returned.
            if (!activity.isFinishing()) {
                top = activity;
            }
        }
        return top;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // Throws ClassCastException later if the named class is not an Activity.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup() takes the activity through create, start, post-create, resume and visible.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is posted to the main thread now. */
    public static void idle() {
        // Runs only the tasks due at the looper's current time; delayed ones wait until idleUntil
        // advances the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delivers the main thread's work (server replies included) until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // A wall-clock deadline is used because server replies arrive from other threads in real
        // time. With AppStart's 1500 ms and a condition that is never true, this runs about 75
        // rounds before giving up.
        long deadline = System.currentTimeMillis() + timeoutMs;
        // A condition already true returns true without delivering anything.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // Each round advances the looper's clock by 50 ms and then sleeps 20 ms of real time,
            // so replies can be posted in between.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller before giving up.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** The activity, its fragments and the texts visible on screen. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("Activity: ").append(activity.getClass().getSimpleName()).append('\n');
        // Every framework fragment is listed, but support fragments only when visible; the output
        // runs activity, fragments, then texts.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            out.append("Fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
        }
        if (activity instanceof FragmentActivity) {
            for (android.support.v4.app.Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (fragment.isVisible()) {
                    out.append("Fragment: ").append(fragment.getClass().getSimpleName()).append('\n');
                }
            }
        }
        for (String text : visibleTexts(activity.getWindow().getDecorView())) {
            out.append("Text: ").append(text).append('\n');
        }
        return out.toString();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; text fields count as TextView and are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView().getRootView();
        // A window that is not laid out has zero size, and createBitmap then throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file needs a parent directory. mkdirs returns false when it already exists, and that
        // result is ignored.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
