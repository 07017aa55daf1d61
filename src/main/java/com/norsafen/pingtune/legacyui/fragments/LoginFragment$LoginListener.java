/*
 * Host callbacks for forgotten-password, successful-login and unverified-phone outcomes.
 */
package com.norsafen.pingtune.legacyui.fragments;

public interface LoginFragment$LoginListener {
	public void onForgottenPassword();
	public void onLoginSucceeded();
	public void onPhoneNotVerified();
}
