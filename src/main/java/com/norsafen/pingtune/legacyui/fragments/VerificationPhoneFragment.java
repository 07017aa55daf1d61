/*
 * Collects the user's phone number and requests its verification. When the view is built, it works
 * out a country from the SIM or the device locale and pre-fills the field with the device's own
 * number when PhoneUtils yields a number object for it. It then attaches a text watcher and a
 * submit click listener, which reach private state and the request method through the static
 * accessors. sendVerificationRequest formats the number, keeps it in formattedPhone and starts a
 * VerificationPhoneRequest whose response and error listeners receive this fragment. The host
 * activity must implement VerificationPhoneListener.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsimport.PhoneUtils;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.VerificationPhoneRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;

import org.json.JSONObject;

import unnamed.PhoneCodeTextWatcher;
import unnamed.PhoneSubmitClickListener;
import unnamed.VerificationErrorListener;
import unnamed.VerificationResponseListener;

public class VerificationPhoneFragment extends Fragment {

    /**
     * Implemented by the host activity; onAttach casts the activity to this type.
     */
    public interface VerificationPhoneListener {
        void onSmsRequested(String userId, String formattedPhone);
    }

    public static final String EXTRA_USER_ID = "userId";

    /**
     * Read from the arguments both in setArguments and again in onCreate.
     */
    private String userId;
    private String formattedPhone;
    /**
     * Country code from the SIM, or from the locale when the SIM gives none; it is set in
     * bindViews before prefillPhoneNumber needs it.
     */
    private String simCountry;

    private TelephonyManager telephonyManager;
    private EditText phoneCodeField;
    private RelativeLayout submitButton;

    private UrlBuilder urlBuilder;

    private VerificationPhoneListener verificationListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        verificationListener = (VerificationPhoneListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        urlBuilder = PingTuneApplication.get(UrlBuilder.class);
        // getArguments() must not be null here, so the fragment has to be created with arguments
        // that hold EXTRA_USER_ID.
        userId = getArguments().getString(EXTRA_USER_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_verification_phone, null);
        CustomFontUtils.setupChildTextViewFonts(rootView);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.event(getActivity(), "Mobile Number");
    }

    /**
     * Overridden so userId is available as soon as the arguments are set, before onCreate runs;
     * args must not be null, or getString throws.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        userId = args.getString(EXTRA_USER_ID);
    }

    public static VerificationPhoneListener getVerificationListener(VerificationPhoneFragment self) {
        return self.verificationListener;
    }

    public static String getUserId(VerificationPhoneFragment self) {
        return self.userId;
    }

    public static String getFormattedPhone(VerificationPhoneFragment self) {
        return self.formattedPhone;
    }

    public static String getSimCountry(VerificationPhoneFragment self) {
        return self.simCountry;
    }

    public static EditText getPhoneCodeField(VerificationPhoneFragment self) {
        return self.phoneCodeField;
    }

    public static RelativeLayout getSubmitButton(VerificationPhoneFragment self) {
        return self.submitButton;
    }

    /**
     * Static bridges into the private methods, for use by the separate listener classes.
     */
    public static void invokeSendVerificationRequest(VerificationPhoneFragment self, PhoneNumber phoneNumber) {
        self.sendVerificationRequest(phoneNumber);
    }

    public static void invokeShowRequestFailure(VerificationPhoneFragment self) {
        self.showRequestFailure();
    }

    private void bindViews(ViewGroup viewGroup) {
        phoneCodeField = (EditText) viewGroup.findViewById(R.id.verify_phone_code_field);
        submitButton = (RelativeLayout) viewGroup.findViewById(R.id.submit_button);

        TextView submitButtonLabel = (TextView) viewGroup.findViewById(R.id.submit_button_title_TextView);
        submitButtonLabel.setTypeface(CustomFontUtils.typeFaceSemiBold);

        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // Order matters: the telephony manager must be fetched before detectSimCountry, and
        // simCountry must be set before prefillPhoneNumber parses the line number with it.
        simCountry = detectSimCountry();

        watchPhoneField();
        prefillPhoneNumber();
        setupSubmitClick();
    }

    private void watchPhoneField() {
        phoneCodeField.addTextChangedListener(new PhoneCodeTextWatcher(this));
    }

    private void setupSubmitClick() {
        submitButton.setOnClickListener(new PhoneSubmitClickListener(this));
    }

    private void sendVerificationRequest(PhoneNumber phoneNumber) {
        // Kept on the fragment so getFormattedPhone returns the exact number that was sent.
        formattedPhone = PhoneUtils.formatPhoneNumber(phoneNumber);
        final NetworkGateway<JSONObject> networkGateway = new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class));
        final VerificationPhoneRequest request = new VerificationPhoneRequest(formattedPhone, new VerificationResponseListener(this), new VerificationErrorListener(this), networkGateway, urlBuilder, false);
        request.startRequest();
    }

    private String detectSimCountry() {
        String simCountry = telephonyManager.getSimCountryIso();
        // Falls back to the locale's country when the SIM reports null or an empty string.
        if ((simCountry == null) || (simCountry.length() == 0)) {
            return getResources().getConfiguration().locale.getCountry();
        } else {
            return simCountry;
        }
    }

    private void prefillPhoneNumber() {
        // The device's own line number may be null or empty; in that case, whenever no number
        // object comes back, the field is left unchanged.
        String phoneNumber = telephonyManager.getLine1Number();
        final PhoneNumber phoneNumberObject = PhoneUtils.getPhoneNumberObject(phoneNumber, simCountry);
        if (phoneNumberObject != null) {
            phoneCodeField.setText(PhoneUtils.formatPhoneNumber(phoneNumberObject));

            // show submit button if phone is valid
            submitButton.setVisibility((phoneCodeField.getText().length() > 0) ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showRequestFailure() {
        // The progress dialog is hidden first, even when the fragment is not visible and no
        // failure dialog follows.
        ProgressDialogFragment.hideDialog();

        // The failure dialog appears only while the fragment is visible, and it is cancelable with
        // a single OK button.
        if (isVisible()) {
            final FragmentActivity activity = getActivity();
            MessageDialogFragment.showDialog(activity.getSupportFragmentManager(),
                                             activity,
                                             R.string.failed,
                                             R.string.failed_request_phone_verification,
                                             true);
        }
    }
}
