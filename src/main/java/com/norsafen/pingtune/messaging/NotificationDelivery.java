/*
 * Registers the device for Google Cloud Messaging once the account is signed in, and turns
 * incoming pushes into system notifications. init checks Google Play services and then tries
 * registration, which runs only when no registration ID is stored, or the app version code or SDK
 * level has risen since it was saved, and the account has a user ID and auth token. Registration
 * runs as tasks on the given thread mode and ends in a device registration request sent through
 * the network gateway. The three delivery methods each build an activity back stack into a
 * one-shot PendingIntent and pass it to showNotification, which posts it under a static counter
 * shared by all instances.
 */
package com.norsafen.pingtune.messaging;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.norsafen.pingtune.activity.ChatActivity;
import com.norsafen.pingtune.activity.FindFriendsActivity;
import com.norsafen.pingtune.activity.InboxActivity;
import com.norsafen.pingtune.activity.MusicSearchActivity;
import com.norsafen.pingtune.api.NetworkResult;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.AppMeta;
import com.norsafen.pingtune.model.legacy.People;
import com.norsafen.pingtune.network.request.RegisterAndroidDeviceRequest;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

import unnamed.GcmRegistrationTask;
import unnamed.GcmTokenTask;
import unnamed.RegisterDeviceSuccessCallback;
import unnamed.RegisterDeviceErrorCallback;

public class NotificationDelivery {
    public static final String TAG = "NotificationDelivery";

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Request code given to the Play services error dialog, so a result that comes back to the
     * activity can be matched to it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Static, so instances share it. The delivery methods read it as the PendingIntent request
     * code before showNotification posts with it and then advances it, so both match: the first
     * notification uses 0 for both and leaves the counter at 1.
     */
    private static int notificationId;

    private final InboxService inboxService;
    private final Application application;
    private final GoogleCloudMessaging gcm;
    private final AppMeta appMeta;
    private final AsyncTaskWrapper$ThreadMode threadMode;
    private final NetworkGateway<NetworkResult> networkGateway;
    private final Account account;
    private final People people;
    /**
     * Holds the stored registration ID and the app and SDK versions it was saved under, which
     * isGcmRegistrationNeeded compares with the current ones.
     */
    private SharedPreferencesRepository preferences;

    // Accessors used by the registration tasks and callbacks
    public static GoogleCloudMessaging getGcm(NotificationDelivery delivery) {
        return delivery.gcm;
    }

    public static void sendDeviceRegistrationRequest(NotificationDelivery delivery, String gcmToken) {
        delivery.sendDeviceRegistrationRequest(gcmToken);
    }

    public static SharedPreferencesRepository getPreferences(NotificationDelivery delivery) {
        return delivery.preferences;
    }

    public static void retrieveGcmToken(NotificationDelivery delivery, String registrationId) {
        delivery.retrieveGcmToken(registrationId);
    }

    public static AppMeta getAppMeta(NotificationDelivery delivery) {
        return delivery.appMeta;
    }

    /**
     * Every dependency is checked for null before any field is set; the gateway is not kept as
     * given but fetched from the provider for NetworkResult.
     */
    public NotificationDelivery(Application application, GoogleCloudMessaging gcm, AppMeta appMeta, NetworkGatewayProvider gatewayProvider,
        AsyncTaskWrapper$ThreadMode threadMode, Account account, People people, InboxService inboxService, SharedPreferencesRepository preferences) {
        Affirm.notNull(inboxService);
        Affirm.notNull(application);
        Affirm.notNull(gcm);
        Affirm.notNull(appMeta);
        Affirm.notNull(gatewayProvider);
        Affirm.notNull(threadMode);
        Affirm.notNull(account);
        Affirm.notNull(people);
        Affirm.notNull(preferences);

        this.inboxService = inboxService;
        this.application = application;
        this.gcm = gcm;
        this.appMeta = appMeta;
        this.threadMode = threadMode;
        this.networkGateway = gatewayProvider.get(NetworkResult.class);
        this.account = account;
        this.people = people;
        this.preferences = preferences;
    }

    /**
     * Returns false, without registering, only for an unrecoverable Play services error; otherwise
     * it attempts registration and returns true. Takes an Activity because the recovery dialog is
     * shown on it.
     */
    public boolean init(Activity activity) {
        boolean initOK = false;
        if (checkPlayServices(activity)) {
            registerForGcmIfNeededAndPossible();
            initOK = true;
        }
        return initOK;
    }

