/*
 * Lists a playlist's channels and probes each channel's URL in the background to show whether it
 * answers. Depending on the HTTP status, a row shows an ok image, a failure image or a progress
 * bar. The status is stored as a string on the infoVideo object itself: null means unchecked, "-1"
 * means a check is running, "200" means reachable, and any other value means failed. Binding
 * starts a probe only when the status reads null, the inner AsyncTask writes the result back, and
 * a holder that was rebound meanwhile leaves the redraw to notifyItemChanged. A tap opens an
 * in-app player for direct stream links and an external app for the rest.
 */
package tv.brarelix.stream;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class adapterm3u extends RecyclerView.Adapter<adapterm3u.viewHolde> {
    Context context;
    /**
     * Shared with the caller; adapter positions index straight into it, and each element also
     * carries its own check status.
     */
    private List<infoVideo> channelList;
    Typeface typeface, typeface2;


    adapterm3u(List<infoVideo> listm3u, Context context) {
        this.channelList = listm3u;
        this.context = context;
        // Both fonts are loaded once per adapter rather than once per row; only the first is
        // applied in the code shown.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/sm.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(), "fonts/smn.ttf");
    }


    @Override
    public viewHolde onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layoutm3u, parent, false);
        return new viewHolde(view);
    }

    @Override
    public void onBindViewHolder(viewHolde holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }


    /**
     * tvm3u always points at the channel this holder currently shows, and the click listeners read
     * it when they run, not when they were set.
     */
    class viewHolde extends RecyclerView.ViewHolder {
        TextView name;
        CardView cardView;
        ImageView okImage, noImage;
        ProgressBar progressBar;
        TextView num;
        infoVideo tvm3u;


        public viewHolde(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.nameTvm3u);
            cardView = itemView.findViewById(R.id.cardm3u);
            progressBar = itemView.findViewById(R.id.progM3u);
            num = itemView.findViewById(R.id.numberchanelm3u);
            okImage = itemView.findViewById(R.id.okM3u);
            noImage = itemView.findViewById(R.id.noM3u);
        }

        public void onBind(int pos) {

            // Shows the zero-based adapter position, so the first row reads 0.
            num.setText(pos + "");

            name.setTypeface(typeface);
            tvm3u = channelList.get(pos);

            name.setText(tvm3u.getNameChannel());

            String statusCode = tvm3u.getSatatusM3u();

            // "-1" marks a status check that is still running
            if (statusCode == null) {
                // Set before the task starts so that a rebind during the probe takes the spinner
                // branch instead of launching a second request for the same channel.
                tvm3u.setSatatusM3u("-1");
                // The task records tvm3u when it is constructed here, which is after tvm3u was set
                // for this position.
                new getstatu().execute(tvm3u.getUrlChannel());
            } else if (statusCode.equals("200")) {
                okImage.setVisibility(View.VISIBLE);
                noImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);

            } else if (statusCode.equals("-1")) {
                okImage.setVisibility(View.INVISIBLE);
                noImage.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Covers every other stored code, including "0" for a failed or unsupported probe
                // and codes such as 404 or 500.
                okImage.setVisibility(View.INVISIBLE);
                noImage.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only links whose trimmed text ends in .m3u8, .ts or .mp4 go to ShowInfoTv3;
                    // a link ending in "live.m3u8" followed by a space still qualifies, while one
                    // ending in ".php" goes to an external app.
                    String link = tvm3u.getUrlChannel().trim();
                    if (link.endsWith(".m3u8") || link.endsWith(".ts") || link.endsWith(".mp4")) {
                        Intent go = new Intent(context, ShowInfoTv3.class);
                        go.putExtra("playbylink", tvm3u);
                        context.startActivity(go);
                    } else {
                        // Other links are offered to any installed app that handles the video/ts
                        // type; if none does, startActivity throws and a short toast is shown
                        // instead of a crash.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(tvm3u.getUrlChannel()), "video/ts");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(context, "برنامه ای برای پخش این شبکه پیدا نشد", Toast.LENGTH_SHORT).show();
                        }
                    }


                }
            });


            cardView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always uses the external player whatever the link ends in, and
                    // returning true marks the press as handled so the normal click does not also
                    // fire.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(tvm3u.getUrlChannel()), "video/ts");
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "برنامه ای برای پخش این شبکه پیدا نشد", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });


        }


      /**
       * Probes one channel URL off the main thread and stores the status code as a string on that
       * channel; "0" stands for any I/O failure.
       */
      class getstatu extends AsyncTask<String, Void, String> {
          // the channel this check is for; the holder may be bound to another one by the end
          infoVideo item = tvm3u;

          @Override
          protected void onPreExecute() {
              super.onPreExecute();
              // Runs on the main thread before the request, so the row switches to the spinner
              // even if it was showing an earlier result.
              okImage.setVisibility(View.INVISIBLE);
              noImage.setVisibility(View.INVISIBLE);
              progressBar.setVisibility(View.VISIBLE);
          }

          @Override
          protected String doInBackground(String... strings) {
              String url = strings[0];


              try {
                  String Code = "0";
                  URL urlf = new URL(url);

                  // A scheme other than http or https either makes new URL throw, which lands in
                  // the IOException branch, or skips both branches; either way "0" is returned.
                  if (urlf.getProtocol().equals("https")) {
                      HttpsURLConnection connection = (HttpsURLConnection) urlf.openConnection();
                      // Connect and read each wait at most 2000 ms, so a dead host can take about
                      // four seconds before the failure image appears.
                      connection.setConnectTimeout(2000);
                      connection.setReadTimeout(2000);
                      // getResponseCode sends the request and reads the status line; for example,
                      // a 200 reply becomes "200" and a 404 becomes "404".
                      Code = connection.getResponseCode() + "";
                      connection.disconnect();


                  } else if (urlf.getProtocol().equals("http")) {

                      HttpURLConnection connection = (HttpURLConnection) urlf.openConnection();
                      connection.setConnectTimeout(2000);
                      connection.setReadTimeout(2000);
                      Code = connection.getResponseCode() + "";
                      connection.disconnect();

                  }

                  return Code;


              } catch (IOException e) {
                  e.printStackTrace();
                  return "0";
              }


          }

          @Override
          protected void onPostExecute(String s) {
              super.onPostExecute(s);


              // The result goes onto the channel captured when the task was created, not onto
              // whatever the holder shows now.
              item.setSatatusM3u(s);

              // Compares by reference, because the holder may have been rebound to another
              // position while the request ran.
              if (item != tvm3u) {
                  // the row now shows another channel: redraw the checked channel's own row
                  notifyItemChanged(channelList.indexOf(item));
              } else if (s.equals("200")) {
                  okImage.setVisibility(View.VISIBLE);
                  noImage.setVisibility(View.INVISIBLE);
                  progressBar.setVisibility(View.INVISIBLE);

              } else {
                  okImage.setVisibility(View.INVISIBLE);
                  noImage.setVisibility(View.VISIBLE);
                  progressBar.setVisibility(View.INVISIBLE);
              }
          }


      }

    }

}
