package com.dk.vertica.hofretter;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

public class ActivityBase extends AppCompatActivity {

    /**
     * The app has no analytics package, so the screen shown is written to the log.
     */
    public void trackScreen(String screenName) {
        // The tag "Hofretter" lets every screen entry be filtered from the log.
        Log.i("Hofretter", "Screen: " + screenName);
    }
}
