/*
 * Shows a list of radio entries from dbHelperRadio in a grid. The query text and sort order are
 * built from saved preferences each time the view is created. newInstant stores the tab id and
 * order as arguments, and onCreate reads them back and opens the two preference files.
 * onCreateView joins the tab id with the saved filter, exclusion and search strings, loads the
 * matching rows, and binds them through addapter_radioList.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class fargment_radio_list extends Fragment {
    RecyclerView recyclerView;

    String order;
    SharedPreferences preferences;
    SharedPreferences dataPreferences;
    String idtab;
    String search = "";
    String filter = "";
    String estesna = "";
    String selection;
    addapter_radioList radioAddapter;

    /**
     * Sets the arguments on this same instance and returns it, so it is called on a new fragment
     * before that fragment is attached.
     */
    public fargment_radio_list newInstant(String idTab, String order) {
        Bundle bundle = new Bundle();
        bundle.putString("idtab", idTab);
        bundle.putString("order", order);
        this.setArguments(bundle);
        return this;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This value from the arguments is only a starting value, because onCreateView replaces it
        // with the saved "order" preference.
        order = bundle.getString("order");
        idtab = bundle.getString("idtab");
        // The "data" file holds the grid width setting and the start-up exclusion "estesna". The
        // "radio" file holds this list's filter, search and sort state.
        dataPreferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);
        preferences = getContext().getSharedPreferences("radio", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tv_list, container, false);
        recyclerView = v.findViewById(R.id.view_tvlistS1);
        dbHelperRadio helperRadio = new dbHelperRadio(getContext());
        List<tv_helper> tv_helperList;
        search = "";
        filter = "";



            Log.i("tvList", " m ");
            filter = preferences.getString("filter", "");
            search = preferences.getString("search", "");
            order = preferences.getString("order", "id");
            estesna = dataPreferences.getString("estesna", "");
            // Joins the four parts as plain strings with no separator. Empty preferences add
            // nothing, so with no filter, exclusion or search the selection is just idtab.
            selection = idtab + filter + estesna + search;
        tv_helperList = helperRadio.dbToList(selection, order);
            Log.i("FINALFILTER", "onCreateView: " + selection);



        radioAddapter = new addapter_radioList(tv_helperList, getContext());
        recyclerView.setAdapter(radioAddapter);
            // Column count is one more than the stored setting, so the default of 1 gives two
            // columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1 + dataPreferences.getInt("tvShowInt", 1)));
        radioAddapter.notifyDataSetChanged();

        return v;
    }



}
