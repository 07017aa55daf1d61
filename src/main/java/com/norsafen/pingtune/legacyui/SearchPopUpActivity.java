/*
 * A pop-up search screen that slides up over the caller and hides its action bar. It hosts a
 * single MusicResultsFragment, tagged "spf", in the base layout's container. It finishes when the
 * fragment reports that search results were exited. The caller's keyboard state arrives as an
 * intent extra and is copied into the fragment's arguments, so it survives recreation. On back,
 * that state decides whether the keyboard is hidden.
 */
package com.norsafen.pingtune.legacyui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norsafen.pingtune.fragment.MusicResultsFragment;
import com.norsafen.pingtune.fragment.MusicResultsFragment.MusicResultsListener;
import com.norsafen.pingtune.prod.R;

public class SearchPopUpActivity extends BaseActivity implements MusicResultsFragment.MusicResultsListener {
	public static final String EXTRA_KEYBOARD_WAS_UP_IN_PREVIOUS_ACTIVITY = "kw";
	boolean keyboardWasUpInPreviousActivity = false;

	/**
	 * context must be an Activity, or the cast throws ClassCastException.
	 */
	public static void startForResult(Context context, int requestCode, boolean keyboardWasUp) {
		Intent intent = new Intent(context, SearchPopUpActivity.class);
		intent.putExtra(EXTRA_KEYBOARD_WAS_UP_IN_PREVIOUS_ACTIVITY, keyboardWasUp);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This comes after super.onCreate, which set no transition, so the slide-up entry
		// animation wins.
		overridePendingTransition(R.animator.slide_up, 0);		
		getActionBar().hide();

		// The fragment is added only on first creation. After recreation, the fragment manager
		// restores the one tagged "spf", and the keyboard flag is read back from its arguments.
		if(savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				keyboardWasUpInPreviousActivity = extras.getBoolean(EXTRA_KEYBOARD_WAS_UP_IN_PREVIOUS_ACTIVITY);
			}
			// This calls this class's private openSearchDropDown. The base class's private method
			// of the same name is separate and is not replaced.
			openSearchDropDown();
		} else {
			MusicResultsFragment f = (MusicResultsFragment) getSupportFragmentManager().findFragmentByTag("spf");
			keyboardWasUpInPreviousActivity = f.getArguments().getBoolean(EXTRA_KEYBOARD_WAS_UP_IN_PREVIOUS_ACTIVITY);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This runs after super.onPause turns off transitions, so the slide-down exit animation
		// wins.
		overridePendingTransition(0, R.animator.slide_down);
	}

	private void openSearchDropDown() {
		MusicResultsFragment fragment = MusicResultsFragment.newInstance(true);
		// Works whether or not newInstance already set arguments, keeping any existing entries.
		Bundle arguments = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
		arguments.putBoolean(EXTRA_KEYBOARD_WAS_UP_IN_PREVIOUS_ACTIVITY, keyboardWasUpInPreviousActivity);
		fragment.setArguments(arguments);
		displayFragment(fragment, false, false);
	}

	/**
	 * This three-argument overload always uses the tag "spf", which onCreate needs to find the
	 * fragment after recreation. A plain commit throws if it runs after the activity state has
	 * been saved.
	 */
	public void displayFragment(Fragment toFragment, boolean doAnimate, boolean addToBackStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		if(doAnimate) {
			fragmentTransaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
		if(addToBackStack) {
			fragmentTransaction.addToBackStack(null);	
		}
		fragmentTransaction.replace(R.id.container, toFragment, "spf");
		fragmentTransaction.commit();
	}

	@Override
	public void onExitSearchResults() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden only if it was down in the previous activity, so the caller gets
		// back the keyboard state it had.
		if (!keyboardWasUpInPreviousActivity) {
			hideSoftKeyboard();			
		}
		super.onBackPressed();
	}

	/**
	 * An empty search field needs no action here.
	 */
	@Override
	public void onEmptySearchField() {
	}
}
