/*
 * Copies device address-book contacts into the app's contacts database in pages and reports an
 * estimated percent progress. startImportingContacts mutes database UI notifications and either
 * begins an import or queues one behind the running import. beginImport resets the page offset and
 * launches a count task and an import task. The static accessors expose importBatch, the counters,
 * continuation and completion to code outside the instance. Each page is matched against stored
 * contacts by display name and turned into bulk adds and updates, and an empty page triggers the
 * stale-contact sweep.
 */
package com.norsafen.pingtune.contactsimport;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Contacts;

import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsdb.TableContacts.DatabaseContactSummary;
import com.norsafen.pingtune.contactsdb.TableContacts.UpdateType;
import com.norsafen.pingtune.contactsimport.DeviceContacts.DeviceContactDetail;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.PhoneNumber2.State;
import com.norsafen.pingtune.utils.Affirm;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.ContactCountTask;
import unnamed.ContactsImportTask;
import unnamed.ImporterChangeObserver;

public class DeviceContactsImporter {

    /**
     * Observers here are notified once per finished import, after UI notifications are re-enabled;
     * a queued restart defers the notification until the later import ends.
     */
    public final Observable observableHook = new Observable();

    public static final String TAG = "DeviceContactsImporter";

    private DeviceContacts deviceContacts;

    private ContactsDatabaseHelper databaseHelper;

    private HashReporter hashReporter;

    /**
     * addIfNew only looks for renamed contacts among rows in these states, and
     * removeOrClearContact keeps rows in these states when their device entry disappears; rows in
     * any other state are deleted instead.
     */
    private final State[] statesToImport = { State.WAITING, State.ADDED, State.FRIEND };

    private AsyncTaskWrapper$ThreadMode threadMode;

    /**
     * It stays 0 until setTotalContacts is called, and computeProgress reports 0 while it is 0.
     */
    private long totalContacts;

    /**
     * This also serves as the offset of the next page, because launchImportTask passes it as the
     * offset. It must be advanced by addProcessedContacts before continueImport, or the same page
     * is read again.
     */
    private long processedContacts = 0;
    /**
     * This is the limit for every page, so full pages start at offsets 0, 20, 40 and so on.
     */
    private long batchSize = 20;
    /**
     * It stops a second import from starting while one runs. importQueued records a request that
     * arrived meanwhile, and while it is set the reported import percent is halved.
     */
    private boolean importRunning = false;
    private boolean importQueued = false;

    // Percentage estimate is expensive to calculate. Cache it for half a second.
    private int cachedPercentProgress = 0;
    /**
     * It starts at 0, so the first getPercentProgress call always computes a fresh value.
     */
    private long lastProgressTimeMillis = 0;

    private Observer hashReporterObserver = new ImporterChangeObserver(this);

    // Accessors used by the background tasks and the hash reporter observer.
    public static long addProcessedContacts(DeviceContactsImporter importer, long count) {
        // The compound assignment yields the new running total, e.g. 40 processed plus a count of
        // 20 returns 60.
        return importer.processedContacts += count;
    }

    public static ContactsDatabaseHelper getDatabaseHelper(DeviceContactsImporter importer) {
        return importer.databaseHelper;
    }

    /**
     * It returns false when the page at this offset is empty, which is when the stale sweep has
     * just run.
     */
    public static boolean importNextBatch(DeviceContactsImporter importer, long offset, long limit) {
        return importer.importBatch(offset, limit);
    }

    public static long setTotalContacts(DeviceContactsImporter importer, long totalContacts) {
        importer.totalContacts = totalContacts;
        return totalContacts;
    }

    public static HashReporter getHashReporter(DeviceContactsImporter importer) {
        return importer.hashReporter;
    }

    public static long getBatchSize(DeviceContactsImporter importer) {
        return importer.batchSize;
    }

    /**
     * It launches a task at the current processedContacts offset and resets neither counters nor
     * flags.
     */
    public static void continueImport(DeviceContactsImporter importer) {
        importer.launchImportTask();
    }

    public static void finishImport(DeviceContactsImporter importer) {
        importer.onImportFinished();
    }

    public static DeviceContacts getDeviceContacts(DeviceContactsImporter importer) {
        return importer.deviceContacts;
    }

