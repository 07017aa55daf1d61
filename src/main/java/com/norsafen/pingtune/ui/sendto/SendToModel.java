/*
 * Keeps an ordered list of picked contacts with no repeated contacts-db id, guarded by the model's
 * own lock. selectContact, deselectContact and clearSelectedContacts change the list under the
 * lock and notify observers only after releasing it, while every getter reads under the same lock.
 * The two id getters split the list by whether a PingTune user id was kept at picking time.
 */
package com.norsafen.pingtune.ui.sendto;

import com.norsafen.pingtune.framework.Observable;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.PhoneNumber2;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts picked on the send screen, in the order they were picked. Each one is a contacts-db
 * contact; PingTune friends are sent the ping by their user id, everyone else gets it by SMS.
 * Every change notifies observableHook.
 */
public class SendToModel {

    /**
     * One picked contact. pingTuneUserId is null for a contact who is not a PingTune friend.
     */
    public static class SelectedContact {
        public final long dbId;
        public final String displayName;
        public final String pingTuneUserId;

        public SelectedContact(long dbId, String displayName, String pingTuneUserId) {
            this.dbId = dbId;
            this.displayName = displayName;
            this.pingTuneUserId = pingTuneUserId;
        }
    }

    public final Observable observableHook = new Observable();

    /**
     * The list is in picking order, and each dbId appears at most once, which indexOf and the
     * early returns maintain.
     */
    private final List<SelectedContact> selectedContacts = new ArrayList<>();

    /**
     * A friend whose preferred number has a PingTune user id is picked as a PingTune user; anyone
     * else as a plain contact. Picking a contact already picked changes nothing.
     */
    public void selectContact(Person2 person) {
        // The duplicate check and the add share one lock, so two threads picking the same contact
        // add it only once.
        synchronized (this) {
            if (indexOf(person.getDbId()) >= 0) {
                return;
            }
            // A non-friend's user id is dropped even when Person2 has one, so that contact ends up
            // in getNonPingTuneContactDbIds.
            String userId = person.getState() == PhoneNumber2.State.FRIEND ? person.getPingTuneUserId() : null;
            selectedContacts.add(new SelectedContact(person.getDbId(), person.getDisplayName(), userId));
        }
        // Called after the lock is released, so an observer reading back through the synchronized
        // getters sees the change.
        observableHook.notifyObservers();
    }

    public void deselectContact(long dbId) {
        synchronized (this) {
            int index = indexOf(dbId);
            // An id that is not picked changes nothing and notifies no one.
            if (index < 0) {
                return;
            }
            selectedContacts.remove(index);
        }
        observableHook.notifyObservers();
    }

    public synchronized boolean isSelected(long dbId) {
        return indexOf(dbId) >= 0;
    }

    public synchronized int getSelectedCount() {
        return selectedContacts.size();
    }

    /**
     * The position must lie within 0 to getSelectedCount()-1; otherwise ArrayList throws
     * IndexOutOfBoundsException.
     */
    public synchronized SelectedContact getSelectedContact(int position) {
        return selectedContacts.get(position);
    }

    public synchronized boolean areAnyContactsSelected() {
        return !selectedContacts.isEmpty();
    }

    public void clearSelectedContacts() {
        synchronized (this) {
            selectedContacts.clear();
        }
        // Observers are notified even when the list was already empty.
        observableHook.notifyObservers();
    }

    /**
     * The user ids of the picked PingTune friends, in picking order.
     */
    public synchronized String[] getPingTuneContactUserIds() {
        List<String> ids = new ArrayList<>();
        for (SelectedContact contact : selectedContacts) {
            if (contact.pingTuneUserId != null) {
                ids.add(contact.pingTuneUserId);
            }
        }
        // An empty selection gives an empty array, never null.
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * The contacts-db ids of the other picked contacts, in picking order.
     */
    public synchronized Long[] getNonPingTuneContactDbIds() {
        List<Long> ids = new ArrayList<>();
        for (SelectedContact contact : selectedContacts) {
            if (contact.pingTuneUserId == null) {
                ids.add(contact.dbId);
            }
        }
        return ids.toArray(new Long[ids.size()]);
    }

    /**
     * Linear scan by dbId; the list itself is not synchronized, so callers must already hold the
     * model's lock.
     */
    private int indexOf(long dbId) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).dbId == dbId) {
                return i;
            }
        }
        return -1;
    }
}
