/*
 * Handles the "canselRadio" broadcast by stopping RadioPlayingService and refreshing
 * radio_list_show; any other action is ignored.
 */
package tv.brarelix.stream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ClickNoti extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("canselRadio")){
            Intent myService=new Intent(context,RadioPlayingService.class);
            context.stopService(myService);
            radio_list_show.refresh(context);
        }

    }


}
