/*
 * Stand-in for an ad network SDK that is not served here: it only keeps the context it is given.
 */
package com.android.facebook;

import android.content.Context;

public class ads {
    public static Context context;

    public static void get(Context context) {
        ads.context = context.getApplicationContext();
    }
}
