/*
 * Shows device contacts from a loader cursor, lets the user pick recipients into a horizontal
 * to-list, and on submit starts a ping request for the selected app users' ids and opens an SMS
 * composer for the other selected contacts. Arguments read in onCreateView set the ping's bounds,
 * source and remote id, and also start an initial SendPingRequest with no recipients. Model and
 * importer observers are registered from onResume to onPause, and the search watcher from
 * onCreateView to onDestroyView. The static accessors let the listener classes, each built with
 * this fragment, reach its private state; finishWithResult records the conversation and closes the
 * host activity.
 */
package com.norsafen.pingtune.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.analytics.Analytics;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.customviews.HorizontalListViewWithAnimatedAdd;
import com.norsafen.pingtune.exclusive.ExclusiveTimer;
import com.norsafen.pingtune.framework.FragmentCommunication;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.framework.SendSmsIntentBuilder;
import com.norsafen.pingtune.legacyui.BaseActivity;
import com.norsafen.pingtune.legacyui.fragments.ProgressDialogFragment;
import com.norsafen.pingtune.messaging.Payload;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.network.request.SendPingRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.ui.sendto.SendToAdapter;
import com.norsafen.pingtune.ui.sendto.SendToModel;
import com.norsafen.pingtune.ui.sendto.ToListAdapter;
import com.norsafen.pingtune.utils.CustomFontUtils;
import com.norsafen.pingtune.utils.L;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import unnamed.ContactItemClickListener;
import unnamed.ContactsLoaderCallbacks;
import unnamed.DeviceContactsObserver;
import unnamed.MainButtonClickListener;
import unnamed.ModelChangeObserver;
import unnamed.PingErrorListener;
import unnamed.PingSuccessListener;
import unnamed.PingTuneErrorListener;
import unnamed.PingTuneSuccessListener;
import unnamed.SearchAnimationListener;
import unnamed.SearchTextWatcher3;
import unnamed.ToListItemClickListener;
import unnamed.ToListLayoutListener;

public class SendToFragment extends Fragment {
    public static final String TAG = "SendToFragment";

    /**
     * These service references are filled in onCreateView from PingTuneApplication, so they are
     * null until the view has been created.
     */
    private NetworkManager networkManager;
    private InboxService inboxService;
    private ContactsDatabaseHelper contactsDatabaseHelper;
    private SendToModel sendToModel;
    private DeviceContactsImporter deviceContactsImporter;
    private BaseActivity activity;

    private StickyListHeadersListView contactsListView;
    private RelativeLayout.LayoutParams toListLayoutParams;
    private View toListContainer;

    private SendToAdapter sendToAdapter;
    private ToListAdapter toListAdapter;

    /**
     * The fields from source to availableForMilliSec come from the fragment arguments in
     * readArguments and are reused unchanged by both ping requests and by finishWithResult.
     */
    private String source;
    private String remoteId;
    private boolean exclusive;
    private double lowerBound;
    private double upperBound;
    private long availableForMilliSec;
    /**
     * Written only through setSelectedCount; this class itself never changes it.
     */
    private int selectedCount;
    /**
     * Stays null unless the arguments name a message id that the inbox can find.
     */
    private ExclusiveTimer exclusiveTimer;

    private String pingMessage;
    private String shareMessage;
    private String searchFilter;

    /**
     * These four helpers are created once per fragment instance, so the same objects are added and
     * later removed; removal by a fresh instance would not match them.
     */
    private Observer sendToModelObserver = new ModelChangeObserver(this);
    private Observer contactsImporterObserver = new DeviceContactsObserver(this);
    private LoaderManager.LoaderCallbacks<Cursor> cursorLoaderCallbacks = new ContactsLoaderCallbacks(this);
    private TextWatcher searchWatcher = new SearchTextWatcher3(this);

    public static final String[] projection = new String[]{
            "_id",
            "displayName",
            "state",
            "derivedIsVip",
            "allNumbersAreBlocked",
            "derivedPingTuneUserThumbnailUrl",
            "phoneContactPhotoUri"
    };
    /**
     * The host sets its listener through setMessageListener; FragmentCommunication drops a message
     * when no listener is set.
     */
    public final FragmentCommunication<SendToFragment$FragmentMessage> fragmentCommunication =
            new FragmentCommunication<>();

