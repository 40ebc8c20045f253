/*
 * Drives the radio part of the app through Robolectric. The home tile opens the station list, and
 * its tabs, search box and filter dialog are checked by the station names each tab lays out. A tap
 * on a station row queues a start-service intent, which run() hands to a real RadioPlayingService
 * while listing it as running with the activity manager, so later taps and list refreshes see a
 * station playing. The service is then followed through its player, its "radio" preferences and
 * notification 0, whose stop button must end playback. The last tests read stations straight from
 * dbHelperRadio after installing the channel database.
 */
package tv.brarelix.stream;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The radio list, and the radio service with its notification and ClickNoti. */
public class RadioTest extends StandInTest {
    @Before
    public void giveDecoders() {
        AppHost.addDecoders();
    }

    /** Launcher, home, the "iranradio" tile; estesna is set as the start-up sets it when Turkish fails. */
    static radio_list_show openRadioList(String estesna) {
        divert home = home();
        // A null estesna leaves the preference as it is. A value is written with commit so it is
        // already stored when the tile opens the list.
        if (estesna != null) {
            home.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("estesna", estesna).commit();
        }
        home.getWindow().getDecorView().findViewWithTag("iranradio").performClick();
        return (radio_list_show) AppHost.open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * The current tab's fragment has no view until the pager creates it, so this returns null and
     * callers poll until it doesn't.
     */
    static RecyclerView page(ViewPager pager) {
        View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        return view == null ? null : view.findViewById(R.id.view_tvlistS1);
    }

    /** Shows the tab and returns its station names as laid out. */
    static List<String> names(ViewPager pager, int tab) {
        pager.setCurrentItem(tab, false);
        // Waits until layout is finished and every adapter item has a child view, so the names
        // read are complete. This holds only while a tab's stations all fit on screen; otherwise
        // the counts never match and the wait fails after three seconds.
        assertTrue(AppHost.idleUntil(() -> page(pager) != null && !page(pager).isLayoutRequested()
                && page(pager).getChildCount() == page(pager).getAdapter().getItemCount(), 3000));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < page(pager).getChildCount(); i++) {
            names.add(((TextView) page(pager).getChildAt(i).findViewById(R.id.nameTvRadio)).getText().toString());
        }
        return names;
    }

