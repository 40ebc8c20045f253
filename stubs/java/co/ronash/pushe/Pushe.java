package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the push notification service's entry point (the push service is not rebuilt
 * here). startActivity calls initialize once at start-up; this stand-in registers nothing,
 * opens no connection and shows nothing, so the start-up goes on unchanged.
 */
public class Pushe {

    public static void initialize(Context context, boolean flag) {
    }
}
