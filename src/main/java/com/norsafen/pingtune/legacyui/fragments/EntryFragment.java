/*
 * Entry screen with login and register buttons. The host activity must implement
 * EntryFragment$EntryListener, since onAttach casts to it. Both click handlers are built with this
 * fragment and can reach the host through the static getListener. Each time the fragment resumes,
 * it hides the action bar and logs a "Login Or Sign Up" analytics event.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.L;

import unnamed.LoginClickListener;
import unnamed.RegisterClickListener;

public class EntryFragment extends Fragment{
	public static final String TAG = "EntryFragment";

	private EntryFragment$EntryListener listener;

	private Button loginButton;
	private Button registerButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout parameters on the layout's root are not
		// resolved against the container.
		View view = inflater.inflate(R.layout.fragment_entry, null);
		loginButton = (Button) view.findViewById(R.id.entry_screen_login_button);
		registerButton = (Button) view.findViewById(R.id.entry_screen_register_button);
		loginButton.setOnClickListener(new LoginClickListener(this));
		registerButton.setOnClickListener(new RegisterClickListener(this));
		CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		hideActionBar();
		Analytics.event(getActivity(), "Login Or Sign Up");
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement the listener.
		listener = (EntryFragment$EntryListener) activity;
	}

	/**
	 * Static accessor that lets the click handler classes reach the private listener.
	 */
	public static EntryFragment$EntryListener getListener(EntryFragment entryFragment) {
		return entryFragment.listener;
	}

	protected void hideActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		// Without an action bar, the error is only logged.
		if(actionBar == null) {
			L.e(TAG, "Could not get action bar...");
		} else {
			actionBar.hide();
		}
	}
}
