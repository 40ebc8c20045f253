/*
 * Returns true only when the first file listFiles gives for the app's private radio folder is
 * named with an integer above 2 before the device's ANDROID_ID; any exception, such as an empty or
 * missing folder, yields false.
 */
package tv.brarelix.stream;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public class radio {
    public static boolean getinfo(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            File Hfolder = new File(context.getFilesDir(), "radio");
            if (Hfolder != null) {
                File[] f = Hfolder.listFiles();
                File HFile = f[0];
                String day = HFile.getName();
                // E.g. name "5 abc" with id abc splits to "5 ", trims to 5 and returns true.
                day = day.split(android_id)[0].trim();
                if (Integer.parseInt(day) > 2) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }
}
