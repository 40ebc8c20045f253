/*
 * Downloads one file over HTTP into a folder under external storage, resumes a partly written
 * file, and shows progress in a notification and through Movie_Activity. onStartCommand copies the
 * link, folder, file name and format from the intent extras into fields, and onHandleIntent then
 * starts a getFile AsyncTask with them. The task reports start and end to Movie_Activity, updates
 * notification id 2 as bytes arrive, and removes it when it finishes or is cancelled. stopDownload
 * cancels the static task and clears the static UpdateView flag, which stops further
 * Movie_Activity updates.
 */
package tv.brarelix.stream;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadMovie extends IntentService {

    /**
     * Set by onStartCommand and read by onHandleIntent, so each start intent must carry all four
     * extras.
     */
    String link, fileName, folderName, format;
    static getFile downloadTask;
    NotificationManager notificationManager;
    /**
     * mgSize is the total-size text, built once per download; curent holds the last megabyte text
     * shown, so progress repaints only when it changes.
     */
    String mgSize,curent="";
    /**
     * Set to true at each start and cleared by stopDownload, so Movie_Activity gets no more
     * progress after a stop.
     */
    static boolean UpdateView=true;

    public DownloadMovie() {
        super("download_movie");

    }


    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.i("CheakDownload", "onClick: start service");
        Bundle bundle = intent.getExtras();
        link = bundle.getString("link");
        folderName = bundle.getString("folderName");
        fileName = bundle.getString("fileName");
        format = bundle.getString("format");

        Log.i("CheakDownload", "onClick: setinfo");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        UpdateView=true;
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Kept in a static field so stopDownload can cancel it. stopDownload must not be called
        // before any download has started.
        downloadTask = new getFile();
        downloadTask.execute(link, folderName, fileName, format);
    }

    static void stopDownload (){
        downloadTask.cancel(true);
        UpdateView=false;
        Movie_Activity.endDownload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Both paths go through getCanonicalPath, so ".." segments are resolved before comparing. The
     * added trailing separator keeps a sibling folder whose name merely begins with the base
     * folder's name from passing the startsWith test.
     */
    static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    class getFile extends AsyncTask<String, Integer, String> {

        /**
         * One RemoteViews and one Notification are reused for the whole download; each progress
         * step changes the views and posts the same id 2 again, replacing the shown notification.
         */
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notifi);
        Notification notification;
        /**
         * Expected total length in bytes, the denominator of the percentage.
         */
        double size;

        @Override
        protected void onPreExecute() {
            Log.i("CheakDownload", "onClick: startdownload");
            Movie_Activity.startDownload();

            remoteViews.setTextViewText(R.id.nameNotifi, fileName);
            notification = new Notification.Builder(DownloadMovie.this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContent(remoteViews)
                    .build();
            notificationManager.notify(2, notification);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String fileUrl = strings[0];
            // Slashes and backslashes in the folder, file name and format become dashes, so each
            // names a single path level; isInsideFolder then checks the joined path.
            String folderMovieName = strings[1].replace("/", "-").replace("\\","-");
            String fileMovieName = strings[2].replace("/", "-").replace("\\","-");
            String format = strings[3].replace("/", "-").replace("\\","-");

            try {
                URL url = new URL(fileUrl);
                Log.i("showInfo", "doInBackground:    " + fileUrl);
                File folderProgram = new File(Environment.getExternalStorageDirectory(), "ExampleTV Movie");

                if (!folderProgram.exists()) {
                    folderProgram.mkdirs();
                }

                File folderMovie = new File(folderProgram, folderMovieName);
                File newFile = new File(folderMovie, fileMovieName + "." + format);

                if (!isInsideFolder(folderProgram, newFile)) {
                    return "no";
                }

                if (!folderMovie.exists()) {
                    folderMovie.mkdirs();
                }

                URLConnection connection = url.openConnection();

                // resume from the end of a partly downloaded file
                int downloded = 0;
                if (newFile.exists()) {
                    downloded = (int) newFile.length();
                }

                // Example: with 5,000,000 bytes already on disk, the request header is
                // bytes=5000000-.
                connection.setRequestProperty("Range", "bytes=" + downloded + "-");
                connection.setDoInput(true);

                // A server that ignores the range answers with the whole file (not 206), which
                // then replaces the part on disk instead of being appended to it.
                if (downloded != 0 && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloded = 0;
                }

                // On a partial answer the content length covers only the remaining bytes, so the
                // part on disk is added back. Example: 5,000,000 on disk plus 15,000,000 remaining
                // gives 20,000,000, shown as 20.0 in mgSize.
                size = connection.getContentLength() + downloded;
                mgSize = String.format("%.1f", (size / 1000000));

                InputStream inputStream = connection.getInputStream();
                BufferedInputStream bif = new BufferedInputStream(inputStream);
                FileOutputStream fos;

                // A fresh or restarted download overwrites the file; a resumed one appends to it.
                if (downloded == 0) {
                    fos = new FileOutputStream(newFile);
                } else {
                    fos = new FileOutputStream(newFile, true);
                }
                BufferedOutputStream bof = new BufferedOutputStream(fos, 1024);

                // The first update reports the bytes already present, so the display starts at the
                // resume point.
                publishProgress(downloded);

                byte byt[] = new byte[1024];
                int cont = downloded;

                // Stops at the end of the stream, or after stopDownload has cancelled the task.
                while (true) {
                    int c = bif.read(byt, 0, 1024);

                    // Both a normal end and a cancellation return "end"; a cancelled task goes to
                    // onCancelled instead of onPostExecute.
                    if (c <= 0 || isCancelled()) {
                        bof.close();
                        bif.close();
                        return "end";
                    } else {
                        bof.write(byt, 0, c);
                        cont = cont + c;
                        publishProgress(cont);
                    }
                }

            } catch (Exception e) {
                // Any exception inside the try ends as "no", which onPostExecute shows as the
                // error toast.
                Log.i("showInfo", "doInBackground:    " + e.toString());
                return "no";
            }

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Chooses between two fixed messages by whether the result is "end".
            Toast.makeText(getApplicationContext(), s.equals("end") ? "دانلود تکمیل شد" : "خطا در دانلود", Toast.LENGTH_SHORT).show();
            Movie_Activity.endDownload();

            notificationManager.cancel(2);
        }

        @Override
        protected void onCancelled(String s) {
            // stopDownload has cancelled the task, so onPostExecute does not run to remove the
            // notification.
            notificationManager.cancel(2);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            // Example: 7,340,000 of 20,000,000 bytes gives the text 7.3 and a percentage of 36,
            // the integer cast of 36.7.
            double now = values[0];
            String sNow = String.format("%.1f", (now / 1000000));

            // only refresh the views when the shown megabyte value changes
            if (!curent.equals(sNow)) {
                int darsad = (int) ((now * 100) / size);
                String mg = sNow + " mb / " + mgSize + " mb ";

                // Movie_Activity is updated only while UpdateView is true, but the notification
                // keeps updating after a stop.
                if(UpdateView) {
                    Movie_Activity.setViewDownload(now, size, fileName, darsad, mg);
                }

                remoteViews.setTextViewText(R.id.darsadNotifi, darsad + "%");
                remoteViews.setTextViewText(R.id.mgNotifi, mg);
                remoteViews.setProgressBar(R.id.progNotifi, 100, darsad, false);

                notificationManager.notify(2, notification);
            }
            curent = sNow;

        }

    }
}
