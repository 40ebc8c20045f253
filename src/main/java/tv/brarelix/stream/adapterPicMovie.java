/*
 * Fills a film's photo strip with one item per URL in listPic. Each item is inflated from
 * item_pic_movie and bound by having Picasso load its URL into the item's ImageView. The adapter
 * keeps the given list itself, so the item count and the URL at each position follow that list.
 * The context serves both the inflater and Picasso.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Photo strip of a film: each URL is loaded with Picasso into the ImageView of one item.
 */
public class adapterPicMovie extends RecyclerView.Adapter<adapterPicMovie.ViewHolder> {

    List<String> listPic;
    Context context;

    adapterPicMovie(List<String> listPic, Context context) {
        this.listPic = listPic;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic_movie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding passes only the URL at this position, and the holder keeps no other state.
        holder.onBind(listPic.get(position));
    }

    @Override
    public int getItemCount() {
        return listPic.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.imgPicMovie);
        }

        void onBind(String url) {
            Picasso.with(context).load(url).into(img);
        }
    }
}