    /**
     * Public and separate from init, so it can be rerun without the Play services check.
     */
    public void registerForGcmIfNeededAndPossible() {
        if (isGcmRegistrationNeeded() && account.gcmRegistrationPossible()) {
            startGcmRegistration();
        } else {
            L.i(TAG, "Registration for GCM not needed and/or possible.");
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it does not and the error is recoverable,
     * display the Google Play Services error dialog.
     */
    private boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(application);
        // A recoverable error shows the dialog and then falls through to the success log and true,
        // so init still attempts registration.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
            } else {
                L.e(TAG, "Google play services on the device aren't available...");
                return false;
            }
        }
        L.i(TAG, "Google play services on the device are OK.");
        return true;
    }

    /**
     * executeWrapper hands the work to a task on the configured thread mode, so this returns
     * before registration completes.
     */
    private void startGcmRegistration() {
        GcmRegistrationTask gcmRegistrationTask = new GcmRegistrationTask(this, threadMode);
        gcmRegistrationTask.executeWrapper();
    }

    private void retrieveGcmToken(String registrationId) {
        GcmTokenTask gcmTokenTask = new GcmTokenTask(this, threadMode, registrationId);
        gcmTokenTask.executeWrapper();
    }

    /**
     * The success callback also receives the token, and the request carries the account.
     */
    private void sendDeviceRegistrationRequest(String gcmToken) {
        RegisterAndroidDeviceRequest registerGcmRequest = new RegisterAndroidDeviceRequest(gcmToken,
                new RegisterDeviceSuccessCallback(this, gcmToken), new RegisterDeviceErrorCallback(this), networkGateway, account);
        registerGcmRequest.startRequest();
    }

    /**
     * The stored ID must be non-null, since isEmpty is called on it directly.
     */
    private boolean isGcmRegistrationNeeded() {
        boolean registrationNeeded = true;
        String registrationId = preferences.getStringFromPreferences(SharedPreferencesRepository.PREF_GCM_REGISTRATION_ID);

        if (registrationId.isEmpty()) {
            L.i(TAG, "GCM registration ID is empty... registration needed.");
        } else if (isAppVersionChanged() || isOsVersionChanged()) {
            L.i(TAG, "App or SDK version changed... registration needed.");
        } else {
            L.i(TAG, "Registration not needed!");
            registrationNeeded = false;
        }

        return registrationNeeded;
    }

    /**
     * Only a rise counts: stored 12 and current 13 gives true, while an equal or lower current
     * code gives false. The same rule applies to the SDK level below.
     */
    private boolean isAppVersionChanged() {
        int registeredVersion = preferences.getIntFromPreferences(SharedPreferencesRepository.PREF_GCM_REG_APP_VERSION);
        int currentVersion = appMeta.getAppVersionCode();

        return (currentVersion > registeredVersion);
    }

    private boolean isOsVersionChanged() {
        int registeredVersion = preferences.getIntFromPreferences(SharedPreferencesRepository.PREF_GCM_REG_OS_VERSION);
        int currentVersion = Build.VERSION.SDK_INT;

        return (currentVersion > registeredVersion);
    }

    /**
     * A null or empty title falls back to the app name; a null or empty text leaves the text line
     * unset.
     */
    private void showNotification(PendingIntent contentIntent, CharSequence contentTitle, CharSequence contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.application);
        builder.setSmallIcon(R.drawable.logo_small);
        if (contentTitle != null && contentTitle.length() > 0) {
            builder.setContentTitle(contentTitle);
        } else {
            builder.setContentTitle(this.application.getResources().getString(R.string.app_name));
        }
        if (contentText != null && contentText.length() > 0) {
            builder.setContentText(contentText);
        }
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once tapped; default sound and vibration are added
        // to whatever defaults the builder already set.
        notification.flags = notification.flags | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = notification.defaults | Notification.DEFAULT_SOUND;
        notification.defaults = notification.defaults | Notification.DEFAULT_VIBRATE;
        NotificationManager nm = (NotificationManager) this.application.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(notificationId++, notification);
    }

    /**
     * The inbox service is told about every message, but a notification is posted only while no
     * activity is counted as foreground. Tapping it opens the conversation's chat, with inbox and
     * music search beneath it in the back stack.
     */
    public void deliverNewMessage(String conversationId, String senderUserId, String senderUsername, String message) {
        inboxService.onMessageReceivedAsync(conversationId, senderUsername);
        
        if (this.appMeta.isForegroundCountZero()) {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this.application);

            Intent musicSearchIntent = new Intent(this.application, MusicSearchActivity.class);
            musicSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            musicSearchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            taskStackBuilder.addNextIntent(musicSearchIntent);

            Intent inboxIntent = new Intent(this.application, InboxActivity.class);
            inboxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            taskStackBuilder.addNextIntent(inboxIntent);

           taskStackBuilder.addNextIntent(ChatActivity.build(this.application, conversationId));
            
            // the request code is the id of the notification about to be shown
            PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);
            Resources resources = this.application.getResources();
            // The sender's username fills the title format, or a fallback string does when it is
            // null; the message becomes the text.
            String title = resources.getString(R.string.notification_new_conversation_message_title, 
                (senderUsername == null ? resources.getString(R.string.notification_new_conversation_message_title_friend) : senderUsername));

            showNotification(resultPendingIntent, title, message);
        } else {
            L.i(TAG, "#deliveryNewMessage(): app is in foreground...");
        }
    }

    /**
     * The outstanding-requests flag is set in every case; the notification, posted only in the
     * background, opens find friends in regular mode above inbox and music search.
     */
    public void handleFriendRequest(Bundle message) {
        this.people.setHasFriendRequestsOutstanding(true);
        if (this.appMeta.isForegroundCountZero()) {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(application);

            Intent amsIntent = new Intent(this.application, MusicSearchActivity.class);
            amsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            amsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            taskStackBuilder.addNextIntent(amsIntent);

            Intent inboxIntent = new Intent(this.application, InboxActivity.class);
            inboxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            taskStackBuilder.addNextIntent(inboxIntent);

            taskStackBuilder.addNextIntent(FindFriendsActivity.build(application, FindFriendsActivity.Mode.REGULAR));
            
            // the request code is the id of the notification about to be shown
            PendingIntent resultPendingIntent = taskStackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);
            String title = this.application.getResources().getString(R.string.notification_new_friend_request_title);
            
            showNotification(resultPendingIntent, title, null);
        } else {
            L.i(TAG, "#handleFriendRequest(): app is in foreground...");
        }
    }

    /**
     * Unlike the other two, posts whatever the foreground state, with the app name as title and
     * only music search in the back stack.
     */
    public void handleMessage(String message) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(application);
        Intent amsIntent = new Intent(this.application, MusicSearchActivity.class);
        amsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        amsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        stackBuilder.addNextIntent(amsIntent);

        // the request code is the id of the notification about to be shown
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT);
        String title = this.application.getResources().getString(R.string.app_name);

        showNotification(resultPendingIntent, title, message);
    }
}
