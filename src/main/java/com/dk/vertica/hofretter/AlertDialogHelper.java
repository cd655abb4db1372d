/*
 * Recolours the positive, negative and neutral buttons of an alert dialog. A button the dialog
 * lacks comes back null from getButton and is skipped.
 */
package com.dk.vertica.hofretter;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

public final class AlertDialogHelper {

    /**
     * Gives the buttons of a shown dialog the app's colour.
     */
    public static void styleAlert(AlertDialog alert, Resources resources) {
        for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
            Button button = alert.getButton(which);
            if (button != null) button.setTextColor(resources.getColor(R.color.blue));
        }
    }
}
