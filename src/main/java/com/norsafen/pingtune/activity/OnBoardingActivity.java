/*
 * Routes a new or logged-out user through the account screens, all shown in one container by
 * showScreen, which first sets the action-bar title from the new fragment's type. Each fragment
 * reports through its listener interface, and the activity chooses the next screen: log in or
 * sign-up go on the back stack, while the phone verification starts a fresh history. The shared
 * Account decides at creation whether any of this is needed at all. Both ways out, a login or a
 * verified SMS, start the device-contacts import and finish this activity, so back never returns
 * to these forms.
 */
package com.norsafen.pingtune.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.EntryFragment;
import com.norsafen.pingtune.legacyui.fragments.EntryFragment$EntryListener;
import com.norsafen.pingtune.legacyui.fragments.ForgotPasswordFragment;
import com.norsafen.pingtune.legacyui.fragments.LoginFragment;
import com.norsafen.pingtune.legacyui.fragments.LoginFragment$LoginListener;
import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationPhoneFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment;
import com.norsafen.pingtune.legacyui.fragments.VerificationSmsFragment$VerificationSmsListener;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.ui.vipprofile.VipProfileActivity;

/**
 * The launcher. A user who is logged in with a verified phone goes straight to the home screen;
 * anyone else starts on the entry screen and goes through log in, or through sign-up and the
 * phone verification, which ends on the VIP suggestions.
 */
public class OnBoardingActivity extends BaseActivity implements EntryFragment$EntryListener,
        LoginFragment$LoginListener, RegistrationFragment.RegistrationListener,
        VerificationPhoneFragment.VerificationPhoneListener, VerificationSmsFragment$VerificationSmsListener {

    /**
     * The app-wide account: read at creation to skip onboarding, and again when a login reports an
     * unverified phone, to get that user's id.
     */
    private Account account;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasSearchDropDown(false);
        setMainButtonVisibility(false);
        account = PingTuneApplication.get(Account.class);

        // Both a token and a verified phone are needed; a logged-in but unverified user still
        // starts on the entry screen. The return keeps the entry fragment from being added to an
        // activity that goAway already finished.
        if (account.isAuthTokenSet() && account.isVerified()) {
            goHome();
            return;
        }
        // After recreation the fragment manager restores the screen and the back stack.
        if (savedInstanceState == null) {
            displayFragment(new EntryFragment(), false, false, EntryFragment.TAG);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The title follows the screen that the back press returned to.
        showTitleFor(getSupportFragmentManager().findFragmentById(R.id.container));
    }

    // Entry

    @Override
    public void onLoginClicked() {
        // Login and sign-up go on the back stack, so back from either returns to the entry screen.
        showScreen(new LoginFragment(), true, "login");
    }

    @Override
    public void onRegistrationClicked() {
        showScreen(new RegistrationFragment(), true, RegistrationFragment.TAG);
    }

    // Log in

    @Override
    public void onForgottenPassword() {
        showScreen(new ForgotPasswordFragment(), true, "forgotPassword");
    }

    @Override
    public void onLoginSucceeded() {
        // The import starts before goHome, which finishes this activity.
        startImportingContacts();
        goHome();
    }

    @Override
    public void onPhoneNotVerified() {
        // The login has filled the shared account, so its user id is the one to verify; the
        // sign-up path gets its id from the registration callback instead.
        showPhoneVerification(account.getUserId());
    }

    // Sign-up

    @Override
    public void onRegistrationSucceeded(String userId) {
        showPhoneVerification(userId);
    }

    @Override
    public void onSmsRequested(String userId, String formattedPhone) {
        VerificationSmsFragment fragment = new VerificationSmsFragment();
        Bundle args = new Bundle();
        args.putString(VerificationSmsFragment.EXTRA_FORMATTED_PHONE_NUMBER, formattedPhone);
        // The number goes to the SMS screen already formatted, for it to show.
        fragment.setArguments(args);
        // Back returns to the number, to correct it.
        showScreen(fragment, true, VerificationSmsFragment.TAG);
    }

    @Override
    public void onSmsVerified() {
        startImportingContacts();
        // A verified sign-up goes to the VIP suggestions in sign-up mode instead of home, and
        // finish keeps back from reaching the verification screens.
        VipProfileActivity.start(this, VipProfileActivity.Mode.SIGN_UP);
        finish();
    }

    /**
     * The phone screen starts a fresh history: the forms before it are done with, so back from it
     * leaves the app. The history is emptied at once, so the entry screen it passes through has
     * hidden the action bar before the phone screen shows it again.
     */
    private void showPhoneVerification(String userId) {
        VerificationPhoneFragment fragment = new VerificationPhoneFragment();
        Bundle args = new Bundle();
        args.putString(VerificationPhoneFragment.EXTRA_USER_ID, userId);
        fragment.setArguments(args);
        // With a null name and POP_BACK_STACK_INCLUSIVE, every back-stack entry is popped at once,
        // before the phone screen is added. From entry, then sign-up, the history is emptied down
        // to the entry screen, which is then replaced.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Not added to the back stack, so the phone screen is now the base of the history.
        showScreen(fragment, false, "verificationPhone");
    }

    private void showScreen(Fragment fragment, boolean addToBackStack, String tag) {
        // The title comes from the screen about to be shown, not from the container, which still
        // holds the old one.
        showTitleFor(fragment);
        displayFragment(fragment, true, addToBackStack, tag);
    }

    /**
     * The entry screen hides the action bar itself; every other screen shows it with its title.
     */
    private void showTitleFor(Fragment fragment) {
        ActionBar actionBar = getActionBar();
        // With no action bar, or an empty container after a back press, there is nothing to title.
        // The entry screen returns early without touching the bar, since it hides the bar itself.
        if (actionBar == null || fragment == null || fragment instanceof EntryFragment) {
            return;
        }
        int titleId;
        if (fragment instanceof LoginFragment) {
            titleId = R.string.login_title;
        } else if (fragment instanceof RegistrationFragment) {
            titleId = R.string.register_title;
        } else if (fragment instanceof ForgotPasswordFragment) {
            titleId = R.string.forgot_password_title;
        } else {
            // Both verification screens, the phone and the SMS one, fall here, as does any other
            // fragment type.
            titleId = R.string.verification_title;
        }
        // Show is needed because the entry screen may have hidden the bar before this screen
        // replaced it.
        actionBar.show();
        setupActionBar(getString(titleId), false);
    }

    private void startImportingContacts() {
        PingTuneApplication.get(DeviceContactsImporter.class).startImportingContacts();
    }

    private void goHome() {
        // Home is started before finish, so the task keeps an activity and back from home does not
        // return to onboarding.
        startActivity(new Intent(this, MusicSearchActivity.class));
        finish();
    }
}
