/*
 * Runs startActivity under Robolectric against the StubServer that StandInTest starts, and checks
 * where start-up leads. A first run writes the dbtv, en.db and mo databases and the upIran
 * preference, then opens explan; a run with files/one1 present opens divert instead. An offline
 * start shows a dialog to retry, open settings or exit, and a channel page whose link lacks its
 * token gives a toast while start-up still moves on. AppHost.waitForNextActivity drives the app
 * until the launcher starts its next screen, so the checks on files and progress come after that
 * wait.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.github.lzyzsd.circleprogress.ArcProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import stubserver.StubServer;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's start-up loader, from the app's own start. */
public class StartActivityTest extends StandInTest {
    @Test
    public void startUpLoadsChannelsAndValuesThenIntroThenHome() {
        // setup runs create, start and resume, so loading has begun before the arc is read.
        startActivity activity = Robolectric.buildActivity(startActivity.class).setup().get();
        ArcProgress arc = activity.findViewById(R.id.circle_progress);
        // The arc runs from 0 to 100, and the wait below must leave it above 0.
        assertEquals(100, arc.getMax());
        Intent next = AppHost.waitForNextActivity(activity, 20000);
        assertNotNull("start-up opens the next screen", next);
        assertEquals(explan.class.getName(), next.getComponent().getClassName());
        // A length above 0 shows that each database file was actually written, not just named.
        assertTrue(activity.getDatabasePath("dbtv").length() > 0);
        assertTrue(activity.getDatabasePath("en.db").length() > 0);
        assertTrue(activity.getDatabasePath("mo").length() > 0);
        assertFalse(activity.getSharedPreferences("data", Context.MODE_PRIVATE).getString("upIran", "").isEmpty());
        assertTrue(arc.getProgress() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ostart4).getVisibility());

        // the intro writes one1 at its end: the next start goes straight to the home page
        assertTrue(new File(activity.getFilesDir(), "one1").mkdirs() || new File(activity.getFilesDir(), "one1").exists());
        // A second launcher in the same app sandbox finds one1 and goes to divert instead of
        // explan.
        startActivity second = Robolectric.buildActivity(startActivity.class).setup().get();
        Intent home = AppHost.waitForNextActivity(second, 20000);
        assertEquals(divert.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void offlineStartAsksToRetryOrExit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, setup alone makes the launcher show its dialog, before any
        // loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        startActivity activity = Robolectric.buildActivity(startActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pstart1).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "again": still offline
        shadowOf(Looper.getMainLooper()).idle();
        // The retry builds a new dialog instance, so the check compares identity as well as
        // isShowing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // exit
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineStartGoesOnAfterTheNetworkSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored once the settings screen returns.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        startActivity activity = Robolectric.buildActivity(startActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // settings
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        shadowOf(cm).setActiveNetworkInfo(online); // the user turns the network on and comes back
        // The result code is CANCELED, so going on depends on the renewed network state, not on
        // the code.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNotNull("start-up goes on", AppHost.waitForNextActivity(activity, 20000));
    }

    @Test
    public void aTokenPageWithoutItsTokenFailsTheTurkishStep() throws Exception {
        // the first channel page has a stream link with no tkn=/&tms=
        Path www = Files.createTempDirectory("www");
        // Links every host folder of the default root into the temporary root, except
        // canlitvizle.com, which gets the one page below.
        for (File host : StubServer.defaultRoot().toFile().listFiles()) {
            if (!host.getName().equals("canlitvizle.com")) {
                Files.createSymbolicLink(www.resolve(host.getName()), host.toPath());
            }
        }
        Files.createDirectory(www.resolve("canlitvizle.com"));
        // The page's yayin URL carries no tkn= or &tms= part.
        Files.write(www.resolve("canlitvizle.com/yayinim.php?kanal=trt-1"),
                "<script>var yayin = 'http://life.tvizlehd.com/trt-1.m3u8';</script>".getBytes(StandardCharsets.UTF_8));
        // The shared static server is swapped for one serving the new root; the finally block
        // restores the default root for later tests.
        server.stop();
        server = new StubServer(www);
        server.start();
        try {
            startActivity activity = Robolectric.buildActivity(startActivity.class).setup().get();
            // nstart6 becoming visible marks that start-up reached the Turkish step.
            assertTrue(AppHost.idleUntil(() -> activity.findViewById(R.id.nstart6).getVisibility() == View.VISIBLE, 20000));
            assertEquals("مشکلی در دریافت شبکه های ترک زبان بوجود آمده است", ShadowToast.getTextOfLatestToast());
            assertNotNull("start-up goes on", AppHost.waitForNextActivity(activity, 20000));
        } finally {
            server.stop();
            server = new StubServer(StubServer.defaultRoot());
            server.start();
        }
    }
}
