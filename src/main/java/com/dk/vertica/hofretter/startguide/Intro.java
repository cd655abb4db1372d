/*
 * First start-guide screen, offering two routes. The next-step button moves on to PickMenus. The
 * standard-menus link saves the default menus through DayMenuHelper and jumps straight to
 * WeekScreen. Both routes play the same left-push animation.
 */
package com.dk.vertica.hofretter.startguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dk.vertica.hofretter.ActivityBase;
import com.dk.vertica.hofretter.DayMenu;
import com.dk.vertica.hofretter.DayMenuHelper;
import com.dk.vertica.hofretter.R;
import com.dk.vertica.hofretter.WeekScreen;

import java.util.List;

public class Intro extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start_guide_intro);
        setButtons();
    }

    private void setButtons() {
        Button nextStep = (Button) findViewById(R.id.next_step_button);
        nextStep.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intro.this, PickMenus.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    // Finishing removes Intro from the back stack, so pressing back on the next
                    // screen does not land here again.
                    finish();
                }
            }
        );
        TextView useStandardMenus = (TextView) findViewById(R.id.use_standard_menus);
        useStandardMenus.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // The defaults are stored before WeekScreen starts, which makes this a
                    // shortcut past both picking steps.
                    List<DayMenu> dayMenus = DayMenuHelper.getDefaultMenus(context);
                    DayMenuHelper.saveMenus(context, dayMenus);
                    Intent i = new Intent(Intro.this, WeekScreen.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }
        );
    }
}
