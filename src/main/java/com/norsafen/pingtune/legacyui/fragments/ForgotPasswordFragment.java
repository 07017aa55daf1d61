/*
 * Shows the forgotten-password web page in a WebView with JavaScript enabled. Each time the
 * fragment resumes, it hides the soft keyboard through the host activity and logs a "Forgotten
 * Password" analytics event.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;

public class ForgotPasswordFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_forgot_password, null);
		setupWebView(view);
		CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

		return view;
	}	
	
	private void setupWebView(View view) {
		WebView wv = (WebView) view.findViewById(R.id.forgot_password_webview);
		// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
		// passing it to another app.
		WebViewClient client = new WebViewClient();
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(client);
		wv.loadUrl("https://www.music-app.example/account/forgot-password/");
	}

	/**
	 * The host must be a BaseActivity, or the cast in this method throws ClassCastException.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity) getActivity()).hideSoftKeyboard();
		Analytics.event(getActivity(), "Forgotten Password");
	}
}
