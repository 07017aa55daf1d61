/*
 * Shows an SMS code entry screen for a phone number passed in the fragment arguments, and keeps
 * its host activity as a listener for verification. The host is captured in onAttach, the number
 * is read in setArguments and again in onCreate, and the views and URL builder are set up in
 * onCreateView. A verification request made before the view exists therefore gets a null URL
 * builder. Static accessors expose the private fields and methods to outside code that holds a
 * reference to the fragment. showFailureDialog hides the progress dialog and shows an error dialog
 * only while the fragment is visible.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.VerificationPhoneRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.L;

import unnamed.ResendCodeClickListener;
import unnamed.SmsCodeTextWatcher;
import unnamed.SmsFieldClickListener;
import unnamed.SubmitCodeClickListener;
import unnamed.VerificationSuccessCallback;
import unnamed.VerificationErrorCallback;

public class VerificationSmsFragment extends Fragment {


    public static final String TAG = VerificationSmsFragment.class.getSimpleName();

    /**
     * Argument key for the formatted phone number; both setArguments and onCreate read it.
     */
    public static final String EXTRA_FORMATTED_PHONE_NUMBER = "formattedPhoneNumber";


    private EditText verifySmsCodeField;
    private String formattedPhoneNumber;
    /**
     * The host activity, cast in onAttach; outside code reaches it through getListener.
     */
    private VerificationSmsFragment$VerificationSmsListener listener;
    /**
     * Fetched in onCreateView and passed to each verification request; null until the view is
     * created.
     */
    private UrlBuilder urlBuilder;
	private Button resendCodeButton;


	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement the listener interface, or this cast throws
        // ClassCastException and attaching fails.
        listener = (VerificationSmsFragment$VerificationSmsListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set before creation; without them getArguments returns null and this
        // line throws.
        formattedPhoneNumber = getArguments().getString(EXTRA_FORMATTED_PHONE_NUMBER);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not resolved
        // against the container.
        View result = inflater.inflate(R.layout.fragment_verification_sms, null);

        urlBuilder = PingTuneApplication.get(UrlBuilder.class);
        // Runs before setupViews, so the semibold typefaces set there on the submit title and
        // resend button override these fonts.
        CustomFontUtils.setupChildTextViewFonts((ViewGroup)result);
        setupViews(result);

        return result;
    }

    @Override
    public void setArguments(Bundle args) {
        // The framework keeps the arguments, and onCreate reads the number from them again after a
        // recreation. A null bundle throws.
        super.setArguments(args);
        formattedPhoneNumber = args.getString(EXTRA_FORMATTED_PHONE_NUMBER);
    }

    /**
     * The host activity must also be a BaseActivity, because the soft keyboard is shown through a
     * cast to it.
     */
    private void setupViews(View rootView) {
        setupTopMessage(rootView);


        RelativeLayout submitButton = (RelativeLayout)rootView.findViewById(R.id.submit_button);

        TextView buttonText = (TextView)rootView.findViewById(R.id.submit_button_title_TextView);

        buttonText.setTypeface(CustomFontUtils.typeFaceSemiBold);

        // The submit button starts hidden, with alpha set to 1 so it is fully opaque once it is
        // made visible; the text watcher below is handed this button.
        submitButton.setVisibility(View.INVISIBLE);
        submitButton.setAlpha(1.0f);

		resendCodeButton = (Button) rootView.findViewById(R.id.resend_verification_code_button);
		
		resendCodeButton.setTypeface(CustomFontUtils.typeFaceSemiBold);
		
		resendCodeButton.setOnClickListener(new ResendCodeClickListener(this));


		/**Field definitions**/
        this.verifySmsCodeField = (EditText)rootView.findViewById(R.id.verify_sms_code_field);
        this.verifySmsCodeField.addTextChangedListener(new SmsCodeTextWatcher(this, submitButton));
        this.verifySmsCodeField.setOnClickListener(new SmsFieldClickListener(this));

        ((BaseActivity)getActivity()).showSoftKeyboard(this.verifySmsCodeField);
        
        // Looks up the same submit button by id again and gives it the submit listener.
        rootView.findViewById(R.id.submit_button).setOnClickListener(new SubmitCodeClickListener(this));
    }

    private void setupTopMessage(View rootView) {
        TextView textView = (TextView)rootView.findViewById(R.id.verify_sms_top_message);
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if(formattedPhoneNumber == null){
                textView.setText(R.string.verify_sms_top_message_no_number);
            } else {
                // Color the message purple from offset 47 to the end.
                String fullMessage = getResources().getString(R.string.verify_sms_top_message,
                    formattedPhoneNumber);
                SpannableString styledMessage = new SpannableString(fullMessage);
                // The formatted message must be at least 47 characters long, or setSpan throws
                // IndexOutOfBoundsException, which the catch below does not handle.
                styledMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ping_tune_purple)), 47, fullMessage.length(), 0);
                builder.append(styledMessage);
                textView.setText(builder);
            }
        } catch (NullPointerException ex) {
            // A NullPointerException here, such as from a missing text view, is only logged, and
            // the message text is left as the layout set it.
            L.e(TAG, "Failed to setup top message: " + ex.getMessage());
        }
    }

	/**
	 * Static entry point so that code holding the fragment can start the private verification
	 * request.
	 */
	public static void invokeRequestVerification(VerificationSmsFragment self) {
        self.requestVerification();
    }

    /**
     * Does nothing without a phone number. Otherwise it starts one request whose callbacks hold
     * this fragment, which needs urlBuilder already set by onCreateView.
     */
    private void requestVerification() {
        if(formattedPhoneNumber != null){
            new VerificationPhoneRequest(
            formattedPhoneNumber, 
                new VerificationSuccessCallback(this),
                new VerificationErrorCallback(this),
                new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class)),
                urlBuilder, true
            ).startRequest();
        }
	}

	/**
	 * Null before the first attach.
	 */
	public static VerificationSmsFragment$VerificationSmsListener getListener(VerificationSmsFragment self) {
        return self.listener;
    }

	/**
	 * Null until setupViews has run.
	 */
	public static EditText getVerificationCodeField(VerificationSmsFragment self) {
        return self.verifySmsCodeField;
    }
	
	public static void invokeShowFailureDialog(VerificationSmsFragment self) {
        self.showFailureDialog();
    }
	
	
	/**
	 * The progress dialog is hidden whether or not the fragment is visible.
	 */
	private void showFailureDialog(){
		ProgressDialogFragment.hideDialog();
		// isVisible is true only while the fragment is added, so getActivity below returns an
		// activity.
		if (isVisible()) {
			FragmentActivity activity = getActivity();
			MessageDialogFragment.showDialog(activity.getSupportFragmentManager(), activity, R.string.failed, R.string.failed_request_phone_verification, true);
		}
	}
}
