/*
 * Drives the foreign and Iranian film grids opened from the home page's tiles against the film
 * site served in the tests, and checks MovieParser directly on that site's page files. The helpers
 * read a grid's adapter list, idle the main looper, and run an update through its button, its
 * confirm dialog and its toast. The grid tests cover search by column, sorting, the new-film badge
 * and the update. One test checks that updates add each film once and stop at the newest known
 * film; another checks that a second update in the same list works again.
 */
package tv.brarelix.stream;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foreign film grid and the Iranian one, from the home page's tiles, on the stand-in
 * film site; the badge and the update's stop at the newest known film; MovieParser on film pages.
 */
public class FilmListsTest extends StandInTest {
    /**
     * Reads adapter_movie's own list in adapter order, so the result reflects filtering and
     * sorting even for rows not laid out on screen.
     */
    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (movieBlax m : ((adapter_movie) grid.getAdapter()).movieBlaxesList) {
            names.add(m.getName());
        }
        return names;
    }

    /**
     * Runs only what is already queued on the main looper; it does not wait for background work.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list's update button, its confirm dialog's "continue", then the update's toast. */
    static String update(Activity list) {
        // Without the reset, a toast from an earlier update would satisfy the wait below at once.
        ShadowToast.reset();
        list.findViewById(R.id.updateMovieList).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the dialog's click start before the toast is polled.
        idle();
        // Waits up to 20 seconds of real time, because the update fetches pages in the background
        // before it posts its toast.
        AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 20000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void foreignGridSearchSortBadgeAndUpdate() {
        ShowListMovie list = (ShowListMovie) tile(home(), "cinema");
        RecyclerView grid = list.findViewById(R.id.listMovieOrginal);
        TextView badge = list.findViewById(R.id.newMovie);
        // The badge is filled by a background check of the site. " 4 " (with its spaces) counts
        // the films listed before the newest one in the bundled table.
        AppHost.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 10000);
        assertEquals(" 4 ", badge.getText().toString());
        // The bundled table starts with 8 films.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Cold Signal", ((TextView) grid.getChildAt(0).findViewById(R.id.txtNameMovie)).getText().toString());

        SearchView search = list.findViewById(R.id.searchMovie);
        search.setQuery("Moon", false);
        // A condition that never holds just idles for the full 300 ms.
        AppHost.idleUntil(() -> false, 300); // the grid lays out its rows
        assertEquals(List.of("Paper Moons"), names(grid));
        // Each row holds the column's radio id as a string (parsed back at the click and reused as
        // the assertion message), the query, and the names expected after filtering.
        String[][] byColumn = {{"" + R.id.searchCountry, "ایران", "[آخرین قطار, سایه های شهر, کوچه های باران]"},
                {"" + R.id.searchLang, "ژاپنی", "[Paper Moons]"}, {"" + R.id.searchJanr, "جنگ", "[Iron Meadow]"}};
        for (String[] c : byColumn) {
            list.findViewById(R.id.searchBy).performClick();
            ShadowDialog.getLatestDialog().findViewById(Integer.parseInt(c[0])).performClick();
            search.setQuery(c[1], false);
            assertEquals(c[0], c[2], names(grid).toString());
        }

        int[] sorts = {R.id.mRadioRateZ, R.id.mRadioRateK, R.id.mRadioYearP, R.id.mRadioYearN};
        String[] first = {"Paper Moons", "Cold Signal", "The Quiet Harbor", "Cold Signal"};
        for (int i = 0; i < sorts.length; i++) {
            list.findViewById(R.id.sortBy).performClick();
            ShadowDialog.getLatestDialog().findViewById(sorts[i]).performClick();
            // Each sort shows all 8 films again, whatever query the search box last held.
            assertEquals(8, grid.getAdapter().getItemCount());
            assertEquals(first[i], names(grid).get(0));
        }

        // The update adds the 4 films the badge announced: the grid grows to 12, the new films
        // lead it newest first, and the badge is hidden.
        assertEquals("4 فیلم اضافه شد", update(list));
        AppHost.idleUntil(() -> false, 300);
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(List.of("Dust and Thunder", "Night Ferry", "Silver Orchard", "باغ انار"), names(grid).subList(0, 4));
        assertEquals("Dust and Thunder", ((TextView) grid.getChildAt(0).findViewById(R.id.txtNameMovie)).getText().toString());
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void iranianGridSearchSortBadgeUpdateAndDirectLink() {
        divert home = home();
        // the bundled cinema table holds film 9, which en gets from the update
        PersianMovieList list = (PersianMovieList) tile(home, "cinemaper");
        RecyclerView grid = list.findViewById(R.id.listMovieOrginal);
        TextView badge = list.findViewById(R.id.newMovie);
        // The Iranian grid starts with the three films whose country is ایران. Its badge shows " 1
        // " at once, without the wait the foreign list needs.
        assertEquals("[آخرین قطار, سایه های شهر, کوچه های باران]", names(grid).toString());
        assertEquals(" 1 ", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        ((SearchView) list.findViewById(R.id.searchMovie)).setQuery("باران", false);
        assertEquals("[کوچه های باران]", names(grid).toString());
        list.findViewById(R.id.sortBy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mRadioYearP).performClick();
        // mRadioYearP puts the newest year first, so the order reverses.
        assertEquals("[کوچه های باران, سایه های شهر, آخرین قطار]", names(grid).toString());

        assertEquals("4 فیلم اضافه شد", update(list));
        AppHost.idleUntil(() -> false, 300);
        // After the update the grid lists all four Iranian films with the new one last, and the
        // "باران" query no longer narrows it.
        assertEquals("[کوچه های باران, سایه های شهر, آخرین قطار, باغ انار]", names(grid).toString());
        assertEquals(View.INVISIBLE, badge.getVisibility());

        grid.getChildAt(1).findViewById(R.id.cardViewMovie).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        // The second card is سایه های شهر, and its click passes the film's direct link as the
        // "linkper" extra.
        assertEquals("http://movies.example/dl/sayeha-ye-shahr.mp4", open.getStringExtra("linkper"));
        Movie_Activity film = (Movie_Activity) AppHost.open(open);
        // The film page shows layoutMovie only after its page has loaded, so the test waits for it
        // before touching its buttons.
        AppHost.idleUntil(() -> film.findViewById(R.id.layoutMovie).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.VISIBLE, film.findViewById(R.id.backgrandShowDownloadMovie).getVisibility());
        film.findViewById(R.id.playMovie).performClick();
        // Play starts an activity whose "playbylink" extra is an infoVideo in mode 1, carrying the
        // same direct link and the film's name.
        infoVideo play = (infoVideo) shadowOf(film).getNextStartedActivity().getSerializableExtra("playbylink");
        assertEquals(1, play.getMode());
        assertEquals("http://movies.example/dl/sayeha-ye-shahr.mp4", play.getUrlChannel());
        assertEquals("سایه های شهر", play.getNameChannel());
    }

    @Test
    public void badgeAndUpdatesStopAtTheNewestKnownFilmAndAddEachFilmOnce() {
        divert home = home();
        ShowListMovie list = (ShowListMovie) tile(home, "cinema");
        AppHost.idleUntil(() -> list.findViewById(R.id.newMovie).getVisibility() == View.VISIBLE, 10000);
        assertEquals("4 فیلم اضافه شد", update(list));
        // oldest of the new films first, so ids follow the site's order; nothing at or after "Cold Signal" again
        dbHealperMovieEn en = new dbHealperMovieEn(list);
        List<String> rows = new ArrayList<>();
        for (movieBlax m : en.getAllMoveiEn(0, null, "ORDER BY id ASC")) {
            rows.add(m.getId() + " " + m.getName());
        }
        assertEquals(12, rows.size());
        // Ids 9 to 12 run from باغ انار to Dust and Thunder, the reverse of the grid's
        // newest-first order checked in the first test.
        assertEquals("[8 Cold Signal, 9 باغ انار, 10 Silver Orchard, 11 Night Ferry, 12 Dust and Thunder]", rows.subList(7, 12).toString());
        // The stored link is the page address that the update passed to MovieParser's
        // three-argument constructor.
        assertEquals("http://movies.example/movie/night-ferry/", en.getMovie(11).getLink());

        // the newest film now opens page 1: no badge, and an update adds nothing
        ShowListMovie again = (ShowListMovie) tile(home, "cinema");
        // A fixed wait, not a condition, because the badge is expected to stay hidden and only
        // elapsed time can show that.
        AppHost.idleUntil(() -> false, 1500);
        assertEquals(View.INVISIBLE, again.findViewById(R.id.newMovie).getVisibility());
        assertEquals("0 فیلم اضافه شد", update(again));
        // the Iranian list's site lists the same films: its update adds none again, and each
        // cinema row joins its own Iranian film
        PersianMovieList persian = (PersianMovieList) tile(home, "cinemaper");
        assertEquals("0 فیلم اضافه شد", update(persian));
        // Still 12 rows after both updates, so no film was inserted twice.
        assertEquals(12, new dbHealperMovieEn(list).getAllMoveiEn(0, null, "").size());
        assertEquals("[باغ انار, آخرین قطار, سایه های شهر, کوچه های باران]",
                names(persian.findViewById(R.id.listMovieOrginal)).toString());
    }

    @Test
    public void movieParserReadsEachPartAndLeavesMissingOnesNull() throws Exception {
        // The page files are read straight from StubServer's root and decoded as UTF-8, with no
        // network involved.
        Path www = StubServer.defaultRoot();
        String page = new String(Files.readAllBytes(www.resolve("movies.example/movie/cold-signal/index.html")), "UTF-8");
        // The two-argument constructor reads every part.
        MovieParser full = new MovieParser(page, "8");
        assertEquals("8", full.getId());
        assertEquals("Cold Signal", full.getName());
        // The summary is the name, ": " and the plot, and the plot itself starts with its own
        // "خلاصه داستان:" label.
        assertEquals("Cold Signal: خلاصه داستان: فیلمی علمی تخیلی که در 133 دقیقه روایت می شود.", full.getSummary());
        assertEquals("http://movies.example/covers/cold-signal.jpg", full.getSmallImageCover());
        assertEquals("http://movies.example/covers/cold-signal-big.jpg", full.getBigImageCover());
        assertEquals("مدت زمان : 133 دقیقه", full.getDuration());
        assertEquals("2019 (1398)", full.getDate());
        assertEquals("6.5", full.getRait());
        assertEquals("R", full.getRange());
        assertEquals("36,619", full.getMemberInRait());
        assertEquals("سوئد، دانمارک، اسپانیا", full.getCountry());
        assertEquals("{\"0\":\"علمی تخیلی\",\"1\":\"ترسناک\",\"2\":\"دلهره آور\"}", full.getJsonCatgory());
        assertEquals("{\"0\":\"سوئدی\",\"1\":\"انگلیسی\"}", full.getLangueg());
        // org.json writes "/" as "\/" in toString, hence the escaped slashes here but not in the
        // cast values read back through getString.
        assertEquals("{\"0\":\"http:\\/\\/movies.example\\/photos\\/cold-signal-1.jpg\",\"1\":\"http:\\/\\/movies.example\\/photos\\/cold-signal-2.jpg\"}", full.getJsonPhotoMovei());
        JSONArray cast = new JSONArray(full.getJsonArrayPersion());
        assertEquals(3, cast.length());
        assertEquals("http://movies.example/people/p2.jpg|بازیگر|Omid Rahmani", cast.getJSONObject(0).getString("photo")
                + "|" + cast.getJSONObject(0).getString("work") + "|" + cast.getJSONObject(0).getString("name"));
        assertEquals("http://movies.example/trailers/cold-signal.mp4", full.getTrailer());
        String[] links = {full.getJsonArrayLink480(), full.getJsonArrayLink720(), full.getJsonArrayLink1080()};
        String[] infos = {"WEB-DL 480p", "BluRay 720p", "BluRay 1080p"};
        // Each quality's first entry carries its own info text, a file link under the film's files
        // path, and a size ending in B.
        for (int i = 0; i < 3; i++) {
            JSONObject link = new JSONArray(links[i]).getJSONObject(0);
            assertEquals(infos[i], link.getString("info"));
            assertTrue(link.getString("link").startsWith("http://movies.example/files/cold-signal."));
            assertTrue(link.getString("size").endsWith("B"));
        }

        String small = new String(Files.readAllBytes(www.resolve("movies.example/movie/akharin-ghatar/index.html")), "UTF-8");
        // A page that holds only some parts: the country, genres and a 480 list are present, and
        // every part it lacks comes back null.
        MovieParser part = new MovieParser(small, "7");
        assertEquals("ایران", part.getCountry());
        assertTrue(part.getJsonArrayLink480() != null);
        Object[] missing = {part.getDate(), part.getMemberInRait(), part.getJsonPhotoMovei(), part.getJsonArrayPersion(),
                part.getTrailer(), part.getJsonArrayLink720(), part.getJsonArrayLink1080()};
        assertEquals("[null, null, null, null, null, null, null]", Arrays.toString(missing));
        // a page without even the name, plot and length still gives what the film page uses unchecked
        MovieParser empty = new MovieParser("<html><body><p>nothing</p></body></html>", "1");
        // With no name, plot or length, the name is "", the summary is ": " and the duration keeps
        // both of its spaces around an empty number.
        assertEquals("|: |مدت زمان :  دقیقه", empty.getName() + "|" + empty.getSummary() + "|" + empty.getDuration());
        // the update's form reads only what the en table keeps, and keeps the page's address
        MovieParser row = new MovieParser(page, "http://movies.example/movie/cold-signal/", false);
        assertEquals("http://movies.example/movie/cold-signal/", row.getLink());
        assertEquals("Cold Signal|6.5|R", row.getName() + "|" + row.getRait() + "|" + row.getRange());
        assertNull(row.getTrailer());
    }

    @Test
    public void aSecondUpdateInTheSameListShowsItsDialogAgain() {
        divert home = home();
        ShowListMovie list = (ShowListMovie) tile(home, "cinema");
        // update() clicks the latest dialog's positive button, so the second call only works if
        // the list opens a new confirm dialog. The first update has already added everything, so
        // the second reports 0.
        update(list);
        assertEquals("0 فیلم اضافه شد", update(list));
        PersianMovieList persian = (PersianMovieList) tile(home, "cinemaper");
        update(persian);
        assertEquals("0 فیلم اضافه شد", update(persian));
    }
}