    /** The system's part for a started service: create it, deliver the start, list it as running. */
    static ServiceController<RadioPlayingService> run(Intent start) {
        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as a first start
        // would.
        ServiceController<RadioPlayingService> service =
                Robolectric.buildService(RadioPlayingService.class, start).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, RadioPlayingService.class);
        // Robolectric's activity manager lists no running services unless told to. setServices
        // replaces the list, so only the service started last is reported as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        return service;
    }

    static String uri(RadioPlayingService service) {
        return service.exoPlayer.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static boolean plays(RadioPlayingService service) {
        // READY with at least one track group means the stream was fetched and its tracks read,
        // not just that a source was set.
        return AppHost.idleUntil(() -> service.exoPlayer.getPlaybackState() == Player.STATE_READY
                && service.exoPlayer.getCurrentTrackGroups().length > 0, 10000);
    }

    static String shown(int id) {
        Application app = RuntimeEnvironment.getApplication();
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // Notification 0's RemoteViews are applied into a throwaway FrameLayout to get real views
        // whose text can be read.
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void tabsSearchFilterSortAndTapToPlayThenStop() {
        // With this estesna value, the third tab leaves out the Turkish station that
        // stationWithoutCategoryIsListed sees there.
        radio_list_show radio = openRadioList(" and love != 2 ");
        TabLayout tabs = radio.findViewById(R.id.tablayotS1);
        assertEquals(3, tabs.getTabCount());
        assertEquals("برون مرزی", ((TextView) tabs.getTabAt(2).getCustomView()).getText().toString());
        ViewPager pager = radio.findViewById(R.id.viewPagerS1);
        assertEquals(Arrays.asList("رادیو ایران", "رادیو پیام", "رادیو گفتگو"), names(pager, 0));
        assertEquals(Arrays.asList("رادیو تبریز", "رادیو اصفهان", "رادیو فارس"), names(pager, 1));
        assertEquals(Arrays.asList("رادیو عربی", "رادیو انگلیسی"), names(pager, 2)); // the Turkish one left out

        SearchView search = radio.findViewById(R.id.search);
        search.setQuery("اصفهان", false);
        // The query filters every tab: it matches one provincial station and no national one.
        assertEquals(Collections.singletonList("رادیو اصفهان"), names(pager, 1));
        assertEquals(Collections.emptyList(), names(pager, 0));
        // An empty query brings back the full lists before the filter dialog is tried.
        search.setQuery("", false);

        radio.findViewById(R.id.filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.check1)).setChecked(true); // news
        ((RadioButton) dialog.findViewById(R.id.radioButton)).setChecked(true); // by name
        dialog.findViewById(R.id.save).performClick();
        assertFalse(dialog.isShowing());
        // Filtering on news and sorting by name keeps two stations in the third tab, now in
        // reverse of their earlier order, and a single one in the first tab.
        assertEquals(Arrays.asList("رادیو انگلیسی", "رادیو عربی"), names(pager, 2));
        assertEquals(Collections.singletonList("رادیو گفتگو"), names(pager, 0));

        Application app = radio.getApplication();
        // The first tab now holds only the station with id 3. A tap first stops the service, then
        // starts it with the station as the "rdo" extra.
        page(pager).getChildAt(0).performClick();
        assertEquals(RadioPlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(3, ((tv_helper) start.getSerializableExtra("rdo")).getId());
        // The service must run, and be listed as running, for the list to mark its row as playing.
        run(start);
        assertTrue(AppHost.idleUntil(() -> ((CardView) page(pager).getChildAt(0)).getCardBackgroundColor()
                .getDefaultColor() == 0x7711ff22, 3000)); // marked as playing once the list refreshes

        page(pager).getChildAt(0).performClick(); // again: stop
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(RadioPlayingService.class.getName(), stop.getComponent().getClassName());
        assertEquals(3, ((tv_helper) stop.getSerializableExtra("rdo")).getId());
        // A second tap on the playing station only stops it; no new start is queued.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stationPlaysWithNowPlayingNotificationAndItsStopButtonEndsIt() {
        // null keeps the estesna preference as the start-up left it, so all stations are listed.
        radio_list_show radio = openRadioList(null);
        ViewPager pager = radio.findViewById(R.id.viewPagerS1);
        assertEquals("رادیو پیام", names(pager, 0).get(1));
        page(pager).getChildAt(1).performClick();
        Application app = radio.getApplication();
        ServiceController<RadioPlayingService> controller = run(shadowOf(app).getNextStartedService());
        RadioPlayingService service = controller.get();
        assertTrue(plays(service));
        assertEquals("http://radio.irantv.example/live/payam/playlist.m3u8", uri(service)); // the stored link unshifted
        // The service records that it plays and which station: "playing" holds id 2 here, and -1
        // once stopped.
        SharedPreferences prefs = app.getSharedPreferences("radio", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("play", false));
        assertEquals(2, prefs.getInt("playing", -1));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the station
        // plays.
        assertTrue((shadowOf(manager).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("رادیو پیام", shown(R.id.nameNotifiRadio));
        assertTrue(AppHost.idleUntil(() -> "خبر ساعت".equals(shown(R.id.infoNotifiRadio)), 10000)); // station's page

        AppHost.idleUntil(() -> false, 300); // the tap's own refresh has run
        // Holds the current list view so a list rebuilt by the notification's refresh can be told
        // apart by identity.
        RecyclerView listed = page(pager);
        // Drains the stop intents queued so far, so the one read after the notification tap comes
        // from that tap.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the tap stopped any station before starting this one
        }
        Notification notification = shadowOf(manager).getNotification(0);
        // The stop button is clicked on a freshly inflated copy of the content view, as a tap in
        // the notification shade would do.
        notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.stopNotifiRadio).performClick();
        assertTrue(AppHost.idleUntil(() -> page(pager) != listed, 3000)); // ClickNoti refreshed the list
        assertEquals(RadioPlayingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A stop request alone leaves the Robolectric service alive. destroy() runs onDestroy,
        // which must cancel the notification, reset both preferences and leave the player idle.
        controller.destroy(); // the system ends the stopped service
        assertNull(shadowOf(manager).getNotification(0));
        assertFalse(prefs.getBoolean("play", true));
        assertEquals(-1, prefs.getInt("playing", 0));
        assertEquals(Player.STATE_IDLE, service.exoPlayer.getPlaybackState());
    }

    @Test
    public void shortStationKeyUsesTheLiveTemplateAndFileLinkPlaysProgressively() throws Exception {
        // Installs the downloaded database so the helpers can read stations without running the
        // start-up.
        LivePlayerTest.installChannelDatabase();
        Application app = RuntimeEnvironment.getApplication();
        // The condition picks a tab's stations and "id" orders them, so the indexes below are
        // stable.
        List<tv_helper> national = new dbHelperRadio(app).dbToList(" idtab = 1", "id");
        List<tv_helper> provincial = new dbHelperRadio(app).dbToList(" idtab = 2", "id");

        // The first national station has a short key, turned into an HLS playlist through the live
        // template.
        RadioPlayingService iran = run(new Intent(app, RadioPlayingService.class).putExtra("rdo", national.get(0))).get();
        assertTrue(plays(iran));
        assertEquals("http://cdn1.live.irib.ir:1935/channel-live/smil:r-iran/playlist.m3u8", uri(iran));

        RadioPlayingService fars = run(new Intent(app, RadioPlayingService.class).putExtra("rdo", provincial.get(2))).get();
        assertTrue(plays(fars));
        assertEquals("http://radio.irantv.example/stream/fars.mp3", uri(fars));
        // A link to a plain audio file is played through a ProgressiveMediaSource rather than an
        // HLS source.
        assertTrue(fars.Source instanceof ProgressiveMediaSource);
    }

    @Test
    public void stationWithoutCategoryIsListed() {
        divert home = home();
        // Clears station 9's category in the database before the list opens. The third tab still
        // shows three stations, so a null category drops no row.
        new dbHelperRadio(home).getWritableDatabase().execSQL("UPDATE db_rd_info SET catgory = NULL WHERE id = 9");
        ViewPager pager = tile(home, "iranradio").findViewById(R.id.viewPagerS1);
        assertEquals(Arrays.asList("رادیو عربی", "رادیو ترکی", "رادیو انگلیسی"), names(pager, 2));
    }

    @Test
    public void oneStationById() throws Exception {
        LivePlayerTest.installChannelDatabase();
        // A bare id string returns a single station rather than a list.
        tv_helper payam = new dbHelperRadio(RuntimeEnvironment.getApplication()).dbToList("2");
        assertEquals("رادیو پیام", payam.getName());
        assertEquals("http://radio.irantv.example/now/payam.html", payam.getLinkList1());
        assertEquals("4", payam.getIdCatgory());
    }
}