    // Accessors used by the listener classes
    public static int setSelectedCount(SendToFragment fragment, int selectedCount) {
        // The setters here return the value they store, so a caller can assign and use it in one
        // expression.
        fragment.selectedCount = selectedCount;
        return selectedCount;
    }

    public static String setShareMessage(SendToFragment fragment, String shareMessage) {
        fragment.shareMessage = shareMessage;
        return shareMessage;
    }

    public static void refreshViews(SendToFragment fragment) {
        fragment.refreshViews();
    }

    public static void swapAdapterCursor(SendToFragment fragment, Cursor cursor) {
        fragment.swapAdapterCursor(cursor);
    }

    public static void finishWithResult(SendToFragment fragment, Bundle bundle) {
        fragment.finishWithResult(bundle);
    }

    public static String getSearchFilter(SendToFragment fragment) {
        return fragment.searchFilter;
    }

    public static String setSearchFilter(SendToFragment fragment, String searchFilter) {
        fragment.searchFilter = searchFilter;
        return searchFilter;
    }

    public static StickyListHeadersListView getContactsListView(SendToFragment fragment) {
        return fragment.contactsListView;
    }

    public static SendToAdapter getSendToAdapter(SendToFragment fragment) {
        return fragment.sendToAdapter;
    }

    public static SendToModel getSendToModel(SendToFragment fragment) {
        return fragment.sendToModel;
    }

    public static View getToListContainer(SendToFragment fragment) {
        return fragment.toListContainer;
    }

    public static RelativeLayout.LayoutParams getToListLayoutParams(SendToFragment fragment) {
        return fragment.toListLayoutParams;
    }

    public static int getSelectedCount(SendToFragment fragment) {
        return fragment.selectedCount;
    }

    public static ExclusiveTimer getExclusiveTimer(SendToFragment fragment) {
        return fragment.exclusiveTimer;
    }

    /**
     * Entry point for the send action: shows the progress dialog, then starts both delivery paths.
     */
    public static void submitSelection(SendToFragment fragment) {
        fragment.submitSelection();
    }

    public static DeviceContactsImporter getDeviceContactsImporter(SendToFragment fragment) {
        return fragment.deviceContactsImporter;
    }

    public static LoaderManager.LoaderCallbacks getCursorLoaderCallbacks(SendToFragment fragment) {
        return fragment.cursorLoaderCallbacks;
    }

