/*
 * Checks which screen a launch lands on, given what is in the suggestion table. On a fresh install
 * with no suggestions the launcher must hand on to Intro. After a single suggestion is stored it
 * must hand on to WeekScreen. start() is run once for each state, and each run prints the landing
 * screen's title and visible texts.
 */
package com.dk.vertica.hofretter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dk.vertica.hofretter.startguide.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its launcher would: the launcher activity is resolved from the manifest, and
 * the screen that it hands on to is printed (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager makes the test follow whatever
        // the manifest declares as launcher, rather than a hard-coded class.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The launcher is expected to start another activity during setup. If it starts none, next
        // is null and the following line throws a NullPointerException.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
        StringBuilder texts = new StringBuilder();
        collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Started " + launch.getComponent().getShortClassName() + ", landed on " + screen.getClass().getSimpleName()
                + "\nTitle: " + screen.getTitle() + "\nTexts:" + texts);
        return screen;
    }

    /**
     * Walks the view tree depth first and appends each visible non-empty text on its own indented
     * line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void freshInstallLandsOnStartGuideAndSetUpAppOnWeek() throws Exception {
        assertEquals(Intro.class, start().getClass());

        // Writing one suggestion straight to the database is enough to change where the second
        // launch lands.
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
        db.insertSuggestion("Frikadeller", "Kartofler");
        db.close();
        assertEquals(WeekScreen.class, start().getClass());
    }
}
