/*
 * Runs as a self-driving loop on the sending flag. startSendingHashes starts it, and
 * sendNextHashes builds a page from the database and issues a ReportHashesRequest. The success
 * listener feeds onHashesReported, which writes the results and calls sendNextHashes again, while
 * the error listener clears the flag. reportedNumbers holds the PhoneNumber2 objects of the page
 * in flight, so the answer, keyed only by hash, can be mapped back onto them.
 */
package com.norsafen.pingtune.contactsimport;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.NetworkGateway;
import com.norsafen.pingtune.framework.NetworkGatewayProvider;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.model.Account;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.PhoneNumber2.State;
import com.norsafen.pingtune.model.UrlBuilder;
import com.norsafen.pingtune.network.request.ReportHashesRequest;
import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tells the server the hashes of the numbers that are only imported, and writes back which of
 * them belong to PingTune users. Contacts are sent a page at a time, one request in flight; each
 * answer is written to the database, observers are notified, and the next page follows until no
 * imported-only contact is left.
 */
public class HashReporter extends Observable {

    public static final String TAG = "HashReporter";

    /**
     * Imported-only contacts whose numbers go into one request.
     */
    private static final long CONTACTS_PER_REQUEST = 100;

    private final ContactsDatabaseHelper databaseHelper;
    private final NetworkGateway<List<PhoneNumber2>> gateway;
    private final UrlBuilder urlBuilder;

    /**
     * True while a request is in flight or its answer is being written. Calls made meanwhile are
     * covered by the next page.
     */
    private boolean sending = false;
    /**
     * The numbers sent in the current request, in the order found. This is set just before the
     * request starts and cleared once the answer or error is handled.
     */
    private List<PhoneNumber2> reportedNumbers;

    private final Response.Listener<List<PhoneNumber2>> successListener = new Response.Listener<List<PhoneNumber2>>() {
        @Override
        public void onResponse(List<PhoneNumber2> matchedUsers) {
            onHashesReported(matchedUsers);
        }
    };

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The numbers stay IMPORTED_ONLY and are sent again on the next start.
            L.e(TAG, "Reporting hashes failed: " + error);
            // Clears the page so a later start rebuilds it from the database. The loop ends here
            // until startSendingHashes is called again.
            reportedNumbers = null;
            sending = false;
        }
    };

    public HashReporter(ContactsDatabaseHelper databaseHelper, NetworkGatewayProvider networkGatewayProvider,
                        UrlBuilder urlBuilder) {
        Affirm.notNull(databaseHelper);
        Affirm.notNull(networkGatewayProvider);
        Affirm.notNull(urlBuilder);

        this.databaseHelper = databaseHelper;
        // One gateway is taken here and used for every page.
        this.gateway = networkGatewayProvider.get();
        this.urlBuilder = urlBuilder;
    }

    public void startSendingHashes() {
        // Ignored while the loop runs, so at most one request is ever in flight.
        if (!sending) {
            sendNextHashes();
        }
    }

    public long getNumberOfImportedOnlyContactsLeft() {
        return databaseHelper.getNumberOfContacts(State.IMPORTED_ONLY);
    }

    private void sendNextHashes() {
        // Takes at most 100 contacts in the IMPORTED_ONLY state. The limit counts contacts, so a
        // page can hold more numbers than that.
        List<Person2> contacts = databaseHelper.findAllContacts(State.IMPORTED_ONLY, CONTACTS_PER_REQUEST);

        List<PhoneNumber2> numbers = new ArrayList<>();
        // Hashes are deduplicated in first-seen order while numbers are not. Contact A with hashes
        // h1 and h2 and contact B with h1 give three numbers but send only [h1, h2], and the
        // answer for h1 is later written to both numbers.
        Set<String> hashes = new LinkedHashSet<>();
        for (Person2 contact : contacts) {
            for (PhoneNumber2 number : contact.getPhoneNumbers()) {
                // A contact's other numbers may already be resolved, and a number without a hash
                // cannot be matched, so both are left out.
                if (number.getState() == State.IMPORTED_ONLY && number.getPingTuneHash() != null) {
                    numbers.add(number);
                    hashes.add(number.getPingTuneHash());
                }
            }
        }

        // Nothing to send ends the loop. Contacts whose IMPORTED_ONLY numbers all lack a hash stay
        // as they are.
        if (hashes.isEmpty()) {
            sending = false;
            return;
        }

        // Both are set before startRequest because a mocked gateway calls the listeners inside it.
        // Set afterwards, they would overwrite the state left by an answer already handled.
        sending = true;
        reportedNumbers = numbers;
        // Hashes go as a list in first-seen order, and the account is looked up from
        // PingTuneApplication for each page.
        ReportHashesRequest request = new ReportHashesRequest(new ArrayList<>(hashes), successListener, errorListener,
                gateway, urlBuilder, PingTuneApplication.get(Account.class));
        request.startRequest();
    }

    private void onHashesReported(List<PhoneNumber2> matchedUsers) {
        // Indexes the answer by hash, so if two entries share a hash, the later one wins. A null
        // answer is treated as no matches.
        Map<String, PhoneNumber2> usersByHash = new HashMap<>();
        if (matchedUsers != null) {
            for (PhoneNumber2 user : matchedUsers) {
                usersByHash.put(user.getPingTuneHash(), user);
            }
        }

        boolean anyUpdated = false;
        // For example, with [h1, h2] sent and only h1 returned with a null state, numbers with h1
        // get the user's fields and NEVER_BEEN_FRIENDS, and numbers with h2 become NOT_ON_SERVICE.
        for (PhoneNumber2 number : reportedNumbers) {
            PhoneNumber2 user = usersByHash.get(number.getPingTuneHash());
            if (user != null) {
                number.setPingTuneUserId(user.getPingTuneUserId());
                number.setPingTuneUserName(user.getPingTuneUserName());
                number.setPingTuneDisplayName(user.getPingTuneDisplayName());
                number.setPingTuneUserThumbnailUrl(user.getPingTuneUserThumbnailUrl());
                number.setVip(user.isVip());
                // No friendship with this user yet: the state was absent (left IMPORTED_ONLY) or
                // unknown (null).
                State state = user.getState();
                number.setState(state == null || state == State.IMPORTED_ONLY ? State.NEVER_BEEN_FRIENDS : state);
            } else {
                // No user on the server has this hash.
                number.setState(State.NOT_ON_SERVICE);
            }
            // Also rewrites every contact using the number, so their derived state follows.
            anyUpdated |= databaseHelper.updatePhoneNumber(number);
        }
        // Cleared before observers run and before the next page replaces it.
        reportedNumbers = null;

        // Observers hear about each page as soon as it is written, before the next request starts.
        notifyObservers();

        // Every number written leaves IMPORTED_ONLY, so the next page holds other contacts. If
        // nothing could be written (rows gone meanwhile), stop rather than resend the same page.
        if (anyUpdated) {
            sendNextHashes();
        } else {
            sending = false;
        }
    }
}
