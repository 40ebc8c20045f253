/*
 * Drives the about, Read and web-page screens from the home screen under Robolectric, and checks
 * that the test player is declared in the manifest and loads its video. The click helper presses a
 * view and returns the intent that the press started, and fails if no intent was started.
 * AppHost.open then turns that intent into a running activity, so each step starts from the screen
 * the previous click opened. Fonts are checked through Robolectric's typeface shadow, which
 * records the asset path a typeface was built from.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;



import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (info), Read and the web pages (shop), and the test player. */
public class InfoReadShopTest extends StandInTest {
    /** Clicks a view and returns the activity it asks for. */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Returns the family name that Robolectric's ShadowTypeface recorded for the text view's
     * typeface. For a typeface made from an asset this is the asset path, so the tests compare it
     * with a path under fonts/.
     */
    static String font(Activity activity, int id) {
        TextView text = activity.findViewById(id);
        return ((ShadowTypeface) Shadow.extract(text.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void aboutReadAndWebPagesFromHome() {
        // The same home activity serves as the start of all three paths. getNextStartedActivity
        // removes the intent it returns, so each click's intent has to be read before the next
        // click, or a later check would see an older intent.
        divert home = home();

        // the drawer's about tile: texts in the app's font, each link to a browser
        Activity about = AppHost.open(click(home, R.id.Z6));
        for (int id : new int[]{R.id.infoText0, R.id.infoText1, R.id.infoText2, R.id.infoText4}) {
            assertEquals("fonts/sm.ttf", font(about, id));
        }
        // linkViews[i] pairs with links[i]: each tap must start an ACTION_VIEW intent for exactly
        // that address.
        int[] linkViews = {R.id.IZ2, R.id.IZ1, R.id.IZ4};
        String[] links = {"http://download.example/app.php", "http://telegram.me/ExampleChannel",
                "https://t.me/ExampleChannel_Advertising"};
        for (int i = 0; i < 3; i++) {
            Intent view = click(about, linkViews[i]);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }

        // the drawer's first tile opens Read
        Activity read = AppHost.open(click(home, R.id.Z1));
        assertEquals(Read.class, read.getClass());
        assertEquals("fonts/sm.ttf", font(read, R.id.txtRead));

        // the TV list's two buttons open shop on the page each passes
        home.getWindow().getDecorView().findViewWithTag("irantv").performClick();
        // The TV row is found by its tag across the whole decor view, not by id. The intent it
        // started is opened to get the TV list screen.
        Activity tv = AppHost.open(shadowOf(home).getNextStartedActivity());
        int[] buttons = {R.id.actionChat, R.id.actionBtn};
        String[] pages = {"http://app.example/page1.php", "http://app.example/page2.php"};
        for (int i = 0; i < 2; i++) {
            // buttons[i] pairs with pages[i]. ShadowWebView keeps the last URL passed to loadUrl,
            // so this checks which page the shop screen asked for, not what was fetched.
            Activity page = AppHost.open(click(tv, buttons[i]));
            WebView web = page.findViewById(R.id.webShop);
            assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void testPlayerIsRegisteredAndShowsItsPlayer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getActivityInfo throws NameNotFoundException when the activity is not in the manifest,
        // so this line is the registration check.
        assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, testPlayer.class), 0));
        testPlayer player = Robolectric.buildActivity(testPlayer.class).setup().get();
        PlayerView view = player.findViewById(R.id.tstVideo);
        assertEquals(1, view.getPlayer().getMediaItemCount()); // its source is handed to it
        assertEquals("https://storage.backtory.com/tapsell-server/sdk/VASTContentVideo.mp4",
                view.getPlayer().getMediaItemAt(0).playbackProperties.uri.toString());
        // isShown needs the view and all of its parents to be visible and attached to a window,
        // which setup() provides.
        assertTrue(view.isShown());
    }
}
