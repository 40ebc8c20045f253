package tv.brarelix.stream;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalTime;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live player, opened by a channel card; the stream and guide rules it rests on. */
public class LivePlayerTest extends StandInTest {
    @Before
    public void giveDecoders() {
        AppHost.addDecoders();
    }

    /** The channel database as the start-up downloads it, for the rule tests that skip the start. */
    static void installChannelDatabase() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("dbtv");
        db.getParentFile().mkdirs();
        Files.copy(StubServer.defaultRoot().resolve("backend.example/dd"), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    static tv_helper channel(int id) {
        return new dbHelperTV(RuntimeEnvironment.getApplication()).dbToList("" + id);
    }

    /** ShowInfoTv as a channel card starts it (addpter_tvList): the channel under its tab's key, and the list. */
    static ShowInfoTv openAsCard(tv_helper channel) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ShowInfoTv.class);
        intent.putExtra(channel.getIdTab().equals("1") || channel.getIdTab().equals("2") ? "ListLink" : "linkplayIDTAB3", channel);
        intent.putExtra("tvList", (Serializable) new dbHelperTV(app).dbToList());
        return Robolectric.buildActivity(ShowInfoTv.class, intent).setup().get();
    }

    static String uri(ShowInfoTv tv) {
        return tv.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    /** The player asked the stand-in for this playlist, read its segment and plays; no overlay shows. */
    static void assertPlays(ShowInfoTv tv, String playlist) {
        assertTrue(playlist, AppHost.idleUntil(() -> tv.player.getCurrentMediaItem() != null && playlist.equals(uri(tv))
                && tv.player.getPlaybackState() == Player.STATE_READY, 10000));
        assertTrue(tv.player.getCurrentTrackGroups().length > 0);
        assertEquals(View.INVISIBLE, tv.loadingL.getVisibility());
        assertEquals(View.INVISIBLE, tv.errorL.getVisibility());
        assertEquals(1, tv.turnbtn.getTag());
    }

    /** The guide page's eight programmes fill the guide list, which is in the drawer with its button shown. */
    static void assertGuide(ShowInfoTv tv, String first) {
        assertTrue(AppHost.idleUntil(() -> tv.infoItem.size() >= 8, 10000));
        assertEquals(8, tv.infoItem.size());
        assertEquals(first, tv.infoItem.get(0).getNameProgram());
        assertSame(tv.drawerLayout, tv.recyclerView.getParent());
        assertEquals(8, tv.recyclerView.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tv.imageInfo.getVisibility());
    }

    /** Idles with the screen drawn at each step, as a device draws its frames (a drawer slides while drawn). */
    static boolean drawnUntil(Activity activity, BooleanSupplier condition) {
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        return AppHost.idleUntil(() -> {
            activity.getWindow().getDecorView().draw(new Canvas(frame));
            return condition.getAsBoolean();
        }, 3000);
    }

    /** The open drawer's first row draws its text light on the drawer's near-black. */
    static void assertLightText(RecyclerView drawer, int text) {
        int colour = ((TextView) drawer.getChildAt(0).findViewById(text)).getCurrentTextColor();
        assertTrue(Integer.toHexString(colour), Color.luminance(colour) > 0.5f);
    }

    /** Taps the channel's row in the channel drawer. */
    static void switchTo(ShowInfoTv tv, String name) {
        int pos = 0;
        while (!name.equals(tv.tvItem.get(pos).getName())) {
            pos++;
        }
        int row = pos;
        tv.recyclerViewTvList.scrollToPosition(row);
        assertTrue(AppHost.idleUntil(() -> tv.recyclerViewTvList.findViewHolderForAdapterPosition(row) != null, 3000));
        tv.recyclerViewTvList.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertEquals(name, tv.TitleTextView.getText().toString());
    }

    @Test
    public void channelCardPlaysEachKindOfStreamWithGuideAndDrawerSwitches() throws Exception {
        divert home = home();
        home.getWindow().getDecorView().findViewWithTag("irantv").performClick();
        tv_list_show list = (tv_list_show) AppHost.open(shadowOf(home).getNextStartedActivity());
        ViewPager pager = list.findViewById(R.id.viewPagerS1);
        RecyclerView cards = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.view_tvlistS1);
        assertTrue(AppHost.idleUntil(() -> cards.getChildCount() > 0, 3000));
        View card = cards.getChildAt(0);
        assertEquals("شبکه یک", ((TextView) card.findViewById(R.id.nameTv)).getText().toString());
        card.findViewById(R.id.cardViewTv).performClick();

        ActivityController<ShowInfoTv> controller =
                Robolectric.buildActivity(ShowInfoTv.class, shadowOf(list).getNextStartedActivity()).setup();
        ShowInfoTv tv = controller.get();
        // the Iranian template from the start-up with yourtv = the channel's tag
        assertPlays(tv, "http://hls.irantv.example/live/tv1/playlist.m3u8");
        assertEquals("شبکه یک", tv.TitleTextView.getText().toString());
        assertGuide(tv, "مستند طبیعت");
        tv.imageInfo.performClick();
        assertTrue(drawnUntil(tv, () -> tv.drawerLayout.isDrawerOpen(tv.recyclerView)));
        assertLightText(tv.recyclerView, R.id.NameProgram);
        tv.onBackPressed(); // closes the guide first
        assertTrue(drawnUntil(tv, () -> !tv.drawerLayout.isDrawerVisible(tv.recyclerView)));
        assertFalse(tv.isFinishing());

        tv.turnbtn.performClick();
        assertTrue(AppHost.idleUntil(() -> Integer.valueOf(0).equals(tv.turnbtn.getTag()), 3000));
        assertFalse(tv.player.getPlayWhenReady());
        tv.turnbtn.performClick();
        assertTrue(AppHost.idleUntil(() -> Integer.valueOf(1).equals(tv.turnbtn.getTag()), 3000));
        assertTrue(tv.player.getPlayWhenReady());

        tv.menuButton.performClick();
        assertTrue(drawnUntil(tv, () -> tv.drawerLayout.isDrawerOpen(tv.recyclerViewTvList)));
        assertLightText(tv.recyclerViewTvList, R.id.nameTvS2);
        switchTo(tv, "شبکه خبر");
        assertPlays(tv, "http://hls.irantv.example/live/khabar/playlist.m3u8");
        assertGuide(tv, "صبح بخیر");
        switchTo(tv, "شبکه نمایش"); // its tag is the playlist itself
        assertEquals(Player.STATE_BUFFERING, tv.player.getPlaybackState()); // the new stream loads:
        assertEquals(View.VISIBLE, tv.loadingL.getVisibility()); // the listener shows the loading overlay
        assertEquals(View.INVISIBLE, tv.errorL.getVisibility());
        assertPlays(tv, "http://hls.irantv.example/direct/namayesh/index.m3u8");
        assertGuide(tv, "فیلم سینمایی");
        switchTo(tv, "ماهواره آوا"); // source "-1": the tag
        assertPlays(tv, "http://hls.sattv.example/ava/index.m3u8");
        switchTo(tv, "تی آر تی ۱"); // source "5": the Turkish token pair the start-up read
        assertPlays(tv, "http://life.tvizlehd.com/trt-1.m3u8?tkn=Xq7bT2mK9pLw&tms=1700000000");
        switchTo(tv, "اخبار جهان"); // source "6": the tag
        assertPlays(tv, "http://live.sattv.example/worldnews/playlist.m3u8");

        controller.pause(); // the player is stopped while play is still asked for: the error overlay
        assertTrue(AppHost.idleUntil(() -> tv.errorL.getVisibility() == View.VISIBLE, 3000));
        assertEquals(View.INVISIBLE, tv.loadingL.getVisibility());
        controller.resume(); // back in the player: the same stream plays again
        assertPlays(tv, "http://live.sattv.example/worldnews/playlist.m3u8");

        // leaving ends the player's thread and the guide bar's timer
        Thread playback = tv.player.getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        assertTrue(AppHost.idleUntil(() -> !playback.isAlive(), 3000));
        int progress = tv.LenghProgresBar.getProgress();
        Thread.sleep(2100);
        assertEquals(progress, tv.LenghProgresBar.getProgress());
    }

    @Test
    public void templateFetchedWhenNoneStoredAndChannelWithoutSourcePlaysNothing() throws Exception {
        installChannelDatabase();
        ShowInfoTv tv = openAsCard(channel(2));
        assertTrue(AppHost.idleUntil(() -> tv.player.getCurrentMediaItem() != null, 10000));
        assertEquals("http://hls.irantv.example/live/khabar/playlist.m3u8", uri(tv));
        assertEquals("http://hls.irantv.example/live/yourtv/playlist.m3u8",
                tv.getSharedPreferences("data", Context.MODE_PRIVATE).getString("upIran", null));

        ShowInfoTv cam = openAsCard(channel(17)); // source "6" with no link
        assertEquals("source nist", ShadowToast.getTextOfLatestToast());
        assertNull(cam.player.getCurrentMediaItem());
    }

    @Test
    public void guidePageParseMarksTheProgrammeOnAirAndPageWithoutListFallsBack() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran")); // lengths read the same in any zone
        try {
            guideInThisZone();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    void guideInThisZone() throws Exception {
        installChannelDatabase();
        // programmes change every three hours: keep clear of a changeover second
        while (LocalTime.now().toSecondOfDay() % 10800 < 3 || LocalTime.now().toSecondOfDay() % 10800 > 10795) {
            Thread.sleep(1000);
        }
        ShowInfoTv tv = openAsCard(channel(1));
        assertTrue(AppHost.idleUntil(() -> tv.infoItem.size() == 8, 10000));
        int now = LocalTime.now().toSecondOfDay();
        int onAir = now / 10800;
        String[] names = {"مستند طبیعت", "صبح بخیر", "اخبار نیمروز", "فیلم سینمایی", "برنامه کودک", "اخبار شامگاهی",
                "گفتگوی ویژه", "موسیقی شبانه"};
        for (int k = 0; k < 8; k++) {
            infoChannel programme = tv.infoItem.get(k);
            assertEquals(names[k], programme.getNameProgram());
            assertEquals(names[k] + "، پخش از شبکه یک", programme.getExplanationProgram());
            assertEquals(String.format("%02d:00:00", 3 * k), programme.getStartProgram());
            assertEquals(Integer.signum(k - onAir), programme.getPlaying()); // ended -1, on air 0, to come 1
            assertEquals(k == 7 ? "02:59:59" : "03:00:00", programme.getLenghProgram());
        }
        long toEnd = Long.parseLong(tv.infoItem.get(onAir).getToEndProgram()) / 1000;
        assertEquals(String.format("%02d:%02d:%02d", toEnd / 3600, toEnd / 60 % 60, toEnd % 60),
                tv.infoItem.get(onAir).getShowToEndProgram());
        int length = onAir == 7 ? 10799 : 10800;
        assertEquals(length * 1000L, Long.parseLong(tv.infoItem.get(onAir).getLengh()));
        assertEquals(length, tv.LenghProgresBar.getMax());
        assertEquals(now - onAir * 10800, tv.LenghProgresBar.getProgress(), 3); // seconds since it began
        assertEquals(View.VISIBLE, tv.LenghProgresBar.getVisibility());

        // rows tapped open and scrolled past: a row bound again shows closed with no text, so a tap opens it
        RecyclerView guide = tv.recyclerView;
        guide.scrollToPosition(0);
        for (int step = 0; step < 30; step++) {
            AppHost.idleUntil(() -> false, 60);
            for (int c = 0; c < guide.getChildCount(); c++) {
                TextView about = guide.getChildAt(c).findViewById(R.id.ProgramDescrip);
                assertEquals("row " + guide.getChildAdapterPosition(guide.getChildAt(c)), about.getText().length() > 0, about.getHeight() > 1);
                if (about.getText().length() == 0) {
                    guide.getChildAt(c).performClick();
                }
            }
            guide.scrollBy(0, 100);
        }

        tv_helper noList = channel(3);
        noList.setLinkList1("http://guide.irantv.example/varzesh.html"); // a guide page with no programme list
        tv.creatInfoTv(noList);
        assertTrue(AppHost.idleUntil(() -> tv.infoItem.size() == 1, 10000));
        assertEquals("اطلاعات برنامه ها در دسترس نمیباشد", tv.infoItem.get(0).getNameProgram());
        assertNull(tv.recyclerView.getParent());
        assertEquals(View.INVISIBLE, tv.imageInfo.getVisibility());
        assertEquals(View.INVISIBLE, tv.LenghProgresBar.getVisibility());
        tv.creatInfoTv(channel(1)); // the next guide puts the list back in the drawer
        assertTrue(AppHost.idleUntil(() -> tv.infoItem.size() == 8, 10000));
        assertSame(tv.drawerLayout, tv.recyclerView.getParent());
        // the bar moves a second each second, however many guides were loaded
        int start = tv.LenghProgresBar.getProgress();
        Thread.sleep(3000);
        int moved = tv.LenghProgresBar.getProgress() - start;
        assertTrue("" + moved, moved >= 2 && moved <= 4);
    }
}
