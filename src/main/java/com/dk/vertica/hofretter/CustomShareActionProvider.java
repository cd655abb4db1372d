package com.dk.vertica.hofretter;

import android.content.Context;
import android.support.v7.widget.ShareActionProvider;

/**
 * The share action of the week screen's menu (main_menu).
 */
public class CustomShareActionProvider extends ShareActionProvider {

    /**
     * Only hands the context on. All sharing behaviour is ShareActionProvider's own.
     */
    public CustomShareActionProvider(Context context) {
        super(context);
    }
}
