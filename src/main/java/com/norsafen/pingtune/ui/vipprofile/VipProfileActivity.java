/*
 * Hosts the VIP profile list as a single fragment and changes its action bar according to a Mode
 * carried in the launching intent. build stores the mode's name under the "m" extra, onCreate
 * reads it back into a field, and the menu and home-button handlers consult that field later. In
 * SIGN_UP mode a skip item is shown; choosing it starts a music search screen with an inbox screen
 * above it, logs a "Registered" event and finishes this activity.
 */
package com.norsafen.pingtune.ui.vipprofile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.norsafen.pingtune.activity.InboxActivity;
import com.norsafen.pingtune.activity.MusicSearchActivity;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.prod.R;

public class VipProfileActivity extends BaseActivity {
    public enum Mode {
        SIGN_UP,
        REGULAR
    }

    public static Intent build(Context context, Mode mode) {
        Intent intent = new Intent(context, VipProfileActivity.class);
        // The mode travels by its enum name and is rebuilt with Mode.valueOf in onCreate, so
        // renaming a constant breaks intents built with the old name.
        intent.putExtra("m", mode.name());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void start(Context fromContext, Mode mode) {
        fromContext.startActivity(build(fromContext, mode));
    }

    private Mode mode;
    private VipProfileFragment fragment;
    private MenuItem skipMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras the mode stays null, and every check below then treats the activity like
        // REGULAR.
        if (extras != null) {
            mode = Mode.valueOf(extras.getString("m"));
        }
        // Only a fresh start adds a new fragment; after recreation the fragment manager has
        // already restored it, so it is found again by the same "sv" tag instead of adding a
        // duplicate.
        if (savedInstanceState == null) {
            fragment = VipProfileFragment.newInstance();
            displayFragment(fragment, false, false, "sv");
        } else {
            fragment = (VipProfileFragment)getSupportFragmentManager().findFragmentByTag("sv");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only SIGN_UP inflates the onboarding menu, so skipMenuItem stays null in any other mode.
        if (mode == Mode.SIGN_UP) {
            getMenuInflater().inflate(R.menu.on_boarding, menu);
            skipMenuItem = menu.findItem(R.id.action_skip);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // In SIGN_UP the up button hides itself and then acts as back rather than
                // navigating to a parent.
                if (mode == Mode.SIGN_UP) {
                    getActionBar().setDisplayHomeAsUpEnabled(false);
                    onBackPressed();
                } else {
                    result = super.onOptionsItemSelected(item);
                }
                break;
            case R.id.action_skip:
                openSearchDropDown();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
    private void openSearchDropDown() {
        TaskStackBuilder builder = TaskStackBuilder.create(this);

        Intent searchIntent = new Intent(this, MusicSearchActivity.class);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Intents added earlier sit lower in the back stack, so the inbox opens on top with the
        // search screen beneath it.
        builder.addNextIntent(searchIntent);

        Intent inboxIntent = InboxActivity.build(this, InboxActivity.Mode.SIGN_UP);
        builder.addNextIntent(inboxIntent);
        builder.startActivities();
        Analytics.event(this, "Registered");

        // Finishing removes this screen, so pressing back from the inbox does not return here.
        finish();
    }
}
