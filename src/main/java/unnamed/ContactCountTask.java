/*
 * Counts the device's contacts in the background step, then stores the count in the importer and
 * notifies the importer's observers from onPostExecute.
 */
package unnamed;

import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;

/** Task to count contacts in the phone */
public class ContactCountTask extends AsyncTaskWrapper<Void, Void, Long> {
    final DeviceContactsImporter importer;

    public ContactCountTask(DeviceContactsImporter importer, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.importer = importer;
    }

    @Override
    protected Long doInBackground(Void... params) {
        return countDeviceContacts(params);
    }

    @Override
    protected void onPostExecute(Long count) {
        saveContactCount(count);
    }

    protected Long countDeviceContacts(Void... params) {
        // Reads the count through the importer's device-contacts accessor; the Void params are
        // unused.
        return DeviceContactsImporter.getDeviceContacts(importer).getNumberOfContactsFromDevice();
    }

    protected void saveContactCount(Long count) {
        DeviceContactsImporter.setTotalContacts(importer, count);
        // Observers are notified only after the total is stored, so they read the new count.
        importer.observableHook.notifyObservers();
    }
}
