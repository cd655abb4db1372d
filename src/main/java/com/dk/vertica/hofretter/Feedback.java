/*
 * Shows the feedback screen, whose button opens a mail app addressed to the feedback address from
 * resources, with the subject filled in.
 */
package com.dk.vertica.hofretter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * A short text and a button that opens an e-mail to the app's feedback address.
 */
public class Feedback extends ChildActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setTitle(getResources().getString(R.string.feedback_title));

        findViewById(R.id.send_feedback_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: URI is answered only by apps that handle mailto
                // links, so other share targets are not offered.
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getResources().getString(R.string.feedback_email)));
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_subject));
                startActivity(i);
            }
        });
    }
}
