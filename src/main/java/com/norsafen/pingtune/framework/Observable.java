package com.norsafen.pingtune.framework;

import android.os.Handler;
import android.os.Looper;

import com.norsafen.pingtune.utils.Affirm;
import com.norsafen.pingtune.utils.L;

import java.util.ArrayList;

/**
 * A base class for a class that can be observed by one or more Observers.
 * If a subclass is changed and wants to notifyObservers, it should extend this copy of
 * Observable.
 */
public class Observable {
    public static final String TAG = "Observable";

    /**
     * Accessed under this object's lock. doNotifications iterates over a copy taken under it.
     */
    private final ArrayList<Observer> observerList = new ArrayList<>();

    /**
     * Adds the specified observer to the list of observers. If the specified observer is already
     * an observer, nothing is changed and an exception is thrown
     *
     * @param observer
     *         the observer to add.
     */
    public synchronized void addObserver(final Observer observer) {
        Affirm.notNull(observer);
        if (observerList.contains(observer)) {
            throw new IllegalStateException("_observer has already been added, please check your code");
        }

        observerList.add(observer);
        // when the observer is first added, give it the current data
        observer.somethingChanged();
    }

    /**
     * Removes the specified observer from the list of observers. If it isn't an observer, the list
     * of observers is unchanged.
     *
     * @param observer
     *         the observer to remove.
     * @return whether the observer was removed
     */
    public synchronized boolean removeObserver(final Observer observer) {
        Affirm.notNull(observer);
        if (observerList.contains(observer)) {
            observerList.remove(observer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remove all the observers from this Observable
     */
    public synchronized void clearAllObservers() {
        observerList.clear();
    }

    /**
     * Notifies all observers on the main thread.
     */
    public synchronized void notifyObservers() {

        // Off the main thread this only posts, so the lock is released before any observer runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doNotifications();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doNotifications();
                }
            });
        }
    }


    /**
     * If one observer throws, only the message is logged and the remaining observers still get
     * notified.
     */
    public final void doNotifications() {
        ArrayList<Observer> observers;
        synchronized (this) {
            // A copy, so an observer may add or remove observers while it is notified.
            observers = new ArrayList<>(observerList);
        }
        for (Observer observer : observers) {
            try {
                observer.somethingChanged();
            } catch (Exception e) {
                L.e(TAG, "One of the observers of " + this.getClass().getSimpleName() + " (" +
                        observer.getClass().getSimpleName() + " has thrown a wobbly during it's " +
                        "somethingChanged(): " + e.getMessage());
            }
        }
    }
}
