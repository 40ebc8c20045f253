/*
 * Binds a compact channel list with numbers and names, tinting the row whose id equals the
 * adapter's selected id. A tap makes that channel the selected one, redraws the list so the old
 * tint is cleared, and hands the channel to ShowInfoTv, whose calls depend on the channel's idTab.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class addapter_tvItemS2 extends RecyclerView.Adapter<addapter_tvItemS2.viewHolder> {

    Context context;
    List<tv_helper> ListTvHelper;
    Typeface typeface,typeface2;
    ShowInfoTv showInfoTv;
    /**
     * Holds the selected channel id, which is compared against each row's getId. It starts from
     * the constructor argument and changes on every tap.
     */
    int id;
    addapter_tvItemS2(List<tv_helper> tvHelper,int id,ShowInfoTv showInfoTv,Context context){

         typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
         typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/smn.ttf");
        this.showInfoTv = showInfoTv;
        this.ListTvHelper=tvHelper;
        this.context=context;
        this.id=id;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_list_show_s2, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        holder.onBind(ListTvHelper.get(position));
    }

    @Override
    public int getItemCount() {
        return ListTvHelper.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvNumber;
        View view;
        public viewHolder(View itemView) {
            super(itemView);

            this.view = itemView.findViewById(R.id.backgrandTvListS2);
            this.tvName = itemView.findViewById(R.id.nameTvS2);
            this.tvNumber = itemView.findViewById(R.id.numberChannelS2);
        }

        public void onBind(final tv_helper tvHelper) {
            // Concatenating with an empty string turns a null name into the text null rather than
            // failing.
            tvName.setText("" + tvHelper.getName());
            tvNumber.setText("" + (tvHelper.getId()));
            tvNumber.setTypeface(typeface2);
            tvName.setTypeface(typeface);
            if (tvHelper.getId() == id) {
                view.setBackgroundColor(0x7711ff22);
            } else {
                view.setBackgroundColor(0);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The row is rebound first for an immediate tint, then notifyDataSetChanged
                    // rebinds every row so the one previously selected loses its tint.
                    id = tvHelper.getId();
                    onBind(tvHelper);
                    notifyDataSetChanged();
                    showInfoTv.playtvinAdapter(tvHelper.getName(), tvHelper.getId());

                    // The non-short-circuit | evaluates both equals calls, so idTab must not be
                    // null. Tabs 1 and 2 use ShowTv, tabs 3 to 5 use ShowTv3, and any other value
                    // gets only the playtvinAdapter call above.
                    if (tvHelper.getIdTab().equals("1") | tvHelper.getIdTab().equals("2")) {
                        showInfoTv.ShowTv(tvHelper);
                        showInfoTv.creatInfoTv(tvHelper);

                    } else if (tvHelper.getIdTab().equals("3")) {
                        showInfoTv.ShowTv3(tvHelper);
                        showInfoTv.creatInfoTv(tvHelper);

                    } else if (tvHelper.getIdTab().equals("4") | tvHelper.getIdTab().equals("5")) {
                        showInfoTv.ShowTv3(tvHelper);
                        showInfoTv.creatInfoTv(tvHelper);

                    }

                }
            });
        }
    }
}
