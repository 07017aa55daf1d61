/*
 * Host callbacks for the entry screen's login and registration buttons.
 */
package com.norsafen.pingtune.legacyui.fragments;

public interface EntryFragment$EntryListener {
	public void onLoginClicked();
	public void onRegistrationClicked();
}
