/*
 * Shows the locally stored Persian movie list in a three-column grid and lets the user search it,
 * re-sort it, or pull newly listed movies from the website. Every reload goes through
 * db.getlistPer with the current sortDb clause, and the optional search text is passed along with
 * it. A badge shows how many rows the database counts beyond those loaded. The update button asks
 * for confirmation and then runs findPage. findPage downloads listing pages until it reaches the
 * last stored movie, then fetches and parses each newer detail page. It inserts the whole batch at
 * once and then reloads the grid.
 */
package tv.brarelix.stream;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PersianMovieList extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView textView;
    /**
     * Backing list for the grid. The adapter receives this object at construction, so each reload
     * clears it in place before passing it to getlistPer.
     */
    List<movieBlax> movieBlaxes = new ArrayList<>();
    dbhelperSer db;
    dbHealperMovieEn movieEndb;
    SearchView searchView;
    adapter_movie adapterMovie;
    /**
     * SQL ordering clause handed to getlistPer on every reload. It starts as descending id and is
     * replaced by onclickSortMovie.
     */
    String sortDb;
    AlertDialog.Builder alert, alertIsUpdate;
    AlertDialog dialog, dialogIsUpdate;
    TextView sortTitle;
    RadioButton rate1, rate2, year1, year2;
    String searchDb = "name";
    ImageView updateList, sortBy, searchBy;
    int newMovie;
    View updateMovieView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list_movie);
        recyclerView = findViewById(R.id.listMovieOrginal);
        textView = findViewById(R.id.newMovie);
        searchView = findViewById(R.id.searchMovie);

        searchView.setQueryHint("نام فیلم");
        // Inflated only once and reused by every update dialog, which is why the positive button
        // detaches it from any earlier parent before setting it again.
        updateMovieView = LayoutInflater.from(this).inflate(R.layout.update_movie, null, false);
        sortBy = findViewById(R.id.sortBy);
        searchBy = findViewById(R.id.searchBy);
        searchBy.setVisibility(View.GONE);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");
        View vi = LayoutInflater.from(this).inflate(R.layout.alert_sort_movie, null, false);
        sortTitle = vi.findViewById(R.id.titleSortMovie);
        sortTitle.setTypeface(typeface);
        rate1 = vi.findViewById(R.id.mRadioRateZ);
        rate2 = vi.findViewById(R.id.mRadioRateK);
        year1 = vi.findViewById(R.id.mRadioYearN);
        year2 = vi.findViewById(R.id.mRadioYearP);
        // On this screen the sort dialog shows only the two year options; the rate options stay
        // hidden.
        rate1.setVisibility(View.GONE);
        rate2.setVisibility(View.GONE);
        year1.setTypeface(typeface);
        year2.setTypeface(typeface);
        sortDb = "ORDER BY id DESC";


        db = new dbhelperSer(PersianMovieList.this);
        movieEndb = new dbHealperMovieEn(PersianMovieList.this);
        // The adapter is built on the still-empty list, which is then filled by the first
        // getlistPer call below.
        adapterMovie = new adapter_movie(movieBlaxes, PersianMovieList.this, movieEndb);
        movieBlaxes = db.getlistPer(movieBlaxes, movieEndb, sortDb);
        recyclerView.setAdapter(adapterMovie);
        updateList = findViewById(R.id.updateMovieList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Example: if the database counts 120 Persian movies and 112 were loaded, the badge shows
        // 8, padded to " 8 " so a single digit fills the badge like two digits do. Zero or a
        // negative result leaves the badge as laid out.
        newMovie = db.getCountPersianMovie() - movieBlaxes.size();
        if (newMovie > 0) {
            textView.setVisibility(View.VISIBLE);
            if (newMovie < 10)
                textView.setText(" " + newMovie + " ");
            else textView.setText(newMovie + "");
        }
        updateList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(PersianMovieList.this);
                confirmDialog.setTitle("به روز رسانی فهرست");
                confirmDialog.setMessage("به روز رسانی فیلم های ممکن است زمانی به طول بیانجامد");
                confirmDialog.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("ادامه", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertIsUpdate = new AlertDialog.Builder(PersianMovieList.this);
                        // A second update in this screen finds the view still in the first dialog.
                        if (updateMovieView.getParent() != null) {
                            ((ViewGroup) updateMovieView.getParent()).removeView(updateMovieView);
                        }
                        alertIsUpdate.setView(updateMovieView);
                        dialogIsUpdate = alertIsUpdate.create();
                        // A new task is created on each confirmation, because an AsyncTask
                        // instance can be executed only once.
                        new findPage().execute();
                    }
                }).show();
            }
        });
        year1.setChecked(true);
        alert = new AlertDialog.Builder(PersianMovieList.this);
        alert.setView(vi);
        dialog = alert.create();
        sortBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {


            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting reloads with the query and the current ordering. Returning false
                // leaves the SearchView's default submit handling in place.
                movieBlaxes.clear();
                movieBlaxes = db.getlistPer(movieBlaxes, movieEndb, sortDb, query);
                adapterMovie.notifyDataSetChanged();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke reloads, so the grid filters live. Clearing the field passes an
                // empty string to getlistPer.
                movieBlaxes.clear();
                movieBlaxes = db.getlistPer(movieBlaxes, movieEndb, sortDb, newText);
                adapterMovie.notifyDataSetChanged();
                return false;
            }
        });


    }

    /**
     * Click handler for the sort radio buttons. The view tag must parse as an integer, otherwise a
     * NumberFormatException is thrown. Tags 1 and 2 order by rait descending and ascending, and
     * tags 3 and 4 order by id descending and ascending. Any other number keeps the previous
     * clause but still dismisses the dialog and reloads.
     */
    public void onclickSortMovie(View view) {
        int val = Integer.parseInt((String) view.getTag());
        switch (val) {
            case 3:
                sortDb = "ORDER BY id DESC;";
                break;
            case 2:
                sortDb = "ORDER BY rait ASC;";
                break;
            case 1:
                sortDb = "ORDER BY rait DESC;";
                break;
            case 4:
                sortDb = "ORDER BY id ASC;";
                break;


        }
        dialog.dismiss();
        movieBlaxes.clear();
        movieBlaxes = db.getlistPer(movieBlaxes, movieEndb, sortDb);
        adapterMovie.notifyDataSetChanged();
    }

    /**
     * Background update task. It returns "ok" on success and null on any failure, and it reports
     * its phase to the dialog through string codes.
     */
    class findPage extends AsyncTask<Void, String, String> {

        ProgressBar progress;
        LinearLayout linearLayout;
        TextView titr, txt;
        /**
         * Raw HTML of each listing page, in fetch order starting from page 1.
         */
        ArrayList<String> htmlPageMain;
        /**
         * Detail page links, in the order the listing pages present them.
         */
        ArrayList<String> LinkAdrees;
        int allMovie;
        String lastMovie;
        ArrayList<MovieParser> movieParserArrayList;


        public findPage() {
            progress = updateMovieView.findViewById(R.id.progressUpdateMovie);
            linearLayout = updateMovieView.findViewById(R.id.infoUpdateMovie);
            titr = updateMovieView.findViewById(R.id.titrUpdateMovie);
            txt = updateMovieView.findViewById(R.id.txtUpdateMovie);
            // Read on the UI thread when the task is built. A null here means doInBackground
            // returns null at once, which is reported as a failed update.
            lastMovie = movieEndb.getlastMovie();
            movieParserArrayList = new ArrayList<>();
            txt.setMovementMethod(new ScrollingMovementMethod());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opens with only the spinner visible; phase "4" later swaps it for the
            // progress panel.
            dialogIsUpdate.show();
            linearLayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);


            htmlPageMain = new ArrayList<>();
            LinkAdrees = new ArrayList<>();
            allMovie = 0;
        }

        @Override
        protected String doInBackground(Void... voids) {

            String url = "http://blaxup.org/movies-list/page/";
            // The page number is appended to the base URL and incremented after each use, so the
            // first request is page 1.
            int p = 1;
            if (lastMovie != null) {
                // Load list pages until the page holding the last stored movie is reached
                while (true) {
                    // This loop ends only when a page contains lastMovie or a fetch throws. Any
                    // IOException abandons the whole update with null, and nothing is inserted.
                    try {
                        InputStream inputStream = new URL(url + p++)
                                .openConnection()
                                .getInputStream();
                        Scanner scanner = new Scanner(inputStream);
                        StringBuffer stringBuffer = new StringBuffer();
                        while (scanner.hasNextLine()) {
                            stringBuffer.append(scanner.nextLine() + "\n");
                        }
                        String html = stringBuffer.toString();
                        htmlPageMain.add(html);
                        if (html.contains(lastMovie))
                            break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.i("GeTerror", "doInBackground: " + e.toString());
                        return null;
                    }
                }
                // Example: pages 1 and 2 are fetched and the marker sits in the third article of
                // page 2. All 20 articles of page 1 are added, then the first two of page 2,
                // giving 22 links. The break exits only the inner loop, but the page holding the
                // marker is always the last one stored.
                LinkAdrees.clear();
                for (String html : htmlPageMain) {
                    Document document = Jsoup.parse(html);
                    Elements e = document.select("article");
                    for (Element ei : e) {
                        if (ei.toString().contains(lastMovie))
                            break;
                        // The link taken is the href of the first anchor inside each article.
                        LinkAdrees.add(ei.select("a").first().attr("href"));
                    }
                }

                int i = 1;
                // The total is fixed before any detail download, so the title reads i/allMovie,
                // e.g. "3/22" after the third movie.
                allMovie = LinkAdrees.size();
                publishProgress("4");

                // Oldest new movie first
                for (int n = LinkAdrees.size(); n > 0; n--) {
                    String address = LinkAdrees.get(n - 1);
                    try {
                        // One failed detail download discards every movie parsed so far in this
                        // run.
                        InputStream movieInputStream = new URL(address).openConnection().getInputStream();
                        Scanner scanner = new Scanner(movieInputStream);
                        StringBuffer stringBuffer = new StringBuffer();
                        while (scanner.hasNextLine()) {
                            stringBuffer.append(scanner.nextLine() + "\n");
                        }
                        String movieHtml = stringBuffer.toString();
                        MovieParser movieParser = new MovieParser(movieHtml, address, false);
                        movieParserArrayList.add(movieParser);
                        publishProgress("3", "" + (i++), movieParser.getName());
                    } catch (IOException e) {
                        Log.i("GeTerror", "doInBackground: " + e.toString());
                        return null;
                    }


                }
                // Rows are inserted only as one group, after every link parsed. Phase "5" adds a
                // wait message to the log before the insert runs.
                if (allMovie == movieParserArrayList.size()) {
                    publishProgress("5");
                    movieEndb.insertGroup(movieParserArrayList);
                } else return null;
            } else return null;

            return "ok";
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // values[0] is the phase code. "3" carries the running index and the movie name, "4"
            // swaps the spinner for the log panel, and "5" marks the start of the database insert.
            String index = values[0];
            if (index.equals("3")) {
                String s = values[1];
                titr.setText(s + "/" + allMovie);
                txt.append(s + " : " + values[2] + "\n");
            } else if (index.equals("4")) {
                progress.setVisibility(View.INVISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            } else if (index.equals("5")) {
                txt.append("لطفا چند لحظه صبر کنید...\n");
            }


            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // null comes from every failure path: no stored movie, a failed fetch, or an
            // incomplete batch.
            if (s == null) {
                dialogIsUpdate.dismiss();
                Toast.makeText(PersianMovieList.this, "خطا در به روز رسانی", Toast.LENGTH_SHORT).show();
            } else {
                dialogIsUpdate.dismiss();
                Toast.makeText(PersianMovieList.this, allMovie + " فیلم اضافه شد", Toast.LENGTH_SHORT).show();
                // On success the grid reloads with the current ordering, and the new-movie badge
                // is hidden.
                movieBlaxes.clear();
                movieBlaxes = db.getlistPer(movieBlaxes, movieEndb, sortDb);
                adapterMovie.notifyDataSetChanged();
                textView.setVisibility(View.INVISIBLE);
            }

        }
    }
}