    public DeviceContactsImporter(DeviceContacts deviceContacts, HashReporter hashReporter,
            ContactsDatabaseHelper contactsHelper, AsyncTaskWrapper$ThreadMode threadMode) {
        Affirm.notNull(deviceContacts);
        Affirm.notNull(hashReporter);
        Affirm.notNull(contactsHelper);
        Affirm.notNull(threadMode);

        this.deviceContacts = deviceContacts;
        this.hashReporter = hashReporter;
        this.databaseHelper = contactsHelper;
        this.threadMode = threadMode;
        this.hashReporter.addObserver(hashReporterObserver);
    }

    /**
     * Notifications are disabled on every call, including one that only queues. They are
     * re-enabled only in onImportFinished when nothing is queued. Several calls during one run
     * collapse into a single queued import.
     */
    public void startImportingContacts() {
        // notifications->UI are disabled for performance reasons
        // they will be re-enabled in onImportFinished after the ui has been updated.
        databaseHelper.disableUINotificationsForPerformance();
        if (!importRunning) {
            beginImport();
        } else {
            importQueued = true;
        }
    }

    /**
     * The flags are set before any task is launched, so a startImportingContacts call arriving
     * meanwhile is queued rather than starting a second import. Resetting processedContacts makes
     * the first page start at offset 0.
     */
    private void beginImport() {
        processedContacts = 0;
        importQueued = false;
        importRunning = true;

        launchPreparationTask();

        launchImportTask();
    }

    /**
     * A queued request restarts from scratch through startImportingContacts, which resets
     * processedContacts and keeps UI notifications disabled, so observers hear only about the last
     * import in a chain.
     */
    private void onImportFinished() {
        importRunning = false;
        if (importQueued) {
            startImportingContacts();
        } else {
            // done import
            // re-enable notifications->UI now that the import has
            // finished and notify the ui. All the contacts updates
            // are batched together into one UI update.
            databaseHelper.reEnableUINotificationsForPerformance();
            observableHook.notifyObservers(); // triggers ui update for new data
        }
    }

    private void launchImportTask() {
        // Offset and limit are read at launch, e.g. after 60 processed contacts the task receives
        // 60 and 20.
        ContactsImportTask task = new ContactsImportTask(this, threadMode);
        task.executeWrapper(processedContacts, batchSize);
    }

    /**
     * It is synchronized on the importer, so two calls never run their reads and bulk writes at
     * once. Each device entry is sorted into the add or update list, then adds are written before
     * updates, one bulk call each.
     */
    private synchronized boolean importBatch(long offset, long limit) {
        List<DeviceContactDetail> contacts = deviceContacts.getContactsFromDevice(offset, limit);

        // An empty page, or a null cursor (which also yields an empty list), means the offset is
        // past the eligible contacts, so stale rows are swept here.
        if (contacts.size() == 0) {
            removeStaleContacts();
            return false;
        }

        List<DeviceContactDetail> contactsToAdd = new ArrayList<DeviceContactDetail>();
        List<Person2> contactsToUpdate = new ArrayList<Person2>();

        for (DeviceContactDetail details : contacts) {
            matchContact(details, contactsToUpdate, contactsToAdd);
        }

        addContacts(contactsToAdd);
        updateContacts(contactsToUpdate);

        return true;
    }

    /**
     * A name with no stored match goes through addIfNew. Exactly one match is updated if
     * needsUpdate finds a difference. Several matches are resolved against every device contact
     * sharing the name. At most one add or one update is queued per call.
     */
    private void matchContact(DeviceContactDetail details, List<Person2> contactsToUpdate,
            List<DeviceContactDetail> contactsToAdd) {
        List<Person2> matchingContacts = databaseHelper.findContactsUsingPhoneDisplayName(details.phoneDisplayName);

        if (matchingContacts.size() == 0) {
            if (addIfNew(details, contactsToUpdate)) {
                contactsToAdd.add(details);
            }
        } else if (matchingContacts.size() != 1) {
            // If any same-named stored row already matches this entry exactly, the entry counts as
            // represented and nothing changes.
            for (Person2 match : matchingContacts) {
                if (!needsUpdate(match, details)) {
                    // if a match was found, skip
                    return;
                }
            }

            // there were multiple matches but if the database does not already contain this
            // contact then it is a contact that has already been dismissed from the list
            // and we will add it back to it.
            List<DeviceContactDetail> allDeviceContacts = deviceContacts.getContactsFromDevice(details.phoneDisplayName);
            // This picks the first stored row that matches none of the device contacts with this
            // name, and that row takes this entry's numbers and photo. Example: stored R1 and R2
            // named Ann, device entries D1 (equal to R1) and D2 (new). Processing D2, R1 matches
            // D1 and is skipped, while R2 matches neither and takes D2's data. If every row
            // matches some device contact, nothing is queued.
            for (Person2 match : matchingContacts) {
                // there was no new info for this contact entry
                // and it has already been dismissed by the user
                boolean matchingEntryFound = false;
                for (DeviceContactDetail detail : allDeviceContacts) {
                    if (!needsUpdate(match, detail)) {
                        matchingEntryFound = true;
                        break;
                    }
                }
                if (!matchingEntryFound){
                    match.setPhoneNumbers(details.phoneNumbers);
                    match.setPhoneContactPhotoUri(details.phoneContactPhotoThumbnailUri);

                    contactsToUpdate.add(match);
                    return;
                }

            }

        } else if (needsUpdate(matchingContacts.get(0), details)) {
            matchingContacts.get(0).setPhoneNumbers(details.phoneNumbers);
            matchingContacts.get(0).setPhoneContactPhotoUri(details.phoneContactPhotoThumbnailUri);
            contactsToUpdate.add(matchingContacts.get(0));
        }

    }

