/*
 * Shows lists of radio stations in three swipeable tabs and lets the user narrow them with search
 * text and a filter dialog. Each tab is a fargment_radio_list created once in onCreate with a
 * clause " idtab = n" (n from 1 to 3) and served by a PagerAdapter kept in a static field. Search
 * text and dialog choices become SQL condition fragments that are written to the "radio"
 * SharedPreferences rather than handed to the fragments, so each write is followed by a pager
 * refresh and a rebuild of the tab labels. The static refresh method repeats that refresh for
 * outside callers, using the adapter, tab layout and typeface that onCreate stores statically, and
 * does nothing before onCreate has set the adapter.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the filter dialog's widgets and the clause strings they map to, and rebuilds the pager
 * whenever the search or filter clauses stored in preferences change.
 */
public class radio_list_show extends AppCompatActivity {

    /**
     * Three tab titles written as escaped text; index j labels the fragment at pager position j,
     * and every tab-label loop reads indexes 0 to 2 from here.
     */
    static String[] TextTab = {"\u0633\u0631\u0627\u0633\u0631\u06cc", "\u0627\u0633\u062a\u0627\u0646\u06cc",
            "\u0628\u0631\u0648\u0646 \u0645\u0631\u0632\u06cc"};

    /**
     * Backing list for the adapter; its order is the tab order, and it is filled with exactly
     * three fragments in onCreate.
     */
    List<fargment_radio_list> fargmentRadioLists = new ArrayList<>();
    static Typeface typeface;
    ViewPager viewPager;
    /**
     * Static so refresh(Context) can reach the pager without an activity instance; it stays null
     * until onCreate assigns it, which is the guard refresh checks.
     */
    static PagerAdapter adapter;
    ImageView filterButton, download;
    ImageView floatingActionButton,reload;
    /**
     * Static for the same reason as adapter: refresh(Context) sets custom tab views on it.
     */
    static TabLayout tabLayout;

    String[] idTab = {"1","2","3" };

    /**
     * Each category clause starts with " or" so it can be appended to a growing list; substring(3)
     * drops that " or" and leaves " catgory = 'n'", the form used to test whether a category is
     * present whether or not an " or" precedes it, e.g. the first entry after the leading " or" is
     * stripped.
     */
    String CODEC0 = " or catgory = '0'";
    String CODEC1 = " or catgory = '1'";
    String CODEC2 = " or catgory = '2'";
    String CODEC3 = " or catgory = '3'";
    String CODEC4 = " or catgory = '4'";
    String CODEC5 = " or catgory = '5'";
    String CODEC6 = " or catgory = '6'";
    String CODEC7 = " or catgory = '7'";
    String CODEC8 = " or catgory = '8'";
    String CODEC9 = " or catgory = '9'";

    /**
     * Clauses for the love column, handled the same way as the category clauses: appended with "
     * or", tested and removed by their substring(3) form. There is no clause or checkbox for the
     * value 7.
     */
    String CODEZ1 = " or love = 1";
    String CODEZ2 = " or love = 2";
    String CODEZ3 = " or love = 3";
    String CODEZ4 = " or love = 4";
    String CODEZ5 = " or love = 5";
    String CODEZ6 = " or love = 6";
    String CODEZ8 = " or love = 8";
    String CODEZ9 = " or love = 9";
    String CODEZ0 = " or love = 0";

    /**
     * Not fixed: onCreate and the save handler set it to " filter != 8 " or " filter != 2 ".
     */
    String CODES1 = " filter != 2 ";

    /**
     * Combined condition last saved by the dialog, such as " and ( love = 1) and ( catgory =
     * '0')"; onCreate reads it back only to decide which checkboxes start checked.
     */
    String filter = "";
    /**
     * Love clauses joined by " or", stored without a leading " or", e.g. " love = 1 or love = 3";
     * empty when none is selected.
     */
    String ZabanFilter = "";
    /**
     * Category clauses in the same joined form as ZabanFilter, e.g. " catgory = '0' or catgory =
     * '3'".
     */
    String CatgoryFilter = "";
    /**
     * Holds the country's visibility clause (CODES1) when the show checkbox is on, otherwise
     * empty.
     */
    String ShowFilter = "";
    /**
     * Either "id" or "name", set from the two radio buttons on save; it keeps its previous value
     * when neither button is checked.
     */
    String Order = "id";
    String order;

