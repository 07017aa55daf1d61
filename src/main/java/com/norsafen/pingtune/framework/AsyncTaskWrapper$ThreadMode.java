package com.norsafen.pingtune.framework;

/**
 * Chooses inline execution or the thread pool in executeWrapper.
 */
public enum AsyncTaskWrapper$ThreadMode {ASYNCHRONOUS, SYNCHRONOUS}
