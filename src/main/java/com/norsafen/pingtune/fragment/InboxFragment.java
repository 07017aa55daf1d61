/*
 * Shows the conversation inbox as a list backed by InboxAdapter, using services the constructor
 * takes from PingTuneApplication. From onResume to onPause an observer is registered on
 * InboxService. Each resume also starts a server fetch, binds swipe-dismiss and item clicks, and
 * may show the invite-friends dialog. syncView refreshes the adapter. The mode arrives as the "m"
 * argument from newInstance. In SIGN_UP mode with unread conversations, a tooltip popup is posted
 * after one second, and a saved "tooltip_shown" flag keeps it from appearing again.
 */
package com.norsafen.pingtune.fragment;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android.swipedismiss.SwipeDismissListViewTouchListener;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.activity.InboxActivity.Mode;
import com.norsafen.pingtune.adapter.InboxAdapter;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsimport.DeviceContacts;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.ui.FriendsInviteDialogDisplay;
import com.norsafen.pingtune.utils.CustomFontUtils;

import unnamed.InboxItemClickListener;
import unnamed.InboxObserver;
import unnamed.NoConversationsClickListener;
import unnamed.SwipeDismissCallback;
import unnamed.TooltipDismissListener;
import unnamed.TooltipRunnable;

public class InboxFragment extends ListFragment {
    private Mode mode;
    /**
     * In-memory guard alongside the stored "tooltip_shown" preference; showTooltipPopup sets both.
     */
    private boolean tooltipShown = false;

    /**
     * One instance for the fragment's life, so removeObserver in onPause gets the same object that
     * onResume added.
     */
    private Observer inboxObserver = new InboxObserver(this);

    private InboxAdapter inboxAdapter;

    private Account account;

    private InboxService inboxService;

    private DeviceContacts deviceContacts;

    private FriendsManagerService friendsManagerService;

    private SharedPreferencesRepository sharedPreferencesRepository;

    public static void showTooltip(InboxFragment inboxFragment) {
        inboxFragment.showTooltipPopup();
    }

    public static InboxService getInboxService(InboxFragment inboxFragment) {
        return inboxFragment.inboxService;
    }

    public static InboxAdapter getInboxAdapter(InboxFragment inboxFragment) {
        return inboxFragment.inboxAdapter;
    }

    /**
     * Stores the mode by its enum name; onCreateView reads it back with Enum.valueOf.
     */
    public static InboxFragment newInstance(Mode mode) {
        InboxFragment f = new InboxFragment();

        Bundle args = new Bundle();
        args.putString("m", mode.name());
        f.setArguments(args);

        return f;
    }

    /**
     * Services are resolved at construction, so PingTuneApplication must be ready before this
     * fragment is created. Mode stays REGULAR when no arguments are set.
     */
    public InboxFragment() {
        mode = Mode.REGULAR;

        account = PingTuneApplication.get(Account.class);
        inboxService = PingTuneApplication.get(InboxService.class);
        deviceContacts = PingTuneApplication.get(DeviceContacts.class);
        friendsManagerService = PingTuneApplication.get(FriendsManagerService.class);
        sharedPreferencesRepository = PingTuneApplication.get(SharedPreferencesRepository.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inbox, null);

        Bundle args = getArguments();
        if (args != null) {
            // Enum.valueOf throws IllegalArgumentException for a name that is not a Mode constant,
            // and NullPointerException if "m" is absent.
            mode = Enum.valueOf(Mode.class, args.getString("m"));
        }

        CustomFontUtils.setupChildTextViewFonts((ViewGroup) view);

        View noConversationsClickarea = view.findViewById(R.id.no_conversations_clickarea);
        noConversationsClickarea.setOnClickListener(new NoConversationsClickListener(this));

        // A new adapter is built each time the view is created and becomes the list's adapter.
        inboxAdapter = new InboxAdapter(getActivity(), account, inboxService, NetworkManager.getImageLoader());
        setListAdapter(inboxAdapter);

        // Must run after mode is read from the arguments, because it checks for SIGN_UP.
        maybeShowTooltip();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered only while resumed; onPause removes it.
        inboxService.addObserver(inboxObserver);
        inboxService.fetchConversationsFromServerAsync();
        // Needs the list view, which exists by now. Each resume replaces the scroll, touch and
        // item-click listeners.
        setupSwipeDismiss();

        FriendsInviteDialogDisplay friendsInviteDialogDisplay = new FriendsInviteDialogDisplay(sharedPreferencesRepository, deviceContacts, friendsManagerService);
        friendsInviteDialogDisplay.showInviteFriendsDialogIfNeeded(getActivity());

        Analytics.event(getActivity(), "Pings");
    }

    @Override
    public void onPause() {
        super.onPause();

        inboxService.removeObserver(inboxObserver);
    }

    private void maybeShowTooltip() {
        if (!sharedPreferencesRepository.getBooleanFromPreferences("tooltip_shown")
                && inboxService.hasUnreadConversations()
                && mode == Mode.SIGN_UP
                && !tooltipShown) {
            // The Handler belongs to the calling thread's looper, so TooltipRunnable runs there
            // after 1000 ms.
            new Handler().postDelayed(new TooltipRunnable(this), 1000);
        }
    }

    private void showTooltipPopup() {
        // The flag is saved before the popup is built, so the tooltip is not shown again even if
        // building it fails.
        sharedPreferencesRepository.saveKeyValue("tooltip_shown", true);
        tooltipShown = true;

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popupView = inflater.inflate(R.layout.tooltip, null);

        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // An empty BitmapDrawable gives the popup a background, which setOutsideTouchable needs
        // before a touch outside can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        TextView textView = (TextView) popupView.findViewById(R.id.tooltip_text);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setText(getString(R.string.tooltip_text));

        CustomFontUtils.setupTextViewFont(textView);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        popupView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centres the popup horizontally: on a 720 px display with a 300 px popup, x = 360 − 150 =
        // 210.
        int x = display.getWidth()/2 - popupView.getMeasuredWidth()/2;

        // Anchors the popup to the list's first visible row.
        View view = getListView().getChildAt(0);
        popupView.setOnClickListener(new TooltipDismissListener(this, popupWindow));
        // The offset of −25 px lifts the popup 25 px from just below the anchor row.
        popupWindow.showAsDropDown(view, x, -25);
    }

    private void setupSwipeDismiss() {
        ListView listView = getListView();

        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(listView, new SwipeDismissCallback(this));
        // The touch listener also gets scroll events, so it knows when the list is scrolling.
        listView.setOnScrollListener(touchListener.makeScrollListener());
        listView.setOnTouchListener(touchListener);

        listView.setOnItemClickListener(new InboxItemClickListener(this));
    }

    public void syncView() {
        // Redraws the list from the adapter's current data.
        inboxAdapter.notifyDataSetChanged();
    }
}
