/*
 * Shared base for the app's activities. onCreate fetches app-wide services from
 * PingTuneApplication, inflates a common layout (search drop-down, content container, main button)
 * and styles the action bar; subclasses rely on those fields and views being set once
 * super.onCreate returns. onStart and onStop keep a foreground count in AppMeta so that an
 * app-opened request goes out only when the app comes to the foreground. onResume and onPause
 * register and unregister one observer on the inbox service and the people hook. The inbox and
 * contacts menu icons show unread and outstanding state, and fragments are swapped into the
 * container through displayFragment.
 */
package com.norsafen.pingtune.legacyui;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.customviews.SearchButton;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.legacyui.fragments.BaseDialogFragment;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.AppMeta;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.model.legacy.People;
import com.norsafen.pingtune.network.request.AppOpenedRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.L;

import net.hockeyapp.android.Tracking;

import unnamed.AppOpenedErrorCallback;
import unnamed.AppOpenedSuccessCallback;
import unnamed.BaseActivityObserver;
import unnamed.SearchAnimationUpdateListener;
import unnamed.SearchCloseAnimationListener;
import unnamed.SearchOpenAnimationListener;

/**
 * Common methods and local variables that are used by a number of activities.
 */
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Built once per activity with this activity. It is registered in onResume and removed in
	 * onPause, so it receives inbox and people notifications only while the activity is resumed.
	 */
	private Observer observer = new BaseActivityObserver(this);
	private AppMeta appMeta;
	private Account account;
	private UrlBuilder urlBuilder;
	private NetworkManager networkManager;
	private InboxService inboxService;
	private People people;
	protected SearchButton searchButton;

	// Menu stuff
	private Menu menu;
	/**
	 * Both items stay null until onCreateOptionsMenu runs. The update methods check for null and
	 * log a warning instead of failing.
	 */
	private MenuItem inboxMenuItem;
	private MenuItem contactsMenuItem;

	//Search layout
	public ViewGroup searchLayout;
	public EditText searchEditText;
	public ViewGroup contentLayout;
	/**
	 * This class only reads the flag, in onSearchMenuItemClicked, to choose between opening and
	 * closing. Nothing here sets it.
	 */
	public boolean isSearchViewOpen = false;
	/**
	 * Null until setSearchAnimationListener is called. Other code reads it through the static
	 * getSearchAnimationListener.
	 */
	private BaseActivity$SearchAnimationListener searchAnimationListener;

	// Main Button
	private RelativeLayout mainButtonLayout;
	private TextView mainButtonTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing 0 for both arguments turns off the window transition animation. onPause does the
		// same for the exit.
		overridePendingTransition(0, 0);

		// All services are fetched here, before onStart and onResume run, because those methods
		// use appMeta, account, inboxService and people without null checks.
		networkManager = PingTuneApplication.get(NetworkManager.class);
		inboxService = PingTuneApplication.get(InboxService.class);
		account = PingTuneApplication.get(Account.class);
		people = PingTuneApplication.get(People.class);
		appMeta = PingTuneApplication.get(AppMeta.class);

		PingTuneApplication.get(NotificationDelivery.class).registerForGcmIfNeededAndPossible();

		// Must come before the findViewById calls below, which look up views in this layout.
		// Otherwise they return null.
		setContentView(R.layout.common_base_activity);

		searchLayout = (ViewGroup) findViewById(R.id.search_drop_down);
		searchEditText = (EditText) findViewById(R.id.search_edittext);
		searchButton = (SearchButton) findViewById(R.id.search_button);
		contentLayout = (ViewGroup) findViewById(R.id.container);
		mainButtonLayout = (RelativeLayout) findViewById(R.id.main_button);
		mainButtonTextView = (TextView) findViewById(R.id.main_button_title_TextView);
		mainButtonTextView.setTypeface(CustomFontUtils.typeFaceSemiBold);

		urlBuilder = PingTuneApplication.get(UrlBuilder.class);

		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			// The AND isolates the home-as-up bit, so other display flags do not affect the
			// result. This keeps the theme's up-arrow setting when setupActionBar applies it
			// again.
			final boolean displayHomeAsUpEnabled = (actionBar.getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) == android.app.ActionBar.DISPLAY_HOME_AS_UP;
			// The custom title setup is skipped when the activity has no title.
			if(getTitle() != null) {
                setupActionBar(getTitle().toString(), displayHomeAsUpEnabled);
            }
		}
	}

	/**
	 * Static accessor that lets helper classes read the private listener. It returns null if none
	 * was set.
	 */
	public static BaseActivity$SearchAnimationListener getSearchAnimationListener(BaseActivity activity) {
		return activity.searchAnimationListener;
	}

	/**
	 * Reapplies the current inbox and people state to the menu icons. Before the menu exists, both
	 * updates only log warnings.
	 */
	public static void refreshMenuItems(BaseActivity activity) {
		activity.updateInboxMenuItem(activity.inboxService);
		activity.updateContactsMenuItem(activity.people);
	}

	// Google Analytics

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// The request is sent only when no activity is counted as started and an auth token is
		// set. When one activity opens another, the new one's onStart runs before the old one's
		// onStop, so the count is 1 and nothing is sent. Coming back from the background, the
		// count is 0 and the request goes out.
		if(appMeta.isForegroundCountZero() && account.isAuthTokenSet()) {
			sendAppOpenedRequest();
		}
		// The increment comes after the check. If the order were reversed, the count would never
		// be zero at the check.
		appMeta.incrementForegroundCount();
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		// Balances the increment in onStart. A missed call would leave the count above zero and
		// block every later app-opened request.
		appMeta.decrementForegroundCount();
	}

	// HockeyApp

	@Override
	public void onResume() {
		super.onResume();
		Tracking.startUsage(this);
		// These must stay paired with the removals in onPause. An extra registration could make
		// the observer fire twice.
		inboxService.addObserver(observer);
		people.observableHook.addObserver(observer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the shared pending dialog and clears it, so it does not outlive the paused
		// screen.
		BaseDialogFragment.hideDialog();
		Tracking.stopUsage(this);
		inboxService.removeObserver(observer);
		people.observableHook.removeObserver(observer);
		// Turns off the exit transition, matching onCreate.
		overridePendingTransition(0, 0);
	}

	// Menu items

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		this.menu = menu;

		// Items are looked up in whatever the menu holds at this point. A subclass must inflate
		// its menu before calling super, or both lookups return null.
		inboxMenuItem = menu.findItem(R.id.action_inbox);
		contactsMenuItem = menu.findItem(R.id.action_contacts);

		updateInboxMenuItem(inboxService);
		updateContactsMenuItem(people);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Allow subclasses to handle the event of clicking on the search bar
	 * menu item.
	 */
	public void onSearchMenuItemClicked(){
		// Toggles the drop-down based on isSearchViewOpen.
		if (isSearchViewOpen) {
			closeSearchDropDown();
		} else {
			openSearchDropDown();
		}
	}

	public void setSearchAnimationListener(BaseActivity$SearchAnimationListener animationListener) {
		this.searchAnimationListener = animationListener;
	}

	public void setSearchHintText(String hint) {
		searchEditText.setHint(hint);
	}

	public void setHasSearchDropDown(boolean hasSearchDropDown) {
		searchLayout.setVisibility(hasSearchDropDown ? View.VISIBLE : View.GONE);
	}

	private void openSearchDropDown() {
		// Animates from 0 to the layout's current measured height, for example 0 to 240 px. If the
		// layout has not been laid out yet, getHeight is 0 and the animation runs from 0 to 0.
		animateSearchDropDown(0, searchLayout.getHeight(), new SearchOpenAnimationListener(this));
	}

	private void closeSearchDropDown() {
		animateSearchDropDown(searchLayout.getHeight(), 0, new SearchCloseAnimationListener(this));
		// The text is cleared right away, when the close animation starts, not when it ends.
		searchEditText.setText("");
	}

	private void animateSearchDropDown(int fromValue, final int toValue, AnimatorListenerAdapter finishedListener) {
		// Produces int values between fromValue and toValue over 300 ms. The update listener is
		// given both ends, and the finished listener handles whatever follows an open or a close.
		ValueAnimator searchAnimator = ValueAnimator.ofInt(fromValue, toValue);
		searchAnimator.addUpdateListener(new SearchAnimationUpdateListener(this, fromValue, toValue));
		searchAnimator.addListener(finishedListener);
		searchAnimator.setDuration(300);
		searchAnimator.start();
	}

	/**
	 * Handles the search menu item; everything else is passed on to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = false;

		// Handle item selection
		switch(item.getItemId()) {
		case R.id.action_search:
			// Returning true marks the search item as consumed. Every other item falls through to
			// the platform handling.
			result = true;
			onSearchMenuItemClicked();
			break;
		default:
			// Activity must handle it
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void updateInboxMenuItem(InboxService inboxService) {
		if(inboxMenuItem != null && inboxService != null) {
			// The highlighted icon shows while any conversation is unread.
			inboxMenuItem.setIcon(inboxService.hasUnreadConversations() ? R.drawable.inbox_bar_icon_highlighted : R.drawable.inbox_bar_icon);
		} else {
			L.w("BaseActivity", "Unable to update inbox menu item...");
		}
	}

	private void updateContactsMenuItem(People people) {
		if(contactsMenuItem != null && people != null) {
			// The item is enabled again on every successful update.
			contactsMenuItem.setEnabled(true);
			contactsMenuItem.setIcon(people.hasFriendRequestsOutstanding() ? R.drawable.contacts_bar_icon_highlighted : R.drawable.contacts_bar_icon);
		} else {
			L.w("BaseActivity", "Unable to update friends menu item...");
		}
	}

	/**
	 * With animation, the platform fade is used for all four slots. 0 means no animation in each
	 * slot.
	 */
	public void displayFragment(Fragment toFragment, boolean doAnimate, boolean addToBackStack, String tag) {
		if (doAnimate) {
			displayFragment(toFragment, addToBackStack, tag, android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			displayFragment(toFragment, addToBackStack, tag, 0, 0, 0, 0);
		}
	}

	/**
	 * in and out apply to this replace. backIn and backOut apply when the entry is popped from the
	 * back stack.
	 */
	public void displayFragment(Fragment toFragment, boolean addToBackStack, String tag, int in, int out, int backIn, int backOut) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(in, out, backIn, backOut);
		if(addToBackStack) {
			// The back-stack entry is unnamed, so it can only be popped in order.
			fragmentTransaction.addToBackStack(null);	
		}
		// Replace removes every fragment currently in the container before adding this one under
		// the given tag.
		fragmentTransaction.replace(R.id.container, toFragment, tag);
		// Committing this way does not throw after the state has been saved, but the change can be
		// lost if the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Manually open and close the soft keyboard.
	 */	
	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(view != null) {
			// Hiding needs a window token from a focused view. With no focus, nothing happens.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showSoftKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus is requested only when the field is not already the active input target.
		if(!inputMethodManager.isActive(editText)) {
			editText.requestFocus();
		}
		// toggleSoftInput flips the keyboard's current state, using SHOW_IMPLICIT as the show
		// flag.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	public void setMainButtonOnClickListener(View.OnClickListener onClickListener) {
		mainButtonLayout.setOnClickListener(onClickListener);
	}

	public void setMainButtonString(String buttonString) {
		mainButtonTextView.setText(buttonString);
	}

	public void setMainButtonVisibility(boolean isVisible) {
		mainButtonLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setupActionBar(@Nullable String title, boolean displayHomeAsUpEnabled) {
		ActionBar actionBar = getActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);

			// The platform's own title view is found by looking up the name "action_bar_title" in
			// the android package at run time.
			TextView actionBarTitle = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
			CustomFontUtils.setupTextViewFont(actionBarTitle);
			// A null title keeps the existing text, but the custom font is still applied.
			if (title != null) {
				actionBarTitle.setText(title);
			}
		}
	}

	public void setupActionBar(boolean displayHomeAsUpEnabled) {
		this.setupActionBar(null, displayHomeAsUpEnabled);
	}

	private void sendAppOpenedRequest() {
		// The success and error callbacks are built with this activity. The auth token is read at
		// send time.
		AppOpenedRequest request = new AppOpenedRequest(new AppOpenedSuccessCallback(this), new AppOpenedErrorCallback(this), new NetworkGateway<>(networkManager), urlBuilder, account.getAuthToken());
		request.startRequest();
	}
}
