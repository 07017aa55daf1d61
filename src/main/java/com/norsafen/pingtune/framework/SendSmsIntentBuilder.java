package com.norsafen.pingtune.framework;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.norsafen.pingtune.model.PhoneNumber2;

/**
 * A Builder to create the intent to launch sending an outside SMS
 * To be used to send invites to other people.
 */
public class SendSmsIntentBuilder {
    private PhoneNumber2[] phoneNumbers;
    private String smsBody;

    /**
     * Replaces any numbers set earlier with a one-element array.
     */
    public SendSmsIntentBuilder phoneNumber(@NonNull PhoneNumber2 phoneNumber) {
        phoneNumbers = new PhoneNumber2[1];
        phoneNumbers[0] = phoneNumber;
        return this;
    }

    /**
     * The array is stored as given, not copied.
     */
    public SendSmsIntentBuilder phoneNumbers(@NonNull PhoneNumber2[] phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        return this;
    }

    public SendSmsIntentBuilder smsBody(@NonNull String smsBody) {
        this.smsBody = smsBody;
        return this;
    }

    /**
     * Set numbers first, or formatting fails on a null array. Two numbers give
     * "smsto:<first>;<second>;", with a trailing semicolon.
     */
    public Intent build() {
        String phoneNumbers = formatPhoneNumbers();
        Uri defaultSmsAppSmsUri = Uri.parse("smsto:" + phoneNumbers);
        Intent smsIntent = new Intent(Intent.ACTION_VIEW, defaultSmsAppSmsUri);
        // Lets callers start this from a non-activity context, such as the application.
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.putExtra("sms_body", smsBody);
        return smsIntent;
    }

    private String formatPhoneNumbers() {
        String results = "";
        for (PhoneNumber2 phoneNumber2 : phoneNumbers) {
            String formattedNumber = phoneNumber2.getFormattedE164Number();

            String displayableNumber = phoneNumber2.getUnformattedNumber();
            // The E.164 form is preferred; the unformatted number is used only when the E.164 form
            // is null or empty. With neither, only the separator is added.
            if (formattedNumber != null && formattedNumber.length() != 0) {
                results += formattedNumber + ";";
            } else if (displayableNumber != null && displayableNumber.length() > 0) {
                results += displayableNumber + ";";
            } else {
                results += ";";
            }
        }
        return results;
    }
}
