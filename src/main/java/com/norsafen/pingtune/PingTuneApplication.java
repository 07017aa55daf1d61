package com.norsafen.pingtune;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.activeandroid.ActiveAndroid;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsimport.ContactChangedContentObserver;
import com.norsafen.pingtune.contactsimport.ContactsChangedMonitor;
import com.norsafen.pingtune.contactsimport.DeviceContacts;
import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.contactsimport.HashReporter;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.messaging.NotificationDelivery;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.AppMeta;
import com.norsafen.pingtune.model.DeviceMeta;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.model.legacy.People;
import com.norsafen.pingtune.model.legacy.Repository;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.service.FriendsManagerService;
import com.norsafen.pingtune.service.FriendsSynchroniserService;
import com.norsafen.pingtune.service.InboxService;
import com.norsafen.pingtune.storage.SharedPreferencesRepository;
import com.norsafen.pingtune.ui.sendto.SendToModel;
import com.norsafen.pingtune.utils.CryptoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: builds the app's objects once and hands them out through get(Class).
 */
public class PingTuneApplication extends Application {
    public static boolean haveAskedPushyInvite = false;

    private static PingTuneApplication instance;
    private static final Map<Class<?>, Object> registry = new HashMap<>();

    public static PingTuneApplication getInstance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        return (T) registry.get(type);
    }

    private static <T> T put(Class<T> type, T object) {
        registry.put(type, object);
        return object;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActiveAndroid.initialize(this);

        AsyncTaskWrapper$ThreadMode threadMode = put(AsyncTaskWrapper$ThreadMode.class, AsyncTaskWrapper$ThreadMode.ASYNCHRONOUS);
        SharedPreferencesRepository preferences = put(SharedPreferencesRepository.class, new SharedPreferencesRepository(this));
        Account account = put(Account.class, new Account(preferences));
        UrlBuilder urlBuilder = put(UrlBuilder.class, new UrlBuilder(getResources(), account));
        AppMeta appMeta = put(AppMeta.class, new AppMeta(this));
        put(DeviceMeta.class, new DeviceMeta(this, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)));
        NetworkManager networkManager = put(NetworkManager.class, new NetworkManager(this));
        NetworkGatewayProvider gatewayProvider = put(NetworkGatewayProvider.class, new NetworkGatewayProvider(networkManager));
        put(PhoneNumberUtil.class, PhoneNumberUtil.getInstance());
        put(CryptoUtils.class, new CryptoUtils());
        put(MixpanelAPI.class, MixpanelAPI.getInstance(this, getString(R.string.mixpanel_trackingId)));
        GoogleCloudMessaging gcm = put(GoogleCloudMessaging.class, GoogleCloudMessaging.getInstance(this));
        ContactsDatabaseHelper contactsDatabaseHelper = put(ContactsDatabaseHelper.class, new ContactsDatabaseHelper(this));
        Repository repository = put(Repository.class, new Repository());
        InboxService inboxService = put(InboxService.class, new InboxService(threadMode, repository, gatewayProvider));
        People people = put(People.class, new People(repository, gatewayProvider, threadMode, preferences));
        put(NotificationDelivery.class, new NotificationDelivery(this, gcm, appMeta, gatewayProvider, threadMode,
                account, people, inboxService, preferences));
        DeviceContacts deviceContacts = put(DeviceContacts.class, new DeviceContacts(getContentResolver()));
        HashReporter hashReporter = put(HashReporter.class, new HashReporter(contactsDatabaseHelper, gatewayProvider, urlBuilder));
        DeviceContactsImporter importer = put(DeviceContactsImporter.class,
                new DeviceContactsImporter(deviceContacts, hashReporter, contactsDatabaseHelper, threadMode));
        new ContactsChangedMonitor(this, importer, new ContactChangedContentObserver(importer, account));
        FriendsSynchroniserService synchroniser = put(FriendsSynchroniserService.class,
                new FriendsSynchroniserService(contactsDatabaseHelper, gatewayProvider, urlBuilder, importer, threadMode));
        put(FriendsManagerService.class, new FriendsManagerService(gatewayProvider, urlBuilder, account,
                contactsDatabaseHelper, synchroniser));
        put(SendToModel.class, new SendToModel());
        if (account.isAuthTokenSet()) {
            importer.startImportingContacts();
        }
    }
}
