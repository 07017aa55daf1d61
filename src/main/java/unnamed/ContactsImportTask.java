package unnamed;

import com.norsafen.pingtune.contactsimport.DeviceContactsImporter;
import com.norsafen.pingtune.framework.AsyncTaskWrapper;
import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;

/** Background task to import system contacts. */
public class ContactsImportTask extends AsyncTaskWrapper<Long, Void, Boolean> {
    final DeviceContactsImporter importer;

    public ContactsImportTask(DeviceContactsImporter importer, AsyncTaskWrapper$ThreadMode mode) {
        super(mode);
        this.importer = importer;
    }

    @Override
    protected Boolean doInBackground(Long... params) {
        return importContacts(params);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onImportFinished(success);
    }

    /**
     * Imports a batch of system contacts.
     * @return true if there are more contacts to import
     */
    protected Boolean importContacts(Long... offsetAndLimit) {
        // offsetAndLimit must hold at least two values. The first two go to importBatch in order, and any
        // further ones are ignored.
        return DeviceContactsImporter.importNextBatch(importer, offsetAndLimit[0], offsetAndLimit[1]);
    }

    protected void onImportFinished(Boolean moreToImport) {
        // The content resolver notification and hash sending run after every batch, not only after
        // the last one.
        DeviceContactsImporter.getDatabaseHelper(importer).notifyContentResolver();

        DeviceContactsImporter.getHashReporter(importer).startSendingHashes();

        // The result is unboxed here, so a null result throws NullPointerException.
        if (moreToImport) {
            // Progress advances by the configured batch size, not by a count returned from the
            // batch.
            DeviceContactsImporter.addProcessedContacts(importer, DeviceContactsImporter.getBatchSize(importer));
            importer.observableHook.notifyObservers();
            // Chained from onPostExecute, so the next batch starts only after this one has
            // finished.
            DeviceContactsImporter.continueImport(importer); // loop
        } else {
            DeviceContactsImporter.finishImport(importer);
        }
    }
}
