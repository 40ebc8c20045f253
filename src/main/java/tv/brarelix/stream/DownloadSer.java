package tv.brarelix.stream;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * IntentService that downloads one file named by the start intent's extras into a folder under
 * external storage. It reports progress in notification id 2 and through SeriesShow.
 */
public class DownloadSer extends IntentService {
    String link;
    String folderName;
    String fileName;
    String format;
    static getFile downloadTask;
    String mgSize;
    NotificationManager notificationManager;
    static boolean UpdateView = true;
    String curent = "";
    public DownloadSer() {
        super("download_movie");
    }
    /**
     * The fields are filled here, before super queues the intent for onHandleIntent. The intent
     * must carry the link, folderName, fileName and format extras.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        Log.i("CheakDownload", "onClick: start service");
       Bundle bundle = intent.getExtras();
        link=bundle.getString("link");
        folderName=bundle.getString("folderName");
        fileName=bundle.getString("fileName");
        format=bundle.getString("format");
        Log.i("CheakDownload", "onClick: setinfo");

        notificationManager= (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Turns SeriesShow updates back on after an earlier stopDownload turned them off.
        UpdateView=true;
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Kept static so stopDownload can reach the running task.
        downloadTask = new getFile();
        downloadTask.execute(link,folderName,fileName,format);
    }
  /**
   * Cancels the running task, stops progress calls into SeriesShow and tells SeriesShow the
   * download ended. It needs onHandleIntent to have run first, because downloadTask is null until
   * then.
   */
  static   void  stopDownload(){
      DownloadSer.downloadTask.cancel(true);

      DownloadSer.UpdateView=false;

      SeriesShow.endDownload();

  }

@Override
public void onDestroy() {
    super.onDestroy();
}
/**
 * Values published to onProgressUpdate are byte offsets. doInBackground returns "end" on success
 * and "no" on any exception or on names that lead outside the download folder.
 */
class getFile extends AsyncTask<String ,Integer ,String> {

    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notifi);


    Notification notification ;
    double size;
    @Override
    protected void onPreExecute() {
        Log.i("CheakDownload", "onClick: startdownload");

        remoteViews.setTextViewText(R.id.nameNotifi,fileName);
        notification = new Notification.Builder(DownloadSer.this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContent(remoteViews).build();
        // Id 2 is shared with onProgressUpdate, which refreshes this notification, and
        // onPostExecute, which cancels it.
        notificationManager.notify(2, notification);

        super.onPreExecute();
    }
    @Override
    protected String doInBackground(String... strings) {
        String fileUrl = strings[0];
        String folderMovieName = strings[1];
        String fileMovieName = strings[2];
        String format = strings[3];

        try {
            URL url = new URL(fileUrl);

            Log.i("showInfo", "doInBackground:    " + fileUrl);
            File folderProgram = new File(Environment.getExternalStorageDirectory(), "GBTEL Movie");
            if (!folderProgram.exists()) {
                folderProgram.mkdirs();
            }
            File file;
            File folderMovie = new File(folderProgram, folderMovieName);
            file = new File(folderMovie, fileMovieName  + "."+ format);
            // Canonical paths resolve "..", so names from the series data that lead outside
            // folderProgram are refused before any folder is made.
            if (!DownloadMovie.isInsideFolder(folderProgram, folderMovie) || !DownloadMovie.isInsideFolder(folderProgram, file)) {
                return "no";
            }
            if (!folderMovie.exists()) {
                folderMovie.mkdirs();
            }
            URLConnection connection = url.openConnection();
            // resume a partial download from where the existing file ends
            int startingPoint = 0;
            if (file.exists()) {
                // The offset is an int, so it only holds file lengths up to Integer.MAX_VALUE
                // bytes.
                startingPoint = (int) file.length();
            }

            // Asks the server only for the bytes after those already on disk. For example,
            // 5,000,000 bytes on disk gives "bytes=5000000-".
            connection.setRequestProperty("Range", "bytes=" + startingPoint + "-");

            connection.setDoInput(true);
            // A server that ignores the range answers with the whole file (not 206), which then
            // replaces the bytes on disk instead of being appended to them.
            if (startingPoint != 0 && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                startingPoint = 0;
            }
            // The content length covers only the requested range, so the bytes on disk are added
            // back to get the full size. For example, 5,000,000 on disk plus 3,000,000 remaining
            // gives 8,000,000, shown as "8.0". getContentLength gives -1 when the length is
            // unknown.
            size = connection.getContentLength()+startingPoint;
            mgSize=String.format("%.1f",(size/1000000));
            InputStream inputStream = connection.getInputStream();
            BufferedInputStream bif = new BufferedInputStream(inputStream);
            FileOutputStream fos;
            // When resuming, the new bytes are appended after the existing ones.
            if (startingPoint == 0) {
                fos = new FileOutputStream(file);
            } else {
                fos = new FileOutputStream(file, true);
            }
            BufferedOutputStream bof = new BufferedOutputStream(fos, 1024);
            // Starts the display at the resume offset, not at zero.
            publishProgress(startingPoint);
            byte[] buffer = new byte[1024];
            int e, curent_position = startingPoint;
            // Stops at the end of the stream, or after stopDownload has cancelled the task.
            while ((e = bif.read(buffer, 0, 1024)) > 0 && !isCancelled()) {
                bof.write(buffer, 0, e);
                curent_position += e;
                publishProgress(curent_position);
            }
            bof.close();

        } catch (Exception e) {
            Log.i("showInfo", "doInBackground:    " + e.toString());
            return "no";

        }
        return "end";
    }
    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Toast.makeText(getApplicationContext(),s.equals("end") ? "دانلود تکمیل شد" : "خطا در دانلود",Toast.LENGTH_SHORT).show();

        SeriesShow.endDownload();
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

        // Megabytes here use 1,000,000 bytes.
        double now = values[0];

        String sNow=String.format("%.1f", (now/1000000));
        // refresh views only when the shown megabyte value changes
        if (!curent.equals(sNow)){

        // For example, 4,000,000 of 8,000,000 bytes gives 50.
        int darsad = (int) ((now*100) / size);

        String mg=sNow+" mb / "+mgSize+" mb ";
        // Once stopDownload clears UpdateView, SeriesShow is no longer updated.
        if (UpdateView){
            SeriesShow.setViewDownload(now,size,fileName,darsad,mg);
        }
       remoteViews.setTextViewText(R.id.darsadNotifi, darsad + "%");
        remoteViews.setTextViewText(R.id.mgNotifi,mg);
        remoteViews.setProgressBar(R.id.progNotifi, 100,darsad, false);
        notificationManager.notify(2, notification);
        }
        curent=sNow;
    }

}
}
