/*
 * Relays each change notification it receives to the observers registered on the importer's
 * observable hook, without filtering.
 */
package unnamed;

import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.framework.Observer;

/** Forwards change notifications to the importer's observers */
public class ImporterChangeObserver implements Observer {
    final DeviceContactsImporter importer;

    public ImporterChangeObserver(DeviceContactsImporter importer) {
        this.importer = importer;
    }

    @Override
    public void somethingChanged() {
        // Each call triggers one notify, so repeated changes are not merged.
        importer.observableHook.notifyObservers();
    }
}
