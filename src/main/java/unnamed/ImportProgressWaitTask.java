package unnamed;

import com.norsafen.pingtune.contactsimport.FakeDeviceContactsImporter;
import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;

/** Task tracking the state of {@code FakeDeviceContactsImporter} */
public class ImportProgressWaitTask extends AsyncTaskWrapper<Void,Void,Void> {
    final FakeDeviceContactsImporter importer;

    public ImportProgressWaitTask(FakeDeviceContactsImporter importer, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.importer = importer;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return waitForImport(params);
    }

    protected Void waitForImport(Void... params) {
        // Polls about every 50 ms while the import is in progress. Observers are notified after
        // each wait, even if nothing changed.
        while (importer.inProgress()) {
            synchronized (this) {
                try {
                    // wait() requires holding this object's monitor, hence the synchronized block.
                    // An interrupt, as from cancel(true), is printed and ends the polling.
                    wait(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return null;
                }
                importer.observableHook.notifyObservers();
            }
        }

        return null;
    }
}
