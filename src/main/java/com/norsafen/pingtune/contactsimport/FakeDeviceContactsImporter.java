/*
 * Simulates an import lasting 25 seconds from the last startImportingContacts call, and launches
 * an ImportProgressWaitTask asynchronously with itself. Progress is derived purely from elapsed
 * time, e.g. 10 s gives 40.
 */
package com.norsafen.pingtune.contactsimport;

import com.norsafen.pingtune.framework.AsyncTaskWrapper$ThreadMode;
import com.norsafen.pingtune.framework.Observable;

import unnamed.ImportProgressWaitTask;

public class FakeDeviceContactsImporter {
    // for testing only
    private long startTimeMillis;
    private int durationMillis = 25000;

    public final Observable observableHook = new Observable();

    public void startImportingContacts() {
        startTimeMillis = System.currentTimeMillis();

        ImportProgressWaitTask waitTask = new ImportProgressWaitTask(this, AsyncTaskWrapper$ThreadMode.ASYNCHRONOUS);
        waitTask.executeWrapper();
    }

    public boolean inProgress() {
        // Before any start, startTimeMillis is 0, so this is false and getPercentProgress clamps
        // to 100.
        return System.currentTimeMillis() < (startTimeMillis + durationMillis);
    }

    public int getPercentProgress() {
        int progress = (int) ((System.currentTimeMillis() - startTimeMillis) * 100 / durationMillis);
        progress = Math.max(progress, 0);
        progress = Math.min(progress, 100);
        return progress;
    }
    
}