    /**
     * No arguments are attached, so readArguments skips its whole block: no initial ping request
     * is sent, the bounds stay 0.0 and the exclusive timer stays null.
     */
    public static SendToFragment newInstance() {
        return new SendToFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loader is registered with the activity's loader manager under id 0; its cursor
        // reaches the adapter through swapAdapterCursor.
        getActivity().getSupportLoaderManager().initLoader(0, null, cursorLoaderCallbacks);
        contactsDatabaseHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Account account = PingTuneApplication.get(Account.class);

        sendToModel = PingTuneApplication.get(SendToModel.class);
        inboxService = PingTuneApplication.get(InboxService.class);
        networkManager = PingTuneApplication.get(NetworkManager.class);

        // Must run after inboxService and networkManager are set above, since it sends a request
        // and looks up an inbox message.
        readArguments();

        View v = inflater.inflate(R.layout.send_to, container, false);

        // The search field belongs to the activity, not to this fragment's view.
        attachSearchWatcher();

        // Fetched here rather than in onCreate; onResume depends on it, so the view must be
        // created before the fragment resumes.
        deviceContactsImporter = PingTuneApplication.get(DeviceContactsImporter.class);

        contactsListView = (StickyListHeadersListView) v.findViewById(R.id.list_friends);
        contactsListView.setEmptyView(v.findViewById(android.R.id.empty));

        TextView text = (TextView) v.findViewById(R.id.send_to_to_info_TextView);
        text.setTypeface(CustomFontUtils.typeFaceSemiBold);
        //enable fast scrolling if contact list is very long
        if (account.getNumberOfContacts() > 200) {
            // The test is strictly greater than 200, so an account with exactly 200 contacts keeps
            // fast scrolling off.
            contactsListView.setFastScrollEnabled(true);
        } else {
            contactsListView.setFastScrollEnabled(false);
        }


        // The adapter starts with no cursor; rows appear once the loader's cursor is swapped in.
        sendToAdapter = new SendToAdapter(getActivity(), null, true);

        contactsListView.setOnItemClickListener(new ContactItemClickListener(this));
        contactsListView.setAdapter(sendToAdapter);

        // Built over the same SendToModel that refreshViews and the submit path read, so selection
        // changes show in the to-list after a refresh.
        toListAdapter = new ToListAdapter(sendToModel, getActivity());

        HorizontalListViewWithAnimatedAdd toContactsListView = (HorizontalListViewWithAnimatedAdd) v.findViewById(R.id.to_list);
        toContactsListView.setOnItemClickListener(new ToListItemClickListener(this));
        toContactsListView.setAdapter(toListAdapter);
        toListContainer = v.findViewById(R.id.to_list_container);
        // The layout parameters this listener may use are captured only in onActivityCreated.
        toListContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ToListLayoutListener(this));


        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onCreateView, so toListContainer is already set here.
        toListLayoutParams = (RelativeLayout.LayoutParams) toListContainer.getLayoutParams();
        // The host must be a BaseActivity; any other activity makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) getActivity();
        activity.setSearchHintText("Search Friends");
        activity.setSearchAnimationListener(new SearchAnimationListener(this));
        activity.setMainButtonOnClickListener(new MainButtonClickListener(this));
        activity.setMainButtonString(activity.getResources().getString(R.string.send_button));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration and removal are paired across onResume and onPause, so a paused fragment
        // receives no model or importer notifications.
        sendToModel.observableHook.addObserver(sendToModelObserver);
        deviceContactsImporter.observableHook.addObserver(contactsImporterObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        sendToModel.observableHook.removeObserver(sendToModelObserver);
        deviceContactsImporter.observableHook.removeObserver(contactsImporterObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The search field outlives this view, so the watcher added with the view goes with it.
        ((EditText) getActivity().findViewById(R.id.search_edittext)).removeTextChangedListener(searchWatcher);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The shared model keeps its selection otherwise, so clearing it here makes the next
        // opening of the screen start with nothing selected.
        sendToModel.clearSelectedContacts();
    }

    public void setMessageListener(FragmentCommunication$FragmentMessageListener<SendToFragment$FragmentMessage> listener) {
        fragmentCommunication.setFragmentMessageListener(listener);
    }

    private void swapAdapterCursor(Cursor cursor) {
        // The loader can deliver a cursor while sendToAdapter is still null, such as before
        // onCreateView has run; that cursor is skipped.
        if (sendToAdapter != null) {
            sendToAdapter.swapCursor(cursor);
        }
    }

    private void readArguments() {
        Bundle args = getArguments();

        if (args != null) {
            // Without the key, pingMessage stays at its previous value, which is null on a fresh
            // instance.
            if (args.containsKey("ping_message")) {
                pingMessage = args.getString("ping_message");
            }

            // Missing keys fall back to Bundle defaults: null strings, 0.0 bounds, false for
            // exclusive and 0 milliseconds.
            String messageID = args.getString("message_id");
            lowerBound = args.getDouble("lower_bound");
            upperBound = args.getDouble("upper_bound");
            exclusive = args.getBoolean("exclusive");
            availableForMilliSec = args.getLong("available_for_milli_sec");
            source = args.getString("source");
            remoteId = args.getString("remote_id");

            // Sent whenever arguments exist, even before any contact is chosen; it carries no
            // recipients and no message.
            sendPingRequest(lowerBound, upperBound, source, remoteId);

            // A null or empty id skips the inbox lookup, leaving exclusiveTimer null.
            if (messageID != null && !messageID.equals("")) {
                // The lookup runs twice; the first call guards the second against reading payload
                // from a null message.
                if (inboxService.getMessageByID(messageID) != null) {
                    Payload lastMessage = inboxService.getMessageByID(messageID).payload;
                    exclusiveTimer = new ExclusiveTimer(lastMessage);
                }
            }
        }

    }

    private void sendPingRequest(double lowerBound, double upperBound, String
            source, String remoteId) {
        SendPingRequest sendPingRequest = new SendPingRequest(null, null,
                null,
                lowerBound, upperBound, source,
                remoteId,
                new PingSuccessListener(this),
                new PingErrorListener(this),
                new NetworkGateway<>(networkManager));
        sendPingRequest.startRequest();

    }


    private void submitSelection() {
        // The dialog appears before either send is started; this method does not dismiss it.
        ProgressDialogFragment.showDialog(getChildFragmentManager());

        sendPingToPingTuneContacts();

        shareWithNonPingTuneContacts();
    }

    private void shareWithNonPingTuneContacts() {
        // Database row ids of the selected contacts that are not app users, resolved to phone
        // numbers below.
        Long[] selectedNonPingTunContactIDs = sendToModel.getNonPingTuneContactDbIds();
        // With no such contacts, no SMS composer is opened.
        if (selectedNonPingTunContactIDs.length > 0) {
            // One preferred phone per selected id, in the same order; three ids give three
            // numbers, which SendSmsIntentBuilder joins as a; b; c with a trailing semicolon.
            PhoneNumber2[] contactPhoneNumbers = new PhoneNumber2[selectedNonPingTunContactIDs.length];

            int index = 0;
            for (Long selectedNonPingTuneContactID : selectedNonPingTunContactIDs) {
                contactPhoneNumbers[index] = contactsDatabaseHelper.getContact(selectedNonPingTuneContactID)
                        .getPreferredPhone();
                index++;
            }
            String mediaTitle = null;
            String smsBody;

            // The media title comes from the host activity's launching intent, not from this
            // fragment's arguments.
            if (getActivity().getIntent().getExtras() != null)
                mediaTitle = getActivity().getIntent().getExtras().getString("media_title");

            // Without a title the body uses share_pingtune_message and shareMessage only; with one
            // it uses share_ping_message, filling in the title and then shareMessage.
            if (mediaTitle == null)
                smsBody = getResources().getString(R.string.share_pingtune_message, this.shareMessage);
            else
                smsBody = getResources().getString(R.string.share_ping_message, mediaTitle,
                        this.shareMessage);
            Intent smsIntent = new SendSmsIntentBuilder().phoneNumbers(contactPhoneNumbers)
                    .smsBody(smsBody).build();
            try {

                // Started from the application context; SendSmsIntentBuilder adds
                // FLAG_ACTIVITY_NEW_TASK, which starting outside an activity needs.
                PingTuneApplication.getInstance().startActivity(smsIntent);

            } catch (ActivityNotFoundException e) {
                // When no app handles the SMS intent, the failure is only logged.
                L.e(TAG, "Unable to launch activity to handle SMS intent...");
            }
        }
    }

    private void sendPingToPingTuneContacts() {
        String[] contactUserIds = sendToModel.getPingTuneContactUserIds();
        // An empty id array means no request is sent.
        if (contactUserIds.length > 0) {
            // Unlike the initial request, this one carries recipient ids and the ping message.
            SendPingRequest sendPingRequest = new SendPingRequest(contactUserIds, null,
                    pingMessage,
                    lowerBound, upperBound, source,
                    remoteId,
                    new PingTuneSuccessListener(this),
                    new PingTuneErrorListener(this),
                    new NetworkGateway<>(networkManager));
            sendPingRequest.startRequest();

        }
    }

    private void finishWithResult(Bundle bundle) {
        // The inbox update and the analytics event happen before the visibility check, so they
        // take effect even when the activity is not finished.
        Intent intent = inboxService.updateInboxWithNewConversation(bundle, source, lowerBound,
                upperBound,
                remoteId, exclusive,
                availableForMilliSec,
                pingMessage);

        Analytics.event(getActivity(), "PingSent");

        Activity activity = getActivity();

        // A fragment that is not visible returns here without setting a result or finishing the
        // activity.
        if (!this.isVisible()) {
            return;
        }
        // getActivity returns null once the fragment is detached, so that case is skipped.
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    private void attachSearchWatcher() {
        // The host layout must contain R.id.search_edittext, otherwise this call throws a
        // NullPointerException.
        EditText editText = ((EditText) getActivity().findViewById(R.id.search_edittext));
        editText.addTextChangedListener(searchWatcher);
    }

    private void refreshViews() {
        // activity is set only in onActivityCreated, so an earlier refresh skips the button
        // update.
        if (activity != null)
            activity.setMainButtonVisibility(sendToModel.areAnyContactsSelected());

        // Both adapters exist only after onCreateView, so refreshViews must not run before it.
        sendToAdapter.notifyDataSetChanged();
        toListAdapter.notifyDataSetChanged();
    }

}
