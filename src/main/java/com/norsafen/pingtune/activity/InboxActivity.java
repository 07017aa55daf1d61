package com.norsafen.pingtune.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsafen.pingtune.fragment.InboxFragment;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.prod.R;

/**
 * Hosts the inbox. The Mode in the "m" extra goes to InboxFragment (SIGN_UP shows the first-run
 * tooltip); an intent without it, as from a notification, gives REGULAR.
 */
public class InboxActivity extends BaseActivity {
    public enum Mode {
        REGULAR,
        SIGN_UP
    }

    private static final String FRAGMENT_TAG = "if";

    public static Intent build(Context context, Mode mode) {
        Intent intent = new Intent(context, InboxActivity.class);
        intent.putExtra("m", mode.name());
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.inbox_title);
        setHasSearchDropDown(false);
        setMainButtonVisibility(false);

        Mode mode = Mode.REGULAR;
        String modeName = getIntent().getStringExtra("m");
        if (modeName != null) {
            mode = Mode.valueOf(modeName);
        }
        // After recreation the fragment manager restores the fragment with its arguments.
        if (savedInstanceState == null) {
            displayFragment(InboxFragment.newInstance(mode), false, false, FRAGMENT_TAG);
        }
    }
}
