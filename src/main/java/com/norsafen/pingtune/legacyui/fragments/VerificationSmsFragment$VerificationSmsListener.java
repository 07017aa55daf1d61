/*
 * Callback interface for the host activity of the SMS verification screen.
 */
package com.norsafen.pingtune.legacyui.fragments;

public interface VerificationSmsFragment$VerificationSmsListener {
    void onSmsVerified();
}