    /**
     * It treats a stored row in an import state with the same number count and every device number
     * present as a renamed contact. That row takes the new display name and is queued for update
     * instead of adding a row, e.g. device "Ann B" with numbers A, B and stored "Ann" with A, B
     * returns false.
     */
    private boolean addIfNew(DeviceContactDetail details, List<Person2> contactsToUpdate) {
        boolean shouldAdd = true;
        // This loads all import-state contacts once per unmatched device entry.
        List<Person2> friends = databaseHelper.findAllContacts(statesToImport);
        for (Person2 match : friends) {
            if (!hasDifferentNumberCount(match, details)) {
                if (!hasNewNumber(match, details)) {
                    // phone numbers were identical, phone number
                    // photoUri/contactName could be identical
                    match.setPhoneContactName(details.phoneDisplayName);
                    contactsToUpdate.add(match);
                    shouldAdd = false;
                    break;
                }
            }
        }
        return shouldAdd;
    }

    /**
     * A stored row whose phone contact name equals no current device display name is treated as
     * gone from the device.
     */
    private void removeStaleContacts() {
        // remove or unlink contacts in the db that are no longer on the device
        List<String> deviceContactNames = deviceContacts.getContactNamesFromDevice();

        List<DatabaseContactSummary> phoneContactsInDb = databaseHelper.findAllContactSummariesInDb();
        List<DatabaseContactSummary> staleContacts = filterByDeviceNames(phoneContactsInDb, deviceContactNames);
        for (DatabaseContactSummary contact : staleContacts) {
            removeOrClearContact(contact);
        }
    }
    

    /**
     * Depending on the state of a contact, unlink it from its
     * associated phone contact or remove it from the db.
     * 
     */
    private void removeOrClearContact(DatabaseContactSummary contact) {
        if (isExcludedState(contact.state)) {
            // This contact is not in a valid state for importing, so it should 
            // never get updated from phone contacts again. Delete from db.
            databaseHelper.deleteContact(contact.contactDbId);
        } else {
            // An import-state row stays in the database but loses its device link, because name
            // and photo are cleared and written with a FULL update.
            Person2 existingContact = databaseHelper.getContact(contact.contactDbId);
            existingContact.setPhoneContactName(null);
            existingContact.setPhoneContactPhotoUri(null);
            databaseHelper.updateContact(existingContact, UpdateType.FULL);
        }
    }

