/*
 * Stand-in for Firebase (server-backed, not available here): it records the context it is given.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static FirebaseApp instance;
    public final Context context;

    FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }
}
