/*
 * Turns user-entered phone numbers into validated libphonenumber objects and E.164 strings, using
 * the shared PhoneNumberUtil from PingTuneApplication. isValidNumber combines both steps with the
 * device's country from DeviceMeta.
 */
package com.norsafen.pingtune.contactsimport;

import android.content.Context;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.model.DeviceMeta;

import java.util.Locale;

/**
 * Phone number parsing and formatting on libphonenumber.
 */
public class PhoneUtils {

    /**
     * Parses a number as written in the given country (ISO code, either case; a number with a
     * leading + needs none). Null, unparsable and invalid numbers all give null.
     */
    public static Phonenumber.PhoneNumber getPhoneNumberObject(String number, String region) {
        if (number == null) {
            return null;
        }
        PhoneNumberUtil util = PingTuneApplication.get(PhoneNumberUtil.class);
        try {
            // Upper-casing lets a lowercase code such as "gb" match libphonenumber's region codes.
            // Locale.US keeps the case change the same whatever the device language.
            Phonenumber.PhoneNumber phoneNumber = util.parse(number, region == null ? null : region.toUpperCase(Locale.US));
            // A number can parse yet be invalid for its country, and such numbers are treated like
            // parse failures.
            return util.isValidNumber(phoneNumber) ? phoneNumber : null;
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The E.164 form, e.g. +441632960961: what the server is sent and the user is shown.
     */
    public static String formatPhoneNumber(Phonenumber.PhoneNumber phoneNumber) {
        // Expects a parsed, non-null number, such as one returned by getPhoneNumberObject.
        return PingTuneApplication.get(PhoneNumberUtil.class).format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * Whether the number is a valid one when read in the device's country.
     */
    public static boolean isValidNumber(Context context, String number) {
        // A null country from DeviceMeta becomes a null region, so only numbers written with a
        // leading + can pass then.
        return getPhoneNumberObject(number, PingTuneApplication.get(DeviceMeta.class).getCountryCode()) != null;
    }
}