    SharedPreferences preferences;

    SearchView searchView;
    AlertDialog.Builder dialogBuilder;
    TextView titleLabel1, titleLabel2, titleLabel3, titleLabel4;
    AlertDialog alert;
    Button save;
    CheckBox categoryCheck0, categoryCheck1, categoryCheck2,
            categoryCheck3, categoryCheck4, categoryCheck5,
            categoryCheck6, categoryCheck7, categoryCheck8,
            categoryCheck9, showFilterCheck, loveCheck0,
            loveCheck1, loveCheck2, loveCheck3, loveCheck4,
            loveCheck5, loveCheck6, loveCheck8, loveCheck9;
    RadioButton orderByIdButton, orderByNameButton;
    View Vfilter;
    /**
     * Pager position: taken from the launching intent in onCreate and reset to the visible tab
     * each time the filter dialog opens.
     */
    int now;
    private ImageView ipTVS1,shop;

    /**
     * Serves the fixed fragments from fargmentRadioLists; it creates none itself.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // tagged for this position, so after the activity is recreated the manager's restored
            // fragments are shown instead of these list entries.
            return fargmentRadioLists.get(position);
        }

        @Override
        public int getCount() {
            return fargmentRadioLists.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as gone on notifyDataSetChanged;
            // FragmentPagerAdapter then detaches and reattaches the same fragments, which rebuilds
            // their views. That is how the search and filter changes reach the lists.
            return POSITION_NONE;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_list_show);

        viewPager = findViewById(R.id.viewPagerS1);
        download = findViewById(R.id.download);
        ipTVS1 = findViewById(R.id.ipTVS1);
        // The layout is shared with another screen; the IPTV, shop, reload, action and download
        // controls are hidden because this screen does not use them.
        ipTVS1.setVisibility(View.GONE);
        shop = findViewById(R.id.shop);
        shop.setVisibility(View.GONE);
        reload = findViewById(R.id.relodTV);
        reload.setVisibility(View.INVISIBLE);
        floatingActionButton = findViewById(R.id.actionBtn);
        floatingActionButton.setVisibility(View.GONE);
        tabLayout = findViewById(R.id.tablayotS1);

        dialogBuilder = new AlertDialog.Builder(this);
        // Inflated once with no parent and reused by one AlertDialog, so the checkbox states
        // persist between openings of the dialog.
        Vfilter = getLayoutInflater().inflate(R.layout.filter, null);
        // All search and filter state lives in the private "radio" preferences file under the keys
        // "search", "filter", "zabanF", "catgoryF", "showF" and "order".
        preferences = getSharedPreferences("radio", MODE_PRIVATE);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");

        searchView = findViewById(R.id.search);
        download.setVisibility(View.GONE);

        // Closing the search only deletes the stored "search" clause; returning false lets
        // SearchView carry out its default close. The pager is not refreshed here, so lists
        // refresh on the next pager rebuild.
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                Log.i("closeSearch", "close search");
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("search");
                editor.apply();

                return false;
            }
        });

        // Submit and each text change store the same clause, so the lists follow every keystroke;
        // for the text ab the stored value is " and name LIKE '%ab%' ". Empty text stores LIKE
        // '%%', which in SQL matches every non-null name.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {


                SharedPreferences.Editor editor = preferences.edit();
                // single quotes are doubled so the text stays inside the SQL literal
                editor.putString("search", " and name LIKE '%" + query.replace("'", "''") + "%' ");
                editor.apply();

                // Refreshes the pages after the new clause is written; apply() updates the
                // in-memory preferences at once, so readers see the new value even before the disk
                // write ends.
                adapter.notifyDataSetChanged();

                // The TabLayout rebuilds its tabs from the adapter on every data change and
                // discards custom views, so the styled labels must be set again after each
                // notifyDataSetChanged. The adapter supplies no page titles, so without this the
                // tabs would show no text.
                for (int j = 0; j < 3; j++) {
                    TextView tv = (TextView) LayoutInflater.from(radio_list_show.this).inflate(R.layout.changefont, null);
                    tv.setText(TextTab[j]);
                    tv.setTextColor(Color.WHITE);
                    tv.setTypeface(typeface);

                    tabLayout.getTabAt(j).setCustomView(tv);

                }
                // Returning true marks the submit as handled, so SearchView takes no default
                // action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {


                SharedPreferences.Editor editor = preferences.edit();
                // single quotes are doubled so the text stays inside the SQL literal
                editor.putString("search", " and name LIKE '%" + newText.replace("'", "''") + "%' ");
                editor.apply();

                adapter.notifyDataSetChanged();

                for (int j = 0; j < 3; j++) {
                    TextView tv = (TextView) LayoutInflater.from(radio_list_show.this).inflate(R.layout.changefont, null);
                    tv.setText(TextTab[j]);
                    tv.setTextColor(Color.WHITE);
                    tv.setTypeface(typeface);

                    tabLayout.getTabAt(j).setCustomView(tv);

                }

                return true;
            }
        });


        // The inner text field of the support SearchView is found by its library id so it can use
        // the same font as the rest of the screen.
        TextView searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setTypeface(typeface);

        save = Vfilter.findViewById(R.id.save);
        showFilterCheck = Vfilter.findViewById(R.id.switch1);

        titleLabel1 = Vfilter.findViewById(R.id.textView);
        titleLabel2 = Vfilter.findViewById(R.id.textView2);
        titleLabel3 = Vfilter.findViewById(R.id.textView3);
        titleLabel4 = Vfilter.findViewById(R.id.textView4);

        orderByNameButton = Vfilter.findViewById(R.id.radioButton);
        orderByIdButton = Vfilter.findViewById(R.id.radioButton2);

        categoryCheck0 = Vfilter.findViewById(R.id.check0);
        categoryCheck1 = Vfilter.findViewById(R.id.check1);
        categoryCheck2 = Vfilter.findViewById(R.id.check2);
        categoryCheck3 = Vfilter.findViewById(R.id.check3);
        categoryCheck4 = Vfilter.findViewById(R.id.check4);
        categoryCheck5 = Vfilter.findViewById(R.id.check5);
        categoryCheck6 = Vfilter.findViewById(R.id.check6);
        categoryCheck7 = Vfilter.findViewById(R.id.check7);
        categoryCheck8 = Vfilter.findViewById(R.id.check8);
        categoryCheck9 = Vfilter.findViewById(R.id.check9);

        loveCheck1 = Vfilter.findViewById(R.id.checkz1);
        loveCheck2 = Vfilter.findViewById(R.id.checkz2);
        loveCheck3 = Vfilter.findViewById(R.id.checkz3);
        loveCheck4 = Vfilter.findViewById(R.id.checkz4);
        loveCheck5 = Vfilter.findViewById(R.id.checkz5);
        loveCheck6 = Vfilter.findViewById(R.id.checkz6);
        loveCheck8 = Vfilter.findViewById(R.id.checkz8);
        loveCheck9 = Vfilter.findViewById(R.id.checkz9);
        loveCheck0 = Vfilter.findViewById(R.id.checkz0);

        categoryCheck0.setTypeface(typeface);
        categoryCheck1.setTypeface(typeface);
        categoryCheck2.setTypeface(typeface);
        categoryCheck3.setTypeface(typeface);
        categoryCheck4.setTypeface(typeface);
        categoryCheck5.setTypeface(typeface);
        categoryCheck6.setTypeface(typeface);
        categoryCheck7.setTypeface(typeface);
        categoryCheck8.setTypeface(typeface);
        categoryCheck9.setTypeface(typeface);

        loveCheck1.setTypeface(typeface);
        loveCheck2.setTypeface(typeface);
        loveCheck3.setTypeface(typeface);
        loveCheck4.setTypeface(typeface);
        loveCheck5.setTypeface(typeface);
        loveCheck6.setTypeface(typeface);
        loveCheck8.setTypeface(typeface);
        loveCheck9.setTypeface(typeface);
        loveCheck0.setTypeface(typeface);

        orderByNameButton.setTypeface(typeface);
        orderByIdButton.setTypeface(typeface);

        titleLabel1.setTypeface(typeface);
        titleLabel2.setTypeface(typeface);
        titleLabel3.setTypeface(typeface);
        titleLabel4.setTypeface(typeface);

        save.setTypeface(typeface);


        // The stored strings are read before the checkboxes are restored below; "order" defaults
        // to "id" when it has never been saved.
        filter = preferences.getString("filter", "");
        ZabanFilter = preferences.getString("zabanF", "");
        CatgoryFilter = preferences.getString("catgoryF", "");
        ShowFilter = preferences.getString("showF", "");
        Order = preferences.getString("order", "id");

        // CODES1 is the visibility clause for the current country, as the save handler sets it.
        if (!new PUTU(this).getCountry().equals("Iran"))
            CODES1 = " filter != 8 ";
        else
            CODES1 = " filter != 2 ";
        // Checkbox states are taken from the combined filter: a clause found anywhere in it means
        // its box starts checked. With a saved filter of " and ( catgory = '3')", only
        // categoryCheck3 is checked.
        if (filter.contains(CODES1))
            showFilterCheck.setChecked(true);

        // The substring(3) form is tested because the first clause in each group is saved without
        // its " or".
        if (filter.contains(CODEC0.substring(3, CODEC0.length())))
            categoryCheck0.setChecked(true);
        if (filter.contains(CODEC1.substring(3, CODEC1.length())))
            categoryCheck1.setChecked(true);
        if (filter.contains(CODEC2.substring(3, CODEC2.length())))
            categoryCheck2.setChecked(true);
        if (filter.contains(CODEC3.substring(3, CODEC3.length())))
            categoryCheck3.setChecked(true);
        if (filter.contains(CODEC4.substring(3, CODEC4.length())))
            categoryCheck4.setChecked(true);
        if (filter.contains(CODEC5.substring(3, CODEC5.length())))
            categoryCheck5.setChecked(true);
        if (filter.contains(CODEC6.substring(3, CODEC6.length())))
            categoryCheck6.setChecked(true);
        if (filter.contains(CODEC7.substring(3, CODEC7.length())))
            categoryCheck7.setChecked(true);
        if (filter.contains(CODEC8.substring(3, CODEC8.length())))
            categoryCheck8.setChecked(true);
        if (filter.contains(CODEC9.substring(3, CODEC9.length())))
            categoryCheck9.setChecked(true);

        if (filter.contains(CODEZ1.substring(3, CODEZ1.length())))
            loveCheck1.setChecked(true);
        if (filter.contains(CODEZ2.substring(3, CODEZ2.length())))
            loveCheck2.setChecked(true);
        if (filter.contains(CODEZ3.substring(3, CODEZ3.length())))
            loveCheck3.setChecked(true);
        if (filter.contains(CODEZ4.substring(3, CODEZ4.length())))
            loveCheck4.setChecked(true);
        if (filter.contains(CODEZ5.substring(3, CODEZ5.length())))
            loveCheck5.setChecked(true);
        if (filter.contains(CODEZ6.substring(3, CODEZ6.length()))) loveCheck6.setChecked(true);
        if (filter.contains(CODEZ8.substring(3, CODEZ8.length()))) loveCheck8.setChecked(true);
        if (filter.contains(CODEZ9.substring(3, CODEZ9.length()))) loveCheck9.setChecked(true);
        if (filter.contains(CODEZ0.substring(3, CODEZ0.length()))) loveCheck0.setChecked(true);

        // Exactly one order button is checked when the stored value is "name" or "id"; any other
        // stored value leaves both unchecked.
        if (Order.equals("name"))
            orderByNameButton.setChecked(true);
        else if (Order.equals("id"))
            orderByIdButton.setChecked(true);


        dialogBuilder.setView(Vfilter);
        // Created once and reused by the filter button; the save handler dismisses it.
        alert = dialogBuilder.create();

        tabLayout.setupWithViewPager(viewPager);
        filterButton = findViewById(R.id.filter);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/sm.ttf");

        for (int i = 0; i < 3; i++) {

            // Tab i is given the clause " idtab = i+1", so positions 0, 1 and 2 show rows with
            // idtab 1, 2 and 3. The same field order is passed to all three.
            fargment_radio_list fargmentRadio = new fargment_radio_list().newInstant(" idtab = " + (i + 1), order);
            fargmentRadioLists.add(fargmentRadio);
        }

        Log.i("radioList", "onCreateView: " + fargmentRadioLists.size());
        // Assigning the static field here is what turns refresh(Context) from a no-op into a
        // working refresh.
        adapter = new radio_list_show.PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // Labels are applied only now because getTabAt returns a tab only after setAdapter has
        // populated the TabLayout.
        for (int i = 0; i < 3; i++) {

            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.changefont, null);
            tv.setText(TextTab[i]);
            tv.setTextColor(Color.WHITE);
            tv.setTypeface(typeface);

            tabLayout.getTabAt(i).setCustomView(tv);

        }

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.show();
                // Records the visible tab when the dialog opens; the value is only read back to
                // this field and is not applied when saving.
                now = viewPager.getCurrentItem();
            }
        });


        // Rebuilds the three clause groups from the dialog's widgets, joins them into one
        // condition, stores all of it in preferences and refreshes the pager. Every group is
        // updated in place from its previous value rather than rebuilt from empty.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!new PUTU(radio_list_show.this).getCountry().equals("Iran"))
                    CODES1 = " filter != 8 ";
                else
                    CODES1 = " filter != 2 ";

                // A clause saved under the other country's rule is replaced by the current one, so
                // the show checkbox test below works after the country changes.
                if (ShowFilter.contains("filter != 8"))
                    ShowFilter = ShowFilter.replace(" filter != 8 ", CODES1);
                if (ShowFilter.contains("filter != 2"))
                    ShowFilter = ShowFilter.replace(" filter != 2 ", CODES1);


                // The buttons are checked in turn, so if both were checked "id" would win; if
                // neither is checked Order keeps its old value.
                if (orderByNameButton.isChecked())
                    Order = "name";
                if (orderByIdButton.isChecked())
                    Order = "id";


                // The clause is added only when missing and removed only when present, so repeated
                // saves never duplicate or leave behind the visibility clause.
                if (showFilterCheck.isChecked()) {
                    if (!ShowFilter.contains(CODES1))
                        ShowFilter = ShowFilter + CODES1;
                    Log.i("filter", "S1.isChecked(): " + ShowFilter.contains(CODES1));
                } else {
                    if (ShowFilter.contains(CODES1))
                        ShowFilter = ShowFilter.replace(CODES1, "");
                    Log.i("filter", "S1.isChecked(): " + ShowFilter.contains(CODES1) + "    " + !showFilterCheck.isChecked());
                }


                // Each category box follows one pattern: when checked, append " or catgory = 'n'"
                // unless the bare clause is already there; when unchecked, remove the " or" form,
                // then the bare form that can sit first in the list.
                if (categoryCheck0.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC0.substring(3, CODEC0.length())))
                        CatgoryFilter = CatgoryFilter + CODEC0;
                } else {
                    if (CatgoryFilter.contains(CODEC0))
                        CatgoryFilter = CatgoryFilter.replace(CODEC0, "");
                    if (CatgoryFilter.contains(CODEC0.substring(3, CODEC0.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC0.substring(3, CODEC0.length()), "");
                }

                if (categoryCheck1.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC1.substring(3, CODEC1.length())))
                        CatgoryFilter = CatgoryFilter + CODEC1;
                } else {
                    if (CatgoryFilter.contains(CODEC1))
                        CatgoryFilter = CatgoryFilter.replace(CODEC1, "");
                    if (CatgoryFilter.contains(CODEC1.substring(3, CODEC1.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC1.substring(3, CODEC1.length()), "");
                }
                if (categoryCheck2.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC2.substring(3, CODEC2.length())))
                        CatgoryFilter = CatgoryFilter + CODEC2;
                } else {
                    if (CatgoryFilter.contains(CODEC2))
                        CatgoryFilter = CatgoryFilter.replace(CODEC2, "");
                    if (CatgoryFilter.contains(CODEC2.substring(3, CODEC2.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC2.substring(3, CODEC2.length()), "");
                }

                if (categoryCheck3.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC3.substring(3, CODEC3.length())))
                        CatgoryFilter = CatgoryFilter + CODEC3;
                } else {
                    if (CatgoryFilter.contains(CODEC3))
                        CatgoryFilter = CatgoryFilter.replace(CODEC3, "");
                    if (CatgoryFilter.contains(CODEC3.substring(3, CODEC3.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC3.substring(3, CODEC3.length()), "");
                }
                if (categoryCheck4.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC4.substring(3, CODEC4.length())))
                        CatgoryFilter = CatgoryFilter + CODEC4;
                } else {
                    if (CatgoryFilter.contains(CODEC4))
                        CatgoryFilter = CatgoryFilter.replace(CODEC4, "");
                    if (CatgoryFilter.contains(CODEC4.substring(3, CODEC4.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC4.substring(3, CODEC4.length()), "");
                }
                if (categoryCheck5.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC5.substring(3, CODEC5.length())))
                        CatgoryFilter = CatgoryFilter + CODEC5;
                } else {
                    if (CatgoryFilter.contains(CODEC5))
                        CatgoryFilter = CatgoryFilter.replace(CODEC5, "");
                    if (CatgoryFilter.contains(CODEC5.substring(3, CODEC5.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC5.substring(3, CODEC5.length()), "");
                }
                if (categoryCheck6.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC6.substring(3, CODEC6.length())))
                        CatgoryFilter = CatgoryFilter + CODEC6;
                } else {
                    if (CatgoryFilter.contains(CODEC6))
                        CatgoryFilter = CatgoryFilter.replace(CODEC6, "");
                    if (CatgoryFilter.contains(CODEC6.substring(3, CODEC6.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC6.substring(3, CODEC6.length()), "");
                }
                if (categoryCheck7.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC7.substring(3, CODEC7.length())))
                        CatgoryFilter = CatgoryFilter + CODEC7;
                } else {
                    if (CatgoryFilter.contains(CODEC7))
                        CatgoryFilter = CatgoryFilter.replace(CODEC7, "");
                    if (CatgoryFilter.contains(CODEC7.substring(3, CODEC7.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC7.substring(3, CODEC7.length()), "");
                }
                if (categoryCheck8.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC8.substring(3, CODEC8.length())))
                        CatgoryFilter = CatgoryFilter + CODEC8;
                } else {
                    if (CatgoryFilter.contains(CODEC8))
                        CatgoryFilter = CatgoryFilter.replace(CODEC8, "");
                    if (CatgoryFilter.contains(CODEC8.substring(3, CODEC8.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC8.substring(3, CODEC8.length()), "");
                }
                if (categoryCheck9.isChecked()) {
                    if (!CatgoryFilter.contains(CODEC9.substring(3, CODEC9.length())))
                        CatgoryFilter = CatgoryFilter + CODEC9;
                } else {
                    if (CatgoryFilter.contains(CODEC9))
                        CatgoryFilter = CatgoryFilter.replace(CODEC9, "");
                    if (CatgoryFilter.contains(CODEC9.substring(3, CODEC9.length())))
                        CatgoryFilter = CatgoryFilter.replace(CODEC9.substring(3, CODEC9.length()), "");
                }

                // Removes the leading " or" left by the first appended or surviving clause.
                // Checking 0 and 3 from empty builds " or catgory = '0' or catgory = '3'", which
                // becomes " catgory = '0' or catgory = '3'".
                if (CatgoryFilter.trim().startsWith("or")) {
                    CatgoryFilter = CatgoryFilter.substring(3, CatgoryFilter.length());
                }

                // The love boxes repeat the category pattern on ZabanFilter, covering the values 0
                // to 6, 8 and 9.
                if (loveCheck1.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ1.substring(3, CODEZ1.length())))
                        ZabanFilter = ZabanFilter + CODEZ1;
                } else {
                    if (ZabanFilter.contains(CODEZ1))
                        ZabanFilter = ZabanFilter.replace(CODEZ1, "");
                    if (ZabanFilter.contains(CODEZ1.substring(3, CODEZ1.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ1.substring(3, CODEZ1.length()), "");
                }

                if (loveCheck2.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ2.substring(3, CODEZ2.length())))
                        ZabanFilter = ZabanFilter + CODEZ2;
                } else {
                    if (ZabanFilter.contains(CODEZ2))
                        ZabanFilter = ZabanFilter.replace(CODEZ2, "");
                    if (ZabanFilter.contains(CODEZ2.substring(3, CODEZ2.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ2.substring(3, CODEZ2.length()), "");
                }
                if (loveCheck3.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ3.substring(3, CODEZ3.length())))
                        ZabanFilter = ZabanFilter + CODEZ3;
                } else {
                    if (ZabanFilter.contains(CODEZ3))
                        ZabanFilter = ZabanFilter.replace(CODEZ3, "");
                    if (ZabanFilter.contains(CODEZ3.substring(3, CODEZ3.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ3.substring(3, CODEZ3.length()), "");
                }
                if (loveCheck4.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ4.substring(3, CODEZ4.length())))
                        ZabanFilter = ZabanFilter + CODEZ4;
                } else {
                    if (ZabanFilter.contains(CODEZ4))
                        ZabanFilter = ZabanFilter.replace(CODEZ4, "");
                    if (ZabanFilter.contains(CODEZ4.substring(3, CODEZ4.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ4.substring(3, CODEZ4.length()), "");
                }
                if (loveCheck5.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ5.substring(3, CODEZ5.length())))
                        ZabanFilter = ZabanFilter + CODEZ5;
                } else {
                    if (ZabanFilter.contains(CODEZ5))
                        ZabanFilter = ZabanFilter.replace(CODEZ5, "");
                    if (ZabanFilter.contains(CODEZ5.substring(3, CODEZ5.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ5.substring(3, CODEZ5.length()), "");
                }
                if (loveCheck6.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ6.substring(3, CODEZ6.length())))
                        ZabanFilter = ZabanFilter + CODEZ6;
                } else {
                    if (ZabanFilter.contains(CODEZ6))
                        ZabanFilter = ZabanFilter.replace(CODEZ6, "");
                    if (ZabanFilter.contains(CODEZ6.substring(3, CODEZ6.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ6.substring(3, CODEZ6.length()), "");
                }
                if (loveCheck8.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ8.substring(3, CODEZ1.length())))
                        ZabanFilter = ZabanFilter + CODEZ8;
                } else {
                    if (ZabanFilter.contains(CODEZ8))
                        ZabanFilter = ZabanFilter.replace(CODEZ8, "");
                    if (ZabanFilter.contains(CODEZ8.substring(3, CODEZ8.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ8.substring(3, CODEZ8.length()), "");
                }

                if (loveCheck9.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ9.substring(3, CODEZ9.length())))
                        ZabanFilter = ZabanFilter + CODEZ9;
                } else {
                    if (ZabanFilter.contains(CODEZ9))
                        ZabanFilter = ZabanFilter.replace(CODEZ9, "");
                    if (ZabanFilter.contains(CODEZ9.substring(3, CODEZ9.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ9.substring(3, CODEZ9.length()), "");
                }

                if (loveCheck0.isChecked()) {
                    if (!ZabanFilter.contains(CODEZ0.substring(3, CODEZ0.length())))
                        ZabanFilter = ZabanFilter + CODEZ0;
                } else {
                    if (ZabanFilter.contains(CODEZ0))
                        ZabanFilter = ZabanFilter.replace(CODEZ0, "");
                    if (ZabanFilter.contains(CODEZ0.substring(3, CODEZ0.length())))
                        ZabanFilter = ZabanFilter.replace(CODEZ0.substring(3, CODEZ0.length()), "");
                }

                // Same leading " or" strip as for categories, so that ZabanFilter can be wrapped
                // in parentheses as a valid condition.
                if (ZabanFilter.trim().startsWith("or")) {
                    ZabanFilter = ZabanFilter.substring(3, ZabanFilter.length());
                }

                // The groups are joined in the order love, category, show, each as " and (group)".
                // With love 1 and category 0 selected, the result is " and ( love = 1) and (
                // catgory = '0')"; with nothing selected it stays empty.
                String FinalFilter = "";

                if (!ZabanFilter.isEmpty())
                    FinalFilter = FinalFilter + " and (" + ZabanFilter + ")";
                if (!CatgoryFilter.isEmpty())
                    FinalFilter = FinalFilter + " and (" + CatgoryFilter + ")";
                if (!ShowFilter.isEmpty())
                    FinalFilter = FinalFilter + " and (" + ShowFilter + ")";


                // Kept in the field as well as in preferences, so later openings in this activity
                // see the latest saved value.
                filter = FinalFilter;

                Log.i("FILTER", "5: " + filter);
                // The joined filter and its three parts are all stored; the parts let the next
                // save update each group in place, and the joined string is what onCreate reads
                // back.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("filter", filter);
                editor.putString("zabanF", ZabanFilter);
                editor.putString("catgoryF", CatgoryFilter);
                editor.putString("showF", ShowFilter);
                editor.putString("order", Order);
                editor.apply();

                // Same refresh and relabelling as after a search, since the new filter reaches the
                // lists only through the stored preferences.
                adapter.notifyDataSetChanged();

                for (int j = 0; j < 3; j++) {
                    TextView tv = (TextView) LayoutInflater.from(radio_list_show.this).inflate(R.layout.changefont, null);
                    tv.setText(TextTab[j]);
                    tv.setTextColor(Color.WHITE);
                    tv.setTypeface(typeface);

                    tabLayout.getTabAt(j).setCustomView(tv);

                }
                // Dismissed rather than rebuilt, so the same dialog and its checkbox states are
                // shown the next time.
                alert.dismiss();
            }
        });

        // Starting tab chosen by the caller through the "nowTAB" extra, 0 when that key is absent;
        // it must be a position from 0 to 2 among the three tabs.
        now = getIntent().getExtras().getInt("nowTAB" , 0);

        Log.i("nowTAB", "onCreate: " + now);
        viewPager.setCurrentItem(now);
    }

    /**
     * Asks the PackageManager for the package's info with no flags; NameNotFoundException means
     * the package is not installed, so the result is false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Static entry point that repeats the activity's refresh: it rebuilds the pages and sets the
     * three styled tab labels again. It does nothing until onCreate has assigned adapter.
     */
    public static void refresh(Context context){
        if (adapter != null) {
            adapter.notifyDataSetChanged();

            // The count of 3 matches the three fragments added in onCreate; tab j gets TextTab[j]
            // and the shared typeface. The views are inflated from the caller's context.
            for (int j = 0; j < 3; j++) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.changefont, null);
                tv.setText(TextTab[j]);
                tv.setTextColor(Color.WHITE);
                tv.setTypeface(typeface);

                tabLayout.getTabAt(j).setCustomView(tv);
            }
        }}
}
