/*
 * Lists the links of one movie for download. A tap hands the link to the DownloadMovie service
 * and, when the caller's checkbox is ticked, also starts a Movie_Activity.getFileSrt task for the
 * movie's .srt. The checkbox is read at tap time, not at bind time, and the movie id is parsed
 * once in the constructor. The folder name (movie name plus link info) and the trimmed file name
 * sent to the task match those put in the service intent.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class adapter_listLinkMovieDownload extends RecyclerView.Adapter<adapter_listLinkMovieDownload.ViewHolder> {
    Context context;
    List<linkMovie> linkMovieList;
    MovieParser movieParser;
    /**
     * Owned by the caller's screen; its state at the moment of the tap decides whether a subtitle
     * is fetched.
     */
    CheckBox downloadSub;
    Movie_Activity.getFileSrt subtitleTask;
    int movieId;
    SharedPreferences preferences;

    adapter_listLinkMovieDownload(List<linkMovie> linkMovieList, Context context, MovieParser movieParser, CheckBox downloadSub) {
        this.linkMovieList = linkMovieList;
        this.context = context;
        this.movieParser = movieParser;
        this.downloadSub = downloadSub;
        subtitleTask = new Movie_Activity.getFileSrt();
        // A non-numeric id throws NumberFormatException here, before any row exists.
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
        holder.onbind(linkMovieList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return linkMovieList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView info;
        TextView size;
        View view;
        int pos;

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");

        public ViewHolder(View itemView) {
            super(itemView);
            size = itemView.findViewById(R.id.sizeLinkMovie);
            info = itemView.findViewById(R.id.infoLinkMovie);
            view = itemView.findViewById(R.id.layoutItemLink);
            info.setTypeface(typeface);
            size.setTypeface(typeface);
        }

        public void onbind(final linkMovie movieLink, int pos) {
            this.pos = pos;
            info.setText(movieLink.getInfo());
            size.setText(movieLink.getSize());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (downloadSub.isChecked()) {
                        // a task runs only once, so each tap takes a new one
                        subtitleTask = new Movie_Activity.getFileSrt();
                        // Arguments in order: the subtitle URL built from the id, the folder name,
                        // the trimmed file name, and the extension "srt".
                        subtitleTask.execute("http://subs.example/sub/" + movieId + ".srt", movieParser.getName() + "(" + movieLink.getInfo() + ")", movieParser.getName().trim(), "srt");
                    }
                    Intent intent = new Intent(context.getApplicationContext(), DownloadMovie.class);
                    intent.putExtra("link", movieLink.getLink());
                    intent.putExtra("folderName", movieParser.getName() + "(" + movieLink.getInfo() + ")");
                    intent.putExtra("fileName", movieParser.getName().trim());
                    // The extension is the text after the last dot, so .../film.mkv gives "mkv";
                    // for a link with no dot, lastIndexOf gives -1, the substring starts at 0 and
                    // the whole link is sent.
                    intent.putExtra("format", movieLink.getLink().substring(movieLink.getLink().lastIndexOf(".") + 1));
                    Log.i("CheakDownload", "onClick: putExtera");
                    // The intent names DownloadMovie explicitly, so startService reaches that
                    // service; execute returns at once, so the subtitle task runs alongside the
                    // download rather than before it.
                    context.startService(intent);
                }
            });
        }
    }
}
