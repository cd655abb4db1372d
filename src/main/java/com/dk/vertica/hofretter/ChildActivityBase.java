package com.dk.vertica.hofretter;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

/**
 * A screen below another one: the action bar shows the up arrow, which each screen handles itself
 * as android.R.id.home.
 */
public class ChildActivityBase extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
