/*
 * Drives a sign-up form with username, email, password and birthday fields, checking each as the
 * user types and fading the submit button in or out when the whole form turns valid or invalid.
 * Regular expressions check the text fields through watcher and focus listener objects attached in
 * bindViews. checkUsername sends a lookup request for a username that matches its pattern, and
 * setUsernameTaken can mark it taken. The birthday comes from a date picker that rejects birth
 * years less than 13 years back. Public static accessors expose private fields and methods to the
 * separate listener classes, which share this fragment's state. The host activity must implement
 * RegistrationListener and be a BaseActivity.
 */
package com.norsafen.pingtune.legacyui.fragments;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.UserLookupRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.LinkUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

import unnamed.BirthdayClickListener;
import unnamed.ErrorAnimatorListener;
import unnamed.FieldFocusListener;
import unnamed.FieldTextWatcher;
import unnamed.RegistrationCallbacks;
import unnamed.SubmitAnimatorListener;
import unnamed.SubmitClickListener;
import unnamed.UsernameLookupErrorListener;
import unnamed.UsernameLookupListener;

public class RegistrationFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Implemented by the host activity; onAttach casts the activity to this type.
     */
    public interface RegistrationListener {
        void onRegistrationSucceeded(String userId);
    }

    public static final String USER_ID_KEY = "user_id";
    public static final String TAG = RegistrationFragment.class.getSimpleName();
    public static final String EXTRA_USER_ID = "userId";

    private NetworkGateway<JSONObject> networkGateway;
    private UrlBuilder urlBuilder;

    /**
     * Today's date, read once in onCreate from the calendar field; onDateSet compares only the
     * year against it.
     */
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * The accepted birth date, where -1 means no date has been accepted yet; the month is
     * zero-based as the date picker delivers it.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private int selectedDay = -1;

    /**
     * A letter followed by 2 to 24 characters from the class, so 3 to 25 characters in all;
     * CASE_INSENSITIVE also allows an upper-case first letter. For example, "ab" fails and "abc"
     * passes.
     */
    private Pattern usernamePattern = Pattern.compile("^[a-z][a-z0-9-_.]{2,24}$", Pattern.CASE_INSENSITIVE);
    private Pattern emailPattern = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts any 6 to 16 characters other than line terminators; the case flag has no effect on
     * this pattern.
     */
    private Pattern passwordPattern = Pattern.compile("^.{6,16}$", Pattern.CASE_INSENSITIVE);

    private EditText usernameField;
    private EditText emailField;
    private EditText passwordField;
    private TextView birthdayField;
    private View.OnClickListener submitClickListener;
    private RelativeLayout submitButton;

    private RegistrationListener listener;
    private View rootView;

    private RegistrationCallbacks callbacks;
    /**
     * Stops a second fade-in while the error text is already showing; it is read only in showError
     * and changed only through setErrorShown.
     */
    private boolean errorShown = false;
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Changed through setUsernameTaken; while it is true, updateSubmitState treats the username as
     * invalid even when it matches the pattern.
     */
    private boolean usernameTaken = false;
    /**
     * The last validity applied to the submit button. It starts false, so the first valid form
     * fades the button in, and a form that is invalid at start triggers no animation.
     */
    private boolean formValid;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Throws ClassCastException if the host activity does not implement RegistrationListener.
        listener = (RegistrationListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // add menu
        this.setHasOptionsMenu(true);
        // prepare data actions
        urlBuilder = PingTuneApplication.get(UrlBuilder.class);

        // Captured once at creation; later checks of age use currentYear only.
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The callbacks and the gateway are reached by other classes through the static getters
        // below.
        callbacks = new RegistrationCallbacks(this, null);
        networkGateway = new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout parameters of the layout's root are not
        // applied.
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_registry, null);
        CustomFontUtils.setupChildTextViewFonts(rootView);
        // The field must be set before bindViews, which reads this.rootView for the submit button;
        // showError also uses the field later.
        this.rootView = rootView;
        bindViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.on_boarding, menu);
        // The on-boarding menu is reused, with its skip item hidden on this screen.
        menu.findItem(R.id.action_skip).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.event(getActivity(), "Register");
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseActivity) getActivity()).hideSoftKeyboard();
    }

    /**
     * The static accessors below take the fragment explicitly and give the separate listener
     * classes access to its private state and methods.
     */
    public static RegistrationListener getListener(RegistrationFragment self) {
        return self.listener;
    }

    public static RegistrationCallbacks getCallbacks(RegistrationFragment self) {
        return self.callbacks;
    }

    public static NetworkGateway<JSONObject> getNetworkGateway(RegistrationFragment self) {
        return self.networkGateway;
    }

    public static UrlBuilder getUrlBuilder(RegistrationFragment self) {
        return self.urlBuilder;
    }

    public static EditText getUsernameField(RegistrationFragment self) {
        return self.usernameField;
    }

    public static EditText getEmailField(RegistrationFragment self) {
        return self.emailField;
    }

    public static EditText getPasswordField(RegistrationFragment self) {
        return self.passwordField;
    }

    public static int getSelectedYear(RegistrationFragment self) {
        return self.selectedYear;
    }

    public static int getSelectedMonth(RegistrationFragment self) {
        return self.selectedMonth;
    }

    public static int getSelectedDay(RegistrationFragment self) {
        return self.selectedDay;
    }

    public static int getCurrentYear(RegistrationFragment self) {
        return self.currentYear;
    }

    public static int getCurrentMonth(RegistrationFragment self) {
        return self.currentMonth;
    }

    public static int getCurrentDay(RegistrationFragment self) {
        return self.currentDay;
    }

    public static RelativeLayout getSubmitButton(RegistrationFragment self) {
        return self.submitButton;
    }

    public static View.OnClickListener getSubmitClickListener(RegistrationFragment self) {
        return self.submitClickListener;
    }

    public static void setUsernameTaken(RegistrationFragment self, boolean usernameTaken) {
        self.usernameTaken = usernameTaken;
    }

    public static void setErrorShown(RegistrationFragment self, boolean errorShown) {
        self.errorShown = errorShown;
    }

    public static void invokeCheckUsername(RegistrationFragment self, EditText field) {
        self.checkUsername(field);
    }

    public static void refreshSubmitState(RegistrationFragment self) {
        self.updateSubmitState();
    }

    public static void invokeShowError(RegistrationFragment self, String errorMessage) {
        self.showError(errorMessage);
    }

    public static void invokeShowRegistrationFailure(RegistrationFragment self) {
        self.showRegistrationFailure();
    }

    private void bindViews(final View rootView) {
        // set up fields
        usernameField = (EditText) rootView.findViewById(R.id.register_screen_username);
        emailField = (EditText) rootView.findViewById(R.id.register_screen_email);
        passwordField = (EditText) rootView.findViewById(R.id.register_screen_password);
        birthdayField = (TextView) rootView.findViewById(R.id.register_screen_birthday);

        // Reads the field this.rootView instead of the parameter; both refer to the same view
        // because onCreateView sets the field first.
        submitButton = (RelativeLayout) this.rootView.findViewById(R.id.submit_button);


        TextView submitButtonLabel = (TextView) rootView.findViewById(R.id.submit_button_title_TextView);
        submitButtonLabel.setTypeface(CustomFontUtils.typeFaceSemiBold);

        // set terms & condition to link
        final TextView tcLink = (TextView) rootView.findViewById(R.id.terms_and_conditions);
        setupTermsLink(tcLink);

        // set up validation
        addFieldValidation(usernameField, usernamePattern, R.drawable.username_icon_error, R.drawable.username_icon_selector);
        addFieldValidation(emailField, emailPattern, R.drawable.email_icon_error, R.drawable.email_icon_selector);
        addFieldValidation(passwordField, passwordPattern, R.drawable.password_icon_error, R.drawable.password_icon_selector);

        // set up date picker
        birthdayField.setOnClickListener(new BirthdayClickListener(this));

        // set up buttons
        submitClickListener = new SubmitClickListener(this, null);

        // focus on username field
        ((BaseActivity) getActivity()).showSoftKeyboard(usernameField);
    }

    private void setupTermsLink(final TextView tcLink) {
        tcLink.setMovementMethod(LinkMovementMethod.getInstance());
        LinkUtils.customLinkFormatter(tcLink);
    }

    private void addFieldValidation(final EditText field,
                                    final Pattern pattern,
                                    final int errorResId,
                                    final int okResId) {
        field.addTextChangedListener(new FieldTextWatcher(this, pattern, field, okResId));
        field.setOnFocusChangeListener(new FieldFocusListener(this, field, pattern, errorResId, okResId));
    }

    private void checkUsername(final EditText field) {
        final String username = field.getText().toString();
        // A lookup is sent only for the username field, and only when its text is non-empty and
        // matches the pattern; for example, "ab" sends nothing.
        if ((field == usernameField) && (username.length() > 0) && usernamePattern.matcher(username).find()) {
            final UserLookupRequest request = new UserLookupRequest(username,
                    new UsernameLookupListener(this, field, username),
                    new UsernameLookupErrorListener(this, field),
                    networkGateway);
            request.startRequest();
        }
    }

    /**
     * Recomputes validity from scratch on each call. The three text fields must be non-empty and
     * match their patterns, the username must not be marked taken, and the birthday text must be
     * non-empty and differ from the placeholder label.
     */
    private void updateSubmitState() {
        final String username = usernameField.getText().toString();
        final String email = emailField.getText().toString();
        final String password = passwordField.getText().toString();
        final boolean usernameValidationResult = (username.length() > 0) && usernamePattern.matcher(username).find() && !usernameTaken;
        final boolean emailValidationResult = (email.length() > 0) && emailPattern.matcher(email).find();
        final boolean passwordValidationResult = (password.length() > 0) && passwordPattern.matcher(password).find();
        final boolean birthdayValidationResult = (birthdayField.getText().length() > 0) && !birthdayField.getText().equals((getResources().getString(R.string.register_birthday_label)));
        final boolean validationResult = usernameValidationResult && emailValidationResult && passwordValidationResult && birthdayValidationResult;

        // Animates only when validity changes, so typing within a form that is already valid does
        // not restart the fade.
        if (validationResult != formValid) {
            formValid = validationResult;

            // Fades from 0 to 1 when the form turns valid and from 1 to 0 when it turns invalid,
            // over 150 ms, and SubmitAnimatorListener receives the new state.
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(submitButton,
                                                                "alpha",
                                                                new float[] {validationResult ? 0 : 1, validationResult ? 1 : 0});
            alpha.setDuration(150);
            alpha.addListener(new SubmitAnimatorListener(this, validationResult));
            alpha.start();
        }
    }

    /**
     * Replaces the text on every call but starts the 1000 ms fade to 0.8 alpha only while
     * errorShown is false.
     */
    private void showError(final String errorMessage) {
        final TextView errorMessageView = (TextView) rootView.findViewById(R.id.register_screen_error_message);
        errorMessageView.setText(errorMessage);

        if (!errorShown) {
            final ObjectAnimator errorAnimation = ObjectAnimator.ofFloat(errorMessageView, "alpha", new float[] {0, 0.8f});
            errorAnimation.setDuration(1000);
            errorAnimation.addListener(new ErrorAnimatorListener(this, errorMessageView));
            errorAnimation.start();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Compares years only: a difference of 13 years passes and one of 12 fails, whatever the
        // month and day.
        if ((currentYear - year) >= 13) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;

            // This local Calendar shadows the field, so the stored current date is untouched; the
            // date is formatted in the default locale's date style.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            final DateFormat formatter = DateFormat.getDateInstance();
            birthdayField.setText(formatter.format(calendar.getTime()));

            // Re-evaluated because the birthday text has just changed.
            updateSubmitState();
        } else {
            // A rejected date leaves the earlier selection and the field text unchanged.
            showError(getResources().getString(R.string.register_birthday_too_young_message));
        }
    }

    private void showRegistrationFailure() {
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
                                             R.string.failed_request_register,
                                             true);
        }
    }
}
