/*
 * Base for the Robolectric tests. Before each test it wipes the download folder, resets C.type and
 * drops the static singletons by reflection, so every test builds new ones; afterwards it stops
 * the local web server. Subclasses call serve to answer HTTP on port 80 from a folder, launch to
 * run the launcher, and waitFor to pump the main looper while background work finishes.
 */
package com.bravitra.peretanguy.hymnal;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.bravitra.peretanguy.hymnal.db.HymnalDBManager;
import com.bravitra.peretanguy.hymnal.manager.MediaManager;
import com.bravitra.peretanguy.hymnal.manager.VolleyManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.WebServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from a fresh app: the singletons that outlive Robolectric's application are
 * dropped, and the stand-in web server of stubs/ answers on port 80 while the test runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final File WWW = new File("stubs/www");
    protected File downloads;
    private HttpServer server;

    @Before
    public void freshApp() throws Exception {
        downloads = new File(RuntimeEnvironment.getApplication().getString(R.string.download_path));
        downloads.getParentFile().mkdirs();
        // Also run first, so files left by an earlier run cannot make a download test start part
        // way through.
        clear();
        // Static, so a switch made in one test would otherwise carry into the next.
        C.type = "old";
        VolleyManager volley = (VolleyManager) take(VolleyManager.class, "instance");
        // The old queue is stopped so its threads cannot deliver responses into the next test's
        // fresh app.
        if (volley != null) volley.getRequestQueue().stop();
        // Field names are matched as strings; renaming instance or mInstance makes every test fail
        // with NoSuchFieldException.
        take(HymnalDBManager.class, "instance");
        take(MediaManager.class, "mInstance");
    }

    /** Stops the server and removes the download folder that DlgDownload makes. */
    @After
    public void clear() {
        if (server != null) server.stop(0);
        // listFiles returns null when the folder is absent; only plain files are removed, so the
        // folder is deleted only once it is empty.
        File[] files = downloads.listFiles();
        if (files != null) for (File file : files) file.delete();
        downloads.delete();
    }

    protected void serve(File root) throws Exception {
        server = WebServer.start(80, root);
    }

    /** Starts the manifest's launcher activity and returns the intent it goes on with. */
    protected static Intent launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        final Activity intro = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        // The launcher finishes only after its update check answers, whichever way, so this waits
        // for that network round trip.
        waitFor(intro::isFinishing);
        return shadowOf(intro).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep make up the limit. Idling runs posted main-thread work,
        // such as Volley deliveries and handler posts, between checks.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }

    private static Object take(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }
}
