package com.norsafen.pingtune.framework;

/**
 * A simple base interface for observers of an Observable to implement.
 */
public interface Observer {

    /**
     * Inform this Object that something has changed in the model
     */
    public void somethingChanged();
}
