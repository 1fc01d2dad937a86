// The start: runs the app under Robolectric with the game stand-in. It starts the portal
// stand-in, launches the app from its launcher intent, sets the host's facts, then hands each
// line of the file named by -Dgame.calls (default stubs/game-calls.jsonl) to AndroidNDKHelper,
// as the game's native code would. After each call it prints what the game received, the
// intents started for other apps, and the toasts. Its name does not end in Test, so the plain
// test run leaves it out; the tests use its helpers to drive the app the same way.
package com.online.game.vlph.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.mitatix.classes.AndroidNDKHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameRun {
    public static final String DEVICE_ID = "358240051111110";
    /** The activities of this app that were launched since the app started, in order. */
    public static final List<Activity> launched = new ArrayList<Activity>();

    @Test
    public void run() throws Exception {
        startApp();
        int toastsSeen = 0;
        String file = System.getProperty("game.calls", "stubs/game-calls.jsonl");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty())
                continue;
            System.out.println("game -> " + line);
            for (Intent intent : call(line))
                System.out.println("intent: " + intent.toUri(0));
            List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++)
                System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    /** Starts the portal, sets the host's facts and launches the app's launcher activity. */
    public static Activity startApp() throws Exception {
        PortalServer.start();
        launched.clear();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return launch(launch);
    }

    /** One call from the game's native code, then everything that it sets going. */
    public static List<Intent> call(String json) throws Exception {
        AndroidNDKHelper.ReceiveCppMessage(json);
        return pump();
    }

    /**
     * Runs the main looper and waits for background tasks until both are idle, launching each
     * activity of this app that was started. Returns the intents started for other apps.
     */
    public static List<Intent> pump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        List<Intent> others = new ArrayList<Intent>();
        for (int quiet = 0, round = 0; quiet < 3 && round < 500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(intent);
            } else if (intent != null) {
                others.add(intent);
            }
            boolean idle = intent == null && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(idle ? 20 : 5);
        }
        return others;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("activity: " + type.getSimpleName() + " " + intent.getExtras());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        launched.add(activity);
        return activity;
    }
}
