/*
 * Exercises the TV list screen and the screens it leads to. tvList() launches the app to the home
 * page, keeps that page and its "data" preferences in fields, and opens tv_list_show. Static
 * helpers switch ViewPager tabs, read channel names from bound view holders, long-press cards into
 * PopupMenus, type into the code dialog and collect channel ids from player intents. The tests
 * check how filter ticks become the stored SQL fragment, how the lock code gates opening, locking
 * and Setting, how Setting's result rebuilds the grids, and how favourites narrow the channel list
 * handed to the player.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV list, its channel cards, Setting and favourites; the filter and lock-code rules. */
public class TvListTest extends StandInTest {
    /**
     * Filled by tvList(); tests later tap the home strip and write data directly, so each test
     * calls tvList() first.
     */
    divert home;
    SharedPreferences data;

    /** Launcher, home page (the intro was seen), then the home page's "irantv" tile. */
    tv_list_show tvList() {
        home = home();
        data = home.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The tile is found by its tag in the decor view, not by id.
        home.getWindow().getDecorView().findViewWithTag("irantv").performClick();
        return (tv_list_show) AppHost.open(shadowOf(home).getNextStartedActivity());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView grid(tv_list_show tv, int tab) {
        ((ViewPager) tv.findViewById(R.id.viewPagerS1)).setCurrentItem(tab, false);
        // The idle lets the fragment for the new tab create its view before fragmentTv.get(tab) is
        // read.
        idle();
        return tv.fragmentTv.get(tab).getView().findViewById(R.id.view_tvlistS1);
    }

    static List<String> names(RecyclerView grid) {
        // Idles first so adapter changes are bound; a holder is read for every position, so all
        // rows must be laid out.
        idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(text(grid.findViewHolderForAdapterPosition(i).itemView, R.id.nameTv));
        }
        return names;
    }

    static View card(RecyclerView grid, String name) {
        // The name must be present in the grid; the card is the holder at that name's position in
        // names().
        return grid.findViewHolderForAdapterPosition(names(grid).indexOf(name)).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Types a code into the code dialog that is showing. */
    static EditText code(String code) {
        // passget is the code field of whichever dialog was shown last; setting the text alone is
        // enough for the dialog to check it, as the getError asserts show.
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.passget);
        field.setText(code);
        return field;
    }

    static PopupMenu longPress(View card) {
        // performLongClick returns true only when a listener consumed the press, so this asserts
        // that the card handles long press.
        assertTrue(card.performLongClick());
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu menu, int item) {
        // Calls the menu's listener directly with the item looked up by id, as tapping that row
        // would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    static List<Integer> ids(Intent player) {
        List<Integer> ids = new ArrayList<>();
        // tvList is a serialized list of tv_helper; the ids are sorted so comparisons ignore the
        // order the list was built in.
        for (Object channel : (List<?>) player.getSerializableExtra("tvList")) {
            ids.add(((tv_helper) channel).getId());
        }
        Collections.sort(ids);
        return ids;
    }

    static Dialog filterDialog(Activity list, int... ticks) {
        // Opens the filter dialog and ticks the given boxes; called with no ids, it returns the
        // dialog as it was restored.
        list.findViewById(R.id.filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : ticks) {
            ((CheckBox) dialog.findViewById(id)).setChecked(true);
        }
        return dialog;
    }

