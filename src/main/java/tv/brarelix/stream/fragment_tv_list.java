/*
 * Shows a grid of TV channels, filtered and sorted by values kept in the single "data" preference
 * file. A factory stores the tab id and order as arguments, and onCreate reads back only the tab
 * id. onCreateView joins the tab id with the saved filter, exclusion and search strings, loads the
 * matching channels from dbHelperTV, and also loads the full channel list. Both lists go to
 * addpter_tvList.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

public class fragment_tv_list extends Fragment {
    RecyclerView recyclerView;
    List<tv_helper> tv_helperList;
    List<tv_helper> tv_helperListAllChannel;
    SharedPreferences preferences;
    String idtab = "";
    String order = null;

    RecyclerView.ItemAnimator animator2 = new DefaultItemAnimator();
    String search = "";
    String filter = "";
    String estesna = "";
    String selection;
    addpter_tvList addpterTvList;

    /**
     * Puts the list in the arguments under "keyList". The cast throws ClassCastException unless
     * the list's runtime class is Serializable.
     */
    public static fragment_tv_list newInstance(List<tv_helper> tv_helperList) {
        fragment_tv_list fragment = new fragment_tv_list();
        Bundle bundle = new Bundle();
        Serializable myList = (Serializable) tv_helperList;
        bundle.putSerializable("keyList", myList);
        fragment.setArguments(bundle);

        return fragment;

    }

    public static fragment_tv_list newInstance(String idTab, String order) {
        fragment_tv_list fragment = new fragment_tv_list();
        Bundle bundle = new Bundle();
        bundle.putString("idtab", idTab);
        bundle.putString("order", order);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        idtab = bundle.getString("idtab");
        // Unlike the radio list, one file here holds filter, search, order, exclusion and grid
        // width together.
        preferences = getContext().getSharedPreferences("data", Context.MODE_PRIVATE);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tv_list, container, false);
        recyclerView = v.findViewById(R.id.view_tvlistS1);

        search = "";
            filter = "";
            Log.i("tvList"," m ");
            filter= preferences.getString("filter","");
            search= preferences.getString("search","");
            // The saved order always replaces whatever the factory passed, and falls back to "id"
            // when none is saved.
            order= preferences.getString("order","id");
            estesna= preferences.getString("estesna","");
            // Joined with no separator. When all three preferences are empty, the selection equals
            // idtab.
            selection=idtab+filter+estesna+search;
        tv_helperList = new dbHelperTV(getContext()).dbToList(selection, order);

        if(preferences.getBoolean("showLove",false)) {
            Log.i("loove", "onCreateView: show love");
        }
        // The no-argument query loads every channel, with no filter applied, alongside the
        // filtered list.
        tv_helperListAllChannel = new dbHelperTV(getContext()).dbToList();
        addpterTvList = new addpter_tvList(tv_helperList, tv_helperListAllChannel, getActivity());

        recyclerView.setAdapter(addpterTvList);
        // Grid columns equal 1 plus the saved setting, so the default gives two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),  1+ preferences.getInt("tvShowInt",1)));
            Log.i("howset", selection);
        addpterTvList.notifyDataSetChanged();




        return v;
    }


}
