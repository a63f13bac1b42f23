package com.obbero.messaging.android.settings.greeting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;

import com.obbero.messaging.android.R;
import com.obbero.messaging.android.holo.HmHoloBaseActivity;
import com.obbero.messaging.android.settings.greeting.ui.greetingsettings.ScheduledGreetingsFragment;

/**
 * Holds ScheduledGreetingsFragment, which edits the out-of-office schedule. The fragment loads and
 * saves the schedule itself and gets its greeting choice back through its own activity result.
 */
public class HmScheduledGreetingsActivity extends HmHoloBaseActivity {

    private static final String TAG = "HmScheduledGreetingsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scheduled_greetings_activity);
        setTitle(R.string.pref_greeting_ooo);

        // After a recreation the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            // commitNow adds the fragment before onCreate returns; a plain commit would run the
            // transaction later.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ScheduledGreetingsFragment.newInstance())
                    .commitNow();
        }

        ActionBar ab = getSupportActionBar();
        // Null when the theme has no action bar; the screen then has no Up arrow.
        if (ab != null) {
            Drawable greetingBackIcon = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_grey_24dp);
            ab.setHomeAsUpIndicator(greetingBackIcon);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity, so the user returns to whichever screen started it.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