    /**
     * Any one difference is enough: contact time, photo, number count, or a device number missing
     * from the stored ones. The checks run in that order and stop at the first hit.
     */
    private boolean needsUpdate(Person2 contact, DeviceContactDetail details) {
        if (!hasNewContactTime(contact, details)) {
            if (!hasNewPhoto(contact, details)) {
                if (!hasDifferentNumberCount(contact, details)) {
                    if (!hasNewNumber(contact, details)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean hasNewContactTime(Person2 match, DeviceContactDetail details) {
        // If there is a difference in time contacted -- a contact with new
        // available details was found
        if (match.getPhoneLastContactTimeStamp() != details.lastTimeContacted) {
            return true;
        }
        return false;
    }

    /**
     * Two nulls are equal, exactly one null differs, and otherwise string equality decides.
     */
    private boolean hasNewPhoto(Person2 match, DeviceContactDetail details) {
        String matchUri = match.getPhoneContactPhotoUri();
        String detailsUri = details.phoneContactPhotoThumbnailUri;
        boolean bothUrisNull = matchUri == null && detailsUri == null;
        boolean oneUriIsNull = (matchUri == null && detailsUri != null) || (matchUri != null && detailsUri == null);
        if (bothUrisNull) {
            return false;
        } else if (oneUriIsNull) {
            return true;
        } else if (!detailsUri.equals(match.getPhoneContactPhotoUri())) {
            return true;
        } else {
            return false;
        }
    }

    private boolean hasDifferentNumberCount(Person2 match, DeviceContactDetail details) {
        if (details.phoneNumbers.size() != match.getPhoneNumbers().size()) {
            return true;
        }
        return false;
    }

    /**
     * The check runs one way only: it returns true at the first device number with no equal stored
     * number. Example: device A, B against stored A, C finds B missing. Stored numbers absent from
     * the device are caught only by the callers' count check.
     */
    private boolean hasNewNumber(Person2 match, DeviceContactDetail details) {
        boolean numberNotFound;
        boolean newNumberFound = false;
        for (PhoneNumber2 detailsNumber : details.phoneNumbers) {
            numberNotFound = true;

            for (PhoneNumber2 matchNumber : match.getPhoneNumbers()) {
                if (databaseHelper.unformattedNumbersAreEqual(detailsNumber, matchNumber)) {
                    numberNotFound = false;
                    break;
                }
            }

            if (numberNotFound) {
                newNumberFound = true;
                break;
            }
        }
        
        return newNumberFound;
    }

    /**
     * A summary with a null phoneContactName is always stale, because equals(null) is false. The
     * cost is stored rows times device names.
     */
    private List<DatabaseContactSummary> filterByDeviceNames(List<DatabaseContactSummary> phoneContacts,
            List<String> deviceContactNames) {
        List<DatabaseContactSummary> staleContacts = new ArrayList<DatabaseContactSummary>();
        for (DatabaseContactSummary phoneContact : phoneContacts) {
            boolean stale = true;
            for (String deviceContactName : deviceContactNames) {
                if (deviceContactName.equals(phoneContact.phoneContactName)) {
                    stale = false;
                    break;
                }
            }
            if (stale) {
                staleContacts.add(phoneContact);
            }
        }
        return staleContacts;
    }

    /**
     * Any state not listed, including null, counts as excluded.
     */
    private boolean isExcludedState(State state) {
        boolean isExcluded = true;
        for (int i = 0; i < statesToImport.length; i++) {
            if (statesToImport[i] == state) {
                isExcluded = false;
                break;
            }
        }
        return isExcluded;
    }

    private void addContacts(List<DeviceContactDetail> contactsToAdd) {
        databaseHelper.addContactsInBulk(contactsToAdd);
    }

    private void updateContacts(List<Person2> contactsToUpdate) {
        databaseHelper.updateContactsInBulk(contactsToUpdate, UpdateType.DEVICE_PHOTO_AND_NAME_ONLY);
    }

    private void launchPreparationTask() {
        ContactCountTask contactCountTask = new ContactCountTask(this, threadMode);
        contactCountTask.executeWrapper();
    }

    /**
     * The result is true only strictly between 0 and 100, so an import that has not yet processed
     * a page reports false. It computes fresh each call, bypassing the cache.
     */
    public boolean inProgress() {
        int progress = computeProgress();
        return 0 != progress && 100 != progress;
    }

    public int getPercentProgress() {
        // Percentage estimate is expensive to calculate (and may be polled
        // often, like by a progress bar). Cache it for half a second.
        if (System.currentTimeMillis() - lastProgressTimeMillis > 500) {
            // Example: polls at 300 and 600 ms after a computation return the cached value first
            // and a fresh one second.
            cachedPercentProgress = computeProgress();
            lastProgressTimeMillis = System.currentTimeMillis();
        }
        return cachedPercentProgress;
    }

    /**
     * Example: 20 of 100 processed gives import 20, and the estimate is 0 because below 25 every
     * contact is assumed remaining, so progress is 10.
     */
    private int computeProgress() {
        // Returning early also keeps estimateRemainingImportedOnly from dividing by a zero
        // processedContacts and estimatePercent from dividing by a zero totalContacts.
        if (totalContacts == 0 || processedContacts == 0) {
            return 0;
        }
        int importPercent = computeImportPercent();
        int estimatePercent = estimatePercent(importPercent);
        return (importPercent + estimatePercent) / 2;
    }

    private int computeImportPercent() {
        int importPercentComplete = 0;
        if (processedContacts > totalContacts) {
            importPercentComplete = 100;
        } else {
            importPercentComplete = (int) ((processedContacts * 100) / totalContacts);
            // While another import is queued the percent is halved, so 60 of 100 reads 30.
            importPercentComplete = Math.min(importQueued ? importPercentComplete / 2 : importPercentComplete, 100);
        }
        return importPercentComplete;
    }

    /*
     * Estimates the percent completion of the current import. This doesn't work
     * for importing subsequent times as count and hashreporter counts are not
     * accurate. This only works for initial imports.
     */
    private int estimatePercent(int percentCompleteBasedOnProcessed) {
        long estimatedRemaining = 0;

        // Below 25 the whole count is assumed remaining. From 25 to 74 that count is averaged with
        // the hash reporter estimate. At 75 and above the estimate is used alone.
        if (percentCompleteBasedOnProcessed < 25) {
            // in the early stages of import, use the number of contacts on the device as an estimate
            estimatedRemaining = getTotalContacts();
        } else if (percentCompleteBasedOnProcessed < 75) {
            estimatedRemaining = (estimateRemainingImportedOnly() + getTotalContacts()) / 2;
        } else {
            // the percentCompleteBasedOnProcessed should equal percentImportedOnly... use it blindly
            estimatedRemaining = estimateRemainingImportedOnly();
        }
        // Example: 100 total, 50 processed, 5 left per the hash reporter gives remaining (10 +
        // 100) / 2 = 55. That yields 45, so computeProgress returns (50 + 45) / 2 = 47.
        int percentEstimated = (int) (100 * (totalContacts - estimatedRemaining) / totalContacts);
        percentEstimated = Math.max(percentEstimated, 0);
        percentEstimated = Math.min(percentEstimated, 100);
        return percentEstimated;
    }

    private long getTotalContacts() {
        return totalContacts;
    }

    /**
     * It scales the unprocessed count by getNumberOfImportedOnlyContactsLeft per processed
     * contact, then adds that count. Example: 5 left after 50 processed gives 100*5/50 = 10 (long
     * division, capped at 100), so (100 − 50) × 10 / 100 + 5 = 10.
     */
    private long estimateRemainingImportedOnly() {
        // estimate based on the number of contacts seen / processed (percentImportedOnly) vs
        // the number of contacts we were expecting (totalContacts).
        // pad our estimate based on the total number of imported only contacts
        float percentImportedOnly = Math.min((100L * hashReporter.getNumberOfImportedOnlyContactsLeft())
                / processedContacts, 100.0F);
        final float percent100 = 100.0F;
        return (long) (((totalContacts - processedContacts) * percentImportedOnly / percent100) + hashReporter
                .getNumberOfImportedOnlyContactsLeft());

    }


    /**
     * Example: i = 3 gives a name like "K_test_10003" with number "09876510003", written through
     * the legacy Contacts.People provider.
     */
    public static void addTestContacts(Context context, int numContacts) {
        int alphaLength = ALPHA_CONTENT.length();
        Random rand = new Random();
        for (int i = 0; i < numContacts; i++) {
            char c = ALPHA_CONTENT.charAt(rand.nextInt(alphaLength));
            insertTestContact(context, c + "_test_" + (10000 + i), "098765" + (10000 + i));
        }
    }

    private static final String ALPHA_CONTENT = "ABCDEFGHIJKLMNOPQRSTUVXYZ";

    /**
     * The phone insert needs the person URI returned by the first insert.
     */
    private static void insertTestContact(Context context, String displayName, String number) {
        ContentValues values = new ContentValues();
        values.put(Contacts.People.NUMBER, number);
        values.put(Contacts.People.TYPE, Contacts.People.TYPE_CUSTOM);
        values.put(Contacts.People.LABEL, displayName);

        // Inserts the display name into the People.NAME column
        values.put(Contacts.People.NAME, displayName);
        Uri personUri = context.getContentResolver().insert(Contacts.People.CONTENT_URI, values);
        Uri phoneUri = Uri.withAppendedPath(personUri, Contacts.People.Phones.CONTENT_DIRECTORY);
        // deal with phone number
        values.clear();
        values.put(Contacts.People.Phones.TYPE, Contacts.People.TYPE_MOBILE);
        values.put(Contacts.People.Phones.NUMBER, number);
        context.getContentResolver().insert(phoneUri, values);
    }

    public static void removeTestContacts(Context context) {
        // The underscore is a LIKE wildcard, so it is escaped, and every person whose name
        // contains "_test_" is deleted.
        context.getContentResolver().delete(
                Contacts.People.CONTENT_URI, Contacts.People.NAME +" LIKE ? ESCAPE '\\'", new String[] {"%\\_test\\_%"});
    }

}
