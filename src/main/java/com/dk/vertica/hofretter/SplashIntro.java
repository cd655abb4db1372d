package com.dk.vertica.hofretter;

import android.content.Intent;
import android.os.Bundle;

import com.dk.vertica.hofretter.startguide.Intro;

/**
 * The launcher: with no suggestions stored the app starts in the start guide, otherwise on the
 * week screen.
 */
public class SplashIntro extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DatabaseAdapter db = new DatabaseAdapter(this);
        db.open();
        boolean startGuide = db.numberOfSuggestions() == 0;
        // Closed before leaving. finish() keeps this screen off the back stack.
        db.close();

        startActivity(new Intent(this, startGuide ? Intro.class : WeekScreen.class));
        finish();
    }
}