    @Test
    public void tabsCardsFilterSearchAndButtons() {
        tv_list_show tv = tvList();
        TabLayout tabs = tv.findViewById(R.id.tablayotS1);
        String[] titles = {"سراسری", "استانی", "ماهواره", "بین الملل", "وبکم"};
        String[][] rows = {{"شبکه یک", "شبکه خبر", "شبکه ورزش", "شبکه نمایش"},
                {"شبکه تبریز", "شبکه اصفهان", "شبکه فارس"}, {"ماهواره آوا", "تی آر تی ۱", "مستند ماهواره"},
                {"کانال ۷", "خبر عربی", "اخبار جهان", "تی آر تی کودک"}, {"وبکم دریا", "وبکم کوه", "وبکم میدان"}};
        for (int i = 0; i < 5; i++) {
            // Each tab's custom view is a TextView holding its title, and each tab's grid lists
            // the rows below in adapter order.
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
            assertEquals(Arrays.asList(rows[i]), names(grid(tv, i)));
        }
        View card = card(grid(tv, 0), "شبکه نمایش");
        assertEquals("فیلم", text(card, R.id.tozoh));
        assertEquals("فارسی", text(card, R.id.langueg));
        // Channel cards that are not on the error list get a yellow KH9 strip, and listed ones get
        // red 0xFFF44336.
        assertEquals(0xFFFFEB3B, ((ColorDrawable) card.findViewById(R.id.KH9).getBackground()).getColor());
        card = card(grid(tv, 1), "شبکه فارس"); // listed in the server's error list
        assertEquals(0xFFF44336, ((ColorDrawable) card.findViewById(R.id.KH9).getBackground()).getColor());

        // filter: Persian only, hide the filter-2 channels, sort by name
        Dialog filter = filterDialog(tv, R.id.checkz1, R.id.switch1);
        ((RadioButton) filter.findViewById(R.id.radioButton)).setChecked(true);
        // Save writes "filter" and "order" and closes the dialog.
        filter.findViewById(R.id.save).performClick();
        assertFalse(filter.isShowing());
        // checkz1 adds the clause love = 1 and switch1 adds filter != 2; each clause is prefixed
        // with " and ", so the string starts with a space.
        assertEquals(" and ( love = 1) and ( filter != 2 )", data.getString("filter", null));
        assertEquals("name", data.getString("order", null));
        // Ordered by name, tab 0 keeps three of its four channels, and tab 3 has no channel left.
        assertEquals(Arrays.asList("شبکه خبر", "شبکه ورزش", "شبکه یک"), names(grid(tv, 0)));
        assertEquals(Collections.emptyList(), names(grid(tv, 3)));

        SearchView search = tv.findViewById(R.id.search);
        // Submitting the query narrows the current tab to the one name containing it.
        search.setQuery("خبر", true);
        assertEquals(Arrays.asList("شبکه خبر"), names(grid(tv, 0)));

        int[] buttons = {R.id.shop, R.id.ipTVS1, R.id.download, R.id.relodTV};
        Class<?>[] screens = {Lovetv.class, help.class, info.class, radio_list_show.class};
        // Buttons and screens are paired by index.
        for (int i = 0; i < buttons.length; i++) {
            tv.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());
        }
        tv.findViewById(R.id.set).performClick(); // no lock: straight to the settings
        ShadowActivity.IntentForResult setting = shadowOf(tv).getNextStartedActivityForResult();
        assertEquals(Setting.class.getName(), setting.intent.getComponent().getClassName());
        // Setting is started for a result with request code 1, which receiveResult answers in
        // settingSwitchesCodeRowsAndResults.
        assertEquals(1, setting.requestCode);
    }

    @Test
    public void cardsOpenThePlayerAskTheCodeAndLongPressMenu() {
        tv_list_show tv = tvList();
        card(grid(tv, 0), "شبکه یک").performClick();
        Intent player = shadowOf(tv).getNextStartedActivity();
        assertEquals(ShowInfoTv.class.getName(), player.getComponent().getClassName());
        assertEquals(1, ((tv_helper) player.getSerializableExtra("ListLink")).getId());
        // ListLink carries the tapped channel and tvList carries all 17 channels.
        assertEquals(17, ids(player).size());
        card(grid(tv, 2), "ماهواره آوا").performClick();
        player = shadowOf(tv).getNextStartedActivity();
        assertEquals(8, ((tv_helper) player.getSerializableExtra("linkplayIDTAB3")).getId());
        // A card on tab 2 sends its channel under linkplayIDTAB3 and sends no ListLink.
        assertFalse(player.hasExtra("ListLink"));

        choose(longPress(card(grid(tv, 0), "شبکه خبر")), R.id.loveChanel);
        // The favourite is kept in the "love" preferences with the channel id as key and its name
        // as value.
        assertEquals("شبکه خبر", tv.getSharedPreferences("love", Context.MODE_PRIVATE).getString("2", null));

        // lock a channel with the code, then opening it asks for the code
        data.edit().putBoolean("lock", true).putInt("passet", 1234 - 4862).commit();
        View one = card(grid(tv, 0), "شبکه یک");
        PopupMenu menu = longPress(one);
        assertEquals("قفل کردن شبکه", menu.getMenu().getItem(1).getTitle().toString());
        choose(menu, R.id.lockChanel);
        // With passet holding 1234 - 4862, which is -3628, the code 1234 is accepted and 1111 is
        // refused with an error, leaving lockch unchanged.
        assertEquals("رمز اشتباه", code("1111").getError().toString());
        assertEquals("", data.getString("lockch", ""));
        code("1234");
        // Locked ids are kept between commas: ",1," after locking channel 1.
        assertEquals(",1,", data.getString("lockch", ""));
        assertEquals("شبکه شبکه یک قفل شد", ShadowToast.getTextOfLatestToast());

        one.performClick();
        assertEquals("رمز اشتباه", code("4321").getError().toString());
        // A wrong code starts no activity.
        assertNull(shadowOf(tv).getNextStartedActivity());
        code("1234");
        assertEquals(1, ((tv_helper) shadowOf(tv).getNextStartedActivity().getSerializableExtra("ListLink")).getId());

        menu = longPress(one);
        // Once the channel is locked, menu item 1 is retitled to unlock.
        assertEquals("برداشتن قفل شبکه", menu.getMenu().getItem(1).getTitle().toString());
        choose(menu, R.id.lockChanel);
        code("1234");
        // Unlocking removes the id and leaves an empty string rather than a missing key.
        assertEquals("", data.getString("lockch", null));
        one.performClick();
        assertEquals(1, ((tv_helper) shadowOf(tv).getNextStartedActivity().getSerializableExtra("ListLink")).getId());

        // the home page's logo strip opens the player too, with the strip as its channel list
        RecyclerView strip = home.findViewById(R.id.recyTvIran);
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.minilogo).performClick();
        player = shadowOf(home).getNextStartedActivity();
        assertEquals(2, ((tv_helper) player.getSerializableExtra("ListLink")).getId());
        // The strip's position 1 is channel 2, and the list handed to the player holds only the
        // strip's channels 1 to 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids(player));
    }

    @Test
    public void settingSwitchesCodeRowsAndResults() {
        tv_list_show tv = tvList();
        tv.findViewById(R.id.set).performClick();
        ShadowActivity.IntentForResult request = shadowOf(tv).getNextStartedActivityForResult();
        Setting setting = (Setting) AppHost.open(request.intent);
        CheckBox pic = setting.findViewById(R.id.settingZ1check);
        CheckBox cat = setting.findViewById(R.id.settingZ2check);
        CheckBox lock = setting.findViewById(R.id.settingZ3check);
        // Defaults: icons and categories shown, lock off.
        assertTrue(pic.isChecked() && cat.isChecked() && !lock.isChecked());
        for (int row : new int[]{R.id.settingZ1, R.id.settingZ2, R.id.settingZ3}) {
            // Tapping each row toggles its checkbox.
            setting.findViewById(row).performClick();
        }
        assertTrue(!pic.isChecked() && !cat.isChecked() && lock.isChecked());
        assertEquals("آیکون ها نمایش داده نمیشود", text(setting.getWindow().getDecorView(), R.id.settingZ1summeri));
        Spinner rows = setting.findViewById(R.id.spinner);
        assertEquals(1, rows.getSelectedItemPosition());
        assertEquals(4, rows.getAdapter().getCount());
        // The spinner has 4 entries and starts at position 1; choosing 3 stores 3 in tvShowInt at
        // once.
        rows.setSelection(3);
        idle();
        assertEquals(3, data.getInt("tvShowInt", -1));

        setting.findViewById(R.id.settingSet).performClick(); // lock without a code
        assertEquals("هیچ رمزی وارد نشده است", ShadowToast.getTextOfLatestToast());
        // With lock ticked and no code set, Setting refuses to close.
        assertFalse(setting.isFinishing());

        setting.findViewById(R.id.settingZ4).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button stays disabled until a code is typed.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        code("1234");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The stored value is the typed code minus 4862: 1234 becomes -3628.
        assertEquals(1234 - 4862, data.getInt("passet", 0));

        setting.findViewById(R.id.settingSet).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // Closing returns RESULT_OK with edit set, and the three switches are saved as ticked.
        assertTrue(shadowOf(setting).getResultIntent().getBooleanExtra("edit", false));
        assertTrue(!data.getBoolean("showPic", true) && !data.getBoolean("showCat", true) && data.getBoolean("lock", false));

        // the TV list rebuilds its grids: four per row, no category line
        shadowOf(tv).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(setting).getResultIntent());
        RecyclerView grid = grid(tv, 0);
        // Span count is the spinner position plus one: position 3 gives 4 here, and position 0
        // gives 1 below.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // With categories off, the tozoh line is empty.
        assertEquals("", text(card(grid, "شبکه یک"), R.id.tozoh));
        tv.findViewById(R.id.relodTV).performClick(); // the radio grid too
        radio_list_show radio = (radio_list_show) AppHost.open(shadowOf(tv).getNextStartedActivity());
        // The radio screen's first grid uses the same row setting.
        RecyclerView radioGrid = radio.fargmentRadioLists.get(0).getView().findViewById(R.id.view_tvlistS1);
        assertEquals(4, ((GridLayoutManager) radioGrid.getLayoutManager()).getSpanCount());

        // back: with nothing changed a plain back; a changed row count still tells the list
        Setting again = (Setting) AppHost.open(request.intent);
        again.onBackPressed();
        // Back with nothing changed returns CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        again = (Setting) AppHost.open(request.intent);
        ((Spinner) again.findViewById(R.id.spinner)).setSelection(0);
        idle();
        again.onBackPressed();
        // A changed row count alone still returns edit=true, along with a toast.
        assertEquals("تعداد شبکه ها در هر سطر تعغیر کرد", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(again).getResultIntent().getBooleanExtra("edit", false));
        shadowOf(tv).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        // The list rebuilt from that result shows one channel per row.
        assertEquals(1, ((GridLayoutManager) grid(tv, 0).getLayoutManager()).getSpanCount());
    }

    @Test
    public void favouritesListSwitchAndRemove() {
        tv_list_show tv = tvList();
        choose(longPress(card(grid(tv, 0), "شبکه خبر")), R.id.loveChanel);
        choose(longPress(card(grid(tv, 2), "ماهواره آوا")), R.id.loveChanel);
        RecyclerView strip = home.findViewById(R.id.recyTvIran);
        View one = card(grid(tv, 0), "شبکه یک");
        one.performClick();
        // Before "favourites only" the player gets all 17 channels, and the strip's first logo
        // gives its 4.
        assertEquals(17, ids(shadowOf(tv).getNextStartedActivity()).size());
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.minilogo).performClick();
        assertEquals(4, ids(shadowOf(home).getNextStartedActivity()).size());

        tv.findViewById(R.id.shop).performClick();
        Lovetv love = (Lovetv) AppHost.open(shadowOf(tv).getNextStartedActivity());
        RecyclerView favourites = love.findViewById(R.id.lists3);
        List<String> shown = names(favourites);
        Collections.sort(shown);
        assertEquals(Arrays.asList("شبکه خبر", "ماهواره آوا"), shown);
        assertEquals(View.INVISIBLE, love.findViewById(R.id.txtlove2).getVisibility());

        // "favourites only": the player gets only the favourites, and all channels again when off
        CheckBox only = love.findViewById(R.id.checkLove);
        only.performClick();
        // The checkbox writes showLove at once.
        assertTrue(data.getBoolean("showLove", false));
        one.performClick();
        // Both the list card and the strip now hand over only favourites 2 and 8, though the strip
        // still shows its 4 logos.
        assertEquals(Arrays.asList(2, 8), ids(shadowOf(tv).getNextStartedActivity()));
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.minilogo).performClick();
        assertEquals(Arrays.asList(2, 8), ids(shadowOf(home).getNextStartedActivity()));
        assertEquals(4, strip.getAdapter().getItemCount());
        only.performClick();
        one.performClick();
        assertEquals(17, ids(shadowOf(tv).getNextStartedActivity()).size());

        // long-press in the favourites list removes the channel
        card(favourites, "شبکه خبر").performLongClick();
        // The long press removes the channel from the list and deletes its key "2" from the love
        // preferences.
        assertEquals(Arrays.asList("ماهواره آوا"), names(favourites));
        assertFalse(love.getSharedPreferences("love", Context.MODE_PRIVATE).contains("2"));
    }

    @Test
    public void filterStringAndItsRestoreOnBothLists() {
        tv_list_show tv = tvList();
        filterDialog(tv, R.id.checkz6, R.id.checkz8, R.id.checkz9, R.id.checkz0, R.id.check9)
                .findViewById(R.id.save).performClick();
        // Traced: checkz6, checkz8, checkz9 and checkz0 add love = 6, 8, 9 and 0 joined by or, and
        // check9 adds idcatgory = '9'.
        String saved = " and ( love = 6 or love = 8 or love = 9 or love = 0) and ( idcatgory = '9')";
        assertEquals(saved, data.getString("filter", null));
        // Only the webcam tab has channels left under that filter.
        assertEquals(Arrays.asList("وبکم دریا", "وبکم کوه", "وبکم میدان"), names(grid(tv, 4)));
        // the next visit shows the same boxes ticked, so saving again keeps the filter
        tv_list_show again = (tv_list_show) AppHost.open(tv.getIntent());
        // A new tv_list_show from the same intent restores the ticks from the saved string.
        Dialog filter = filterDialog(again);
        for (int id : new int[]{R.id.checkz6, R.id.checkz8, R.id.checkz9, R.id.checkz0, R.id.check9}) {
            assertTrue(((CheckBox) filter.findViewById(id)).isChecked());
        }
        filter.findViewById(R.id.save).performClick();
        assertEquals(saved, data.getString("filter", null));

        tv.findViewById(R.id.relodTV).performClick();
        Intent radioIntent = shadowOf(tv).getNextStartedActivity();
        radio_list_show radio = (radio_list_show) AppHost.open(radioIntent);
        // The radio list writes to its own "radio" preferences and filters on catgory: checkz1,
        // checkz8 and checkz0 give love = 1, 8 and 0, and check4 gives catgory = '4'.
        filterDialog(radio, R.id.checkz1, R.id.checkz8, R.id.checkz0, R.id.check4).findViewById(R.id.save).performClick();
        SharedPreferences radioPrefs = radio.getSharedPreferences("radio", Context.MODE_PRIVATE);
        saved = " and ( love = 1 or love = 8 or love = 0) and ( catgory = '4')";
        assertEquals(saved, radioPrefs.getString("filter", null));
        // A fresh radio screen saved with no new ticks writes back the same string.
        filterDialog((radio_list_show) AppHost.open(radioIntent)).findViewById(R.id.save).performClick();
        assertEquals(saved, radioPrefs.getString("filter", null));
    }

    @Test
    public void lockCodes() {
        tv_list_show tv = tvList();
        // Lock on, code 1234 as stored by Setting, and channel 1 locked.
        data.edit().putBoolean("lock", true).putInt("passet", 1234 - 4862).putString("lockch", ",1,").commit();
        // the TV list's settings: the code set in Setting, nothing else
        tv.findViewById(R.id.set).performClick();
        // With lock on, the settings button asks for the code before starting Setting.
        assertEquals("رمز اشتباه", code("1111").getError().toString());
        assertNull(shadowOf(tv).getNextStartedActivity());
        code("1234");
        assertEquals(Setting.class.getName(), shadowOf(tv).getNextStartedActivity().getComponent().getClassName());

        // a locked channel on the home strip: a wrong code and the old fixed 9446 are refused, the user's code opens it
        RecyclerView strip = home.findViewById(R.id.recyTvIran);
        strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.minilogo).performClick();
        assertEquals("رمز اشتباه", code("1235").getError().toString());
        assertEquals("رمز اشتباه", code("9446").getError().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
        code("1234");
        assertEquals(1, ((tv_helper) shadowOf(home).getNextStartedActivity().getSerializableExtra("ListLink")).getId());
        // and on a TV list card, both to open and to unlock
        View one = card(grid(tv, 0), "شبکه یک");
        one.performClick();
        assertEquals("رمز اشتباه", code("9446").getError().toString());
        assertNull(shadowOf(tv).getNextStartedActivity());
        code("1234");
        assertEquals(1, ((tv_helper) shadowOf(tv).getNextStartedActivity().getSerializableExtra("ListLink")).getId());
        choose(longPress(one), R.id.lockChanel);
        assertEquals("رمز اشتباه", code("9446").getError().toString());
        assertEquals(",1,", data.getString("lockch", null));
        code("1234");
        assertEquals("", data.getString("lockch", null));
    }

    @Test
    public void cardWithoutCategoryIsDrawn() {
        tv_list_show tv = tvList();
        // Adds a channel on tab 5 whose category columns are left unset; the screen is reopened so
        // the grids query the database again.
        new dbHelperTV(tv).getWritableDatabase().execSQL(
                "INSERT INTO db_tv_info (id, name, tagchannel, idtab, filter, love) VALUES (90, 'وبکم بی دسته', 'x', '5', 0, 1)");
        tv = (tv_list_show) AppHost.open(tv.getIntent());
        // The new channel is drawn last on tab 4, after the three webcams.
        assertEquals(Arrays.asList("وبکم دریا", "وبکم کوه", "وبکم میدان", "وبکم بی دسته"), names(grid(tv, 4)));
    }
}
