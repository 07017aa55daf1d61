/*
 * Login form with email and password fields. One text watcher, built with this fragment, is
 * attached to both fields. updateSubmitState fades the submit button in when both fields become
 * non-empty and fades it out when either becomes empty. Helper listener classes reach the private
 * fields through the static accessors, including refreshSubmitState and showFailureDialog. The
 * host must implement LoginFragment$LoginListener and be a BaseActivity, because both casts are
 * unchecked.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;

import unnamed.ForgotPasswordClickListener;
import unnamed.LoginFieldWatcher;
import unnamed.SubmitAnimationListener;
import unnamed.SubmitClickListener;

public class LoginFragment extends Fragment {	
	private EditText emailEditText;
	private EditText passwordEditText;
	/**
	 * Starts false, matching an empty form. Only a change in validity starts an animation.
	 */
	private boolean submitEnabled;
	private LoginFragment$LoginListener listener;
	private Account account;
	private RelativeLayout submitButton;
	private View.OnClickListener submitClickListener;
	private UrlBuilder urlBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		urlBuilder = PingTuneApplication.get(UrlBuilder.class);
		account = PingTuneApplication.get(Account.class);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host does not implement the listener.
		listener = (LoginFragment$LoginListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);

		BaseActivity baseActivity = (BaseActivity) getActivity();

		CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

		bindViews(view);

		// The keyboard is raised for the email field each time the view is created. onPause hides
		// it again.
		baseActivity.showSoftKeyboard(emailEditText);	

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.event(getActivity(), "Log In");
	}

	@Override
	public void onPause() {
		super.onPause();
		((BaseActivity) getActivity()).hideSoftKeyboard();
	}

	public static LoginFragment$LoginListener getListener(LoginFragment fragment) {
		return fragment.listener;
	}

	public static EditText getEmailEditText(LoginFragment fragment) {
		return fragment.emailEditText;
	}

	public static EditText getPasswordEditText(LoginFragment fragment) {
		return fragment.passwordEditText;
	}

	public static Account getAccount(LoginFragment fragment) {
		return fragment.account;
	}

	public static UrlBuilder getUrlBuilder(LoginFragment fragment) {
		return fragment.urlBuilder;
	}

	private void bindViews(View view) {
		submitButton = (RelativeLayout) view.findViewById(R.id.submit_button);
		emailEditText = (EditText) view.findViewById(R.id.login_screen_email);
		passwordEditText = (EditText) view.findViewById(R.id.login_screen_password);
		TextView submitButtonTitleTextView = (TextView) view.findViewById(R.id.submit_button_title_TextView);
		submitButtonTitleTextView.setTypeface(CustomFontUtils.typeFaceSemiBold);

		// One watcher serves both fields, so a change in either one reaches the same handling.
		LoginFieldWatcher fieldWatcher = new LoginFieldWatcher(this);
		emailEditText.addTextChangedListener(fieldWatcher);
		passwordEditText.addTextChangedListener(fieldWatcher);

		view.findViewById(R.id.login_screen_forgot_password).setOnClickListener(
				new ForgotPasswordClickListener(this));

		// The listener is only stored here, not set on the button. Other code gets it through
		// getSubmitClickListener.
		submitClickListener = new SubmitClickListener(this);
	}	

	public static RelativeLayout getSubmitButton(LoginFragment fragment) {
		return fragment.submitButton;
	}

	public static View.OnClickListener getSubmitClickListener(LoginFragment fragment) {
		return fragment.submitClickListener;
	}

	public static void refreshSubmitState(LoginFragment fragment) {
		fragment.updateSubmitState();
	}

	private void updateSubmitState() {
		// Validity only means non-empty. Any single character in each field enables submit, with
		// no format check.
		boolean validEmail = emailEditText.getText().length() > 0;
		boolean validPassword = passwordEditText.getText().length() > 0;
		boolean validForm = validEmail && validPassword;		

		// For example, typing "a" into the email field with the password empty gives false, which
		// equals the current state, so nothing happens. Then typing "x" as the password gives
		// true, and the button fades from 0 to 1 over 150 ms. Deleting the password fades it back
		// from 1 to 0.
		if(validForm != submitEnabled) {			
			submitEnabled = validForm;

			float from = submitEnabled ? 0f : 1f;
			float to = submitEnabled ? 1f : 0f;

			ObjectAnimator submitAnimator = ObjectAnimator.ofFloat(submitButton, "alpha", from, to);
			submitAnimator.setDuration(150);
			// The listener is given the new enabled state.
			submitAnimator.addListener(new SubmitAnimationListener(this, submitEnabled));
			submitAnimator.start();
		}
	}

	private void showLoginFailedDialog(int messageId) {
		// Passes the failed string, the caller's message id and true to MessageDialogFragment. The
		// host activity's fragment manager is used.
		MessageDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getActivity(), R.string.failed, messageId, true);
	}

	/**
	 * Static wrapper that lets helper classes show a failure message through the private method.
	 */
	public static void showFailureDialog(LoginFragment fragment, int id) {
		fragment.showLoginFailedDialog(id);
	}	
}
