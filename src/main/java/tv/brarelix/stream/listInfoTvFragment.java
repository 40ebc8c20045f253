/*
 * Shows infoChannel entries in a vertical RecyclerView through addapter_tvItem. newInstance stores
 * the list as a Serializable argument, onCreate reads it back, and onCreateView builds the list
 * and scrolls to the first entry currently playing.
 */
package tv.brarelix.stream;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;
import java.util.List;

public class listInfoTvFragment extends Fragment {
    List<infoChannel> infoItem;
    public static listInfoTvFragment newInstance(List<infoChannel> infoChannelList) {
        listInfoTvFragment flist = new listInfoTvFragment();
        Bundle bundle = new Bundle();
        // The cast requires a Serializable list such as ArrayList; the transient context of each
        // entry is not carried.
        bundle.putSerializable("infoItem", (Serializable) infoChannelList);
        flist.setArguments(bundle);
        return flist;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null unless the fragment was created through newInstance.
        infoItem = (List<infoChannel>) getArguments().getSerializable("infoItem");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyler_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.ListF);
        addapter_tvItem adapter=new addapter_tvItem(infoItem,getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Defaults to 0, so the list stays at the top when nothing is playing; e.g. states [end,
        // end, playing, upcoming] scroll to position 2.
        int iPlay=0;
        for (int i=0;i<infoItem.size();i++){
            if (infoItem.get(i).getPlaying()==infoChannel.PROGRAM_PLAYING)
            {
                iPlay=i;
                break;
            }
        }
        recyclerView.scrollToPosition(iPlay);

       return view;
    }
}
