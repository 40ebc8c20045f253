/*
 * Lists the links of one movie and, on a tap, starts ShowInfoTv2 with an infoVideo built from the
 * tapped link, the movie's name and id, and a subtitle mode. The constructor parses the movie id
 * once and opens the "movie" preferences. Each click then reads "sub" and "status" from those
 * preferences to pick the subtitle source, so values written there after binding still take
 * effect.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class adapter_listLinkMovie extends RecyclerView.Adapter<adapter_listLinkMovie.ViewHolder> {
    Context context;
    List<linkMovie> linkMovieList;
    MovieParser movieParser;
    int movieId;

    SharedPreferences preferences;

    adapter_listLinkMovie(List<linkMovie> linkMovieList, Context context, MovieParser movieParser) {
        this.linkMovieList = linkMovieList;
        this.context = context;
        this.movieParser = movieParser;
        // Parsed once here; a non-numeric id throws NumberFormatException and the adapter is never
        // built.
        movieId = Integer.parseInt(movieParser.getId());
        preferences = context.getSharedPreferences("movie", Context.MODE_PRIVATE);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater;
        layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_link_movie, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.onbind(linkMovieList.get(position));
    }

    @Override
    public int getItemCount() {
        return linkMovieList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView info;
        TextView size;
        View view;

        /**
         * Loaded from assets once per ViewHolder, not per bind, and applied to both text views in
         * the constructor.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");

        public ViewHolder(View itemView) {
            super(itemView);
            size = itemView.findViewById(R.id.sizeLinkMovie);
            info = itemView.findViewById(R.id.infoLinkMovie);
            view = itemView.findViewById(R.id.layoutItemLink);
            info.setTypeface(typeface);
            size.setTypeface(typeface);
        }

        public void onbind(final linkMovie movieLink) {
            info.setText(movieLink.getInfo());
            size.setText(movieLink.getSize());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoVideo infoVideo = new infoVideo();
                    int status = preferences.getInt("status", 404);
                    String file = preferences.getString("sub", null);
                    // A saved subtitle file wins and gives mode 4 with that value. Otherwise
                    // status 200 gives mode 3 with a remote .srt built from the id, so id 42
                    // yields .../sub/42.srt. Any other status, including the default 404 when none
                    // is stored, gives mode 1 with no subtitle.
                    if (file == null) {
                        if (status == 200) {
                            infoVideo.setMode(3);
                            infoVideo.setSubInfo("http://subs.example/sub/" + movieId + ".srt");
                        } else {
                            infoVideo.setMode(1);
                            infoVideo.setSubInfo(null);
                        }
                    } else {
                        infoVideo.setMode(4);
                        infoVideo.setSubInfo(file);
                    }
                    infoVideo.setNameChannel(movieParser.getName());
                    infoVideo.setUrlChannel(movieLink.getLink());
                    infoVideo.setId(movieParser.getId());
                    Intent intent = new Intent(context, ShowInfoTv2.class);
                    // infoVideo goes in whole as one extra, which compiles only because it is
                    // Parcelable or Serializable.
                    intent.putExtra("playbylink", infoVideo);
                    context.startActivity(intent);
                }
            });
        }
    }
}
