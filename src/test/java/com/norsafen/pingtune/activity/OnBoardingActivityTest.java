/*
 * Drives OnBoardingActivity under Robolectric against a StubServer that each test starts fresh and
 * stops afterwards, typing into the entry, registration, login and verification screens and
 * waiting on TestSupport.waitFor for each change that lands asynchronously. The controller,
 * launcher and server fields are shared by the helpers: launch must run before any helper, and
 * after controller.recreate the launcher field must be reassigned so current() queries the live
 * activity. Screens are found as whatever fragment sits in R.id.container, so a test waits for the
 * expected class and for its view before touching any field.
 */
package com.norsafen.pingtune.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.TestSupport;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.legacyui.fragments.LoginFragment;
import com.norsafen.pingtune.legacyui.fragments.MessageDialogFragment;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.RegisterRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.ui.vipprofile.VipProfileActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's entry screen, through sign-up with the phone verification, and through log in.
 */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    /**
     * Created in setUp and stopped in tearDown; the users alice and bob, the ids from idOf and the
     * SMS codes from lastSmsCode all come from it.
     */
    private StubServer server;
    /**
     * Kept so the rotation steps can call recreate on the same activity the test launched.
     */
    private ActivityController<OnBoardingActivity> controller;
    /**
     * Replaced after every recreate, because current() and the dialog strings read through this
     * field.
     */
    private OnBoardingActivity launcher;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aNewUserRegistersVerifiesThePhoneAndReachesTheVipSuggestions() {
        launch();
        View form = click(R.id.entry_screen_register_button, RegistrationFragment.class);
        EditText username = (EditText) form.findViewById(R.id.register_screen_username);
        EditText email = (EditText) form.findViewById(R.id.register_screen_email);
        EditText password = (EditText) form.findViewById(R.id.register_screen_password);
        TextView error = (TextView) form.findViewById(R.id.register_screen_error_message);
        View submit = form.findViewById(R.id.submit_button);
        type(email, "newbie@example.com");
        type(password, "secret12");
        form.findViewById(R.id.register_screen_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 here is May, which matches the "1990-05-17"
        // birthday the third test sends directly.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A taken username, then an invalid email, are refused on leaving the field.
        type(username, "alice");
        // Moving focus to the email field is what makes the username field check its value.
        email.requestFocus();
        // The expected text is the resource formatted with the refused name, e.g. the template
        // filled with "alice".
        String taken = launcher.getString(R.string.register_username_already_taken_message, "alice");
        // Waited on rather than asserted at once, since the taken-name message does not appear at
        // the moment focus moves.
        TestSupport.waitFor(() -> error.getText().toString().equals(taken));
        assertFalse(submit.isClickable());
        type(username, "newbie");
        type(email, "newbie@example");
        // The email check fires on leaving the email field and its message is asserted at once,
        // with no wait.
        password.requestFocus();
        assertEquals(launcher.getString(R.string.register_email_invalid), error.getText().toString());
        assertFalse(submit.isClickable());

        type(email, "newbie@example.com");
        submit.performClick();
        // A rotation on each verification screen keeps what the screen was given.
        waitForScreen(VerificationPhoneFragment.class);
        // Recreating simulates a rotation; the returned new activity replaces launcher so later
        // lookups do not hit the destroyed one.
        launcher = controller.recreate().get();
        Fragment phoneScreen = waitForScreen(VerificationPhoneFragment.class);
        // The user id the phone screen holds after the rotation must equal the id the server gave
        // newbie.
        assertEquals(server.idOf("newbie"), VerificationPhoneFragment.getUserId((VerificationPhoneFragment) phoneScreen));
        type((EditText) phoneScreen.getView().findViewById(R.id.verify_phone_code_field), "+447911123456");
        phoneScreen.getView().findViewById(R.id.submit_button).performClick();

        waitForScreen(VerificationSmsFragment.class);
        launcher = controller.recreate().get();
        View smsScreen = waitForScreen(VerificationSmsFragment.class).getView();
        Spanned top = (Spanned) ((TextView) smsScreen.findViewById(R.id.verify_sms_top_message)).getText();
        // The first colour span in the top message must start exactly where the phone number
        // starts in that text.
        assertEquals(top.toString().indexOf("+447911123456"),
                top.getSpanStart(top.getSpans(0, top.length(), ForegroundColorSpan.class)[0]));
        EditText code = (EditText) smsScreen.findViewById(R.id.verify_sms_code_field);
        // A code the server never sent, used to reach the invalid-PIN dialog.
        type(code, "99999");
        smsScreen.findViewById(R.id.submit_button).performClick();
        // Dismissing the dialog leaves the SMS screen in place, so the same code field can take
        // the right code next.
        assertDialog(launcher.getString(R.string.invalid_pin_number)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The stub server records the last code it texted to that number, and the test types it
        // back.
        type(code, server.lastSmsCode("+447911123456"));
        smsScreen.findViewById(R.id.submit_button).performClick();
        TestSupport.waitFor(() -> launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VipProfileActivity.class.getName(), next.getComponent().getClassName());
        // The started activity is told the sign-up mode through the "m" extra, carried as the
        // enum's name.
        assertEquals(VipProfileActivity.Mode.SIGN_UP.name(), next.getStringExtra("m"));
    }

    @Test
    public void aRegisteredUserLogsInAndReachesTheHomeScreen() {
        launch();
        View form = click(R.id.entry_screen_login_button, LoginFragment.class);
        type((EditText) form.findViewById(R.id.login_screen_email), "alice@example.com");
        EditText password = (EditText) form.findViewById(R.id.login_screen_password);
        type(password, "wrong");
        form.findViewById(R.id.submit_button).performClick();
        // A wrong password yields the login-auth failure dialog, which must be dismissed before
        // the form is used again.
        AlertDialog failure = assertDialog(launcher.getString(R.string.failed_request_login_auth));
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A message dialog given its texts shows an OK button, not its title again.
        MessageDialogFragment.showDialog(launcher.getSupportFragmentManager(), "Title", "Message", true);
        AlertDialog plain = assertDialog("Message");
        assertEquals("OK", plain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        plain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(password, "alicepass1");
        form.findViewById(R.id.submit_button).performClick();
        // A successful login finishes the launcher, and the activity it started is then read from
        // the shadow.
        TestSupport.waitFor(() -> launcher.isFinishing());
        assertEquals(MusicSearchActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWhosePhoneIsNotVerifiedIsSentToThePhoneVerification() {
        // Filled by the success listener once the server answers, so the test can wait on it.
        AtomicReference<JSONObject> registered = new AtomicReference<>();
        NetworkGateway<JSONObject> gateway = new NetworkGateway<>(PingTuneApplication.get(NetworkManager.class));
        RegisterRequest request = new RegisterRequest("newbie", "newbie@example.com", "secret12", "1990-05-17",
                registered::set, null, gateway, PingTuneApplication.get(UrlBuilder.class));
        // A request built before the first is sent leaves the first one's details as they were.
        new RegisterRequest("other", "other@example.com", "secret34", "1991-06-18", null, null, gateway,
                PingTuneApplication.get(UrlBuilder.class));
        // Only the first request is sent; the second exists only to show that building it does not
        // change this one.
        request.startRequest();
        TestSupport.waitFor(() -> registered.get() != null);

        launch();
        View form = click(R.id.entry_screen_login_button, LoginFragment.class);
        type((EditText) form.findViewById(R.id.login_screen_email), "newbie@example.com");
        type((EditText) form.findViewById(R.id.login_screen_password), "secret12");
        form.findViewById(R.id.submit_button).performClick();
        // Logging in as a user whose phone is not verified lands on the phone screen, keyed to
        // that user's server id.
        Fragment phoneScreen = waitForScreen(VerificationPhoneFragment.class);
        assertEquals(server.idOf("newbie"), VerificationPhoneFragment.getUserId((VerificationPhoneFragment) phoneScreen));
        // Unlike the two flows that finish, the launcher stays open here.
        assertFalse(launcher.isFinishing());
    }

    private void launch() {
        // setup takes the activity through create, start, resume and visible before any view
        // lookup.
        controller = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        launcher = controller.get();
        // The condition is already true, so the only effect is whatever TestSupport.waitFor does
        // before it checks.
        TestSupport.waitFor(() -> true);
    }

    /** Clicks a button of the entry screen and returns the view of the screen it opens. */
    private View click(int buttonId, Class<? extends Fragment> screen) {
        launcher.findViewById(buttonId).performClick();
        return waitForScreen(screen).getView();
    }

    private Fragment waitForScreen(Class<? extends Fragment> screen) {
        // The fragment's view stays null until it has been created, so both the class and the view
        // are waited for.
        TestSupport.waitFor(() -> screen.isInstance(current()) && current().getView() != null);
        return current();
    }

    private Fragment current() {
        // Looked up on every call so a screen swap or a rotation is always seen.
        return launcher.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void type(EditText field, String text) {
        // Focus comes first so that this field takes focus, and the field left behind runs its
        // leave-field check.
        field.requestFocus();
        field.setText(text);
        TestSupport.waitFor(() -> true);
    }

    /** Waits for an alert dialog to show and checks its message. */
    private static AlertDialog assertDialog(String message) {
        // Both checks are needed: the latest dialog may be a DatePickerDialog or one already
        // dismissed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }
}
