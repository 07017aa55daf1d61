/*
 * Edits one contacts-database contact through a form of text views, edit texts and spinners.
 * newInstance stores the contact id in the fragment arguments, and onCreateView loads the contact,
 * binds the views and fills them through syncView. onResume registers an observer on the contact
 * and refreshes the contact from the database, and onPause unregisters the observer. save copies
 * the form into the contact with writeFormToContact and then writes it with persistContact, which
 * clears the dirty flag and redraws. The fragment reaches its host only through
 * fragmentCommunication, whose listener the host sets.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.contactsdb.TableContacts.UpdateType;
import com.norsafen.pingtune.framework.FragmentCommunication;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.framework.ImmutableList;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.framework.ui.EditText;
import com.norsafen.pingtune.framework.ui.Spinner;
import com.norsafen.pingtune.framework.ui.ValueChangedListener;
import com.norsafen.pingtune.model.Person2;
import com.norsafen.pingtune.model.Person2.DisplayNameSource;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.EnumUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactDetailDeleteClickListener;
import unnamed.ContactDetailFragmentObserver;
import unnamed.ContactDetailFragmentValueListener;
import unnamed.ContactDetailSaveClickListener;
import unnamed.ContactDetailViewNumberClickListener;

public class ContactDetailFragment extends Fragment {

    /**
     * Key shared by the activity's Intent extra and this fragment's arguments Bundle.
     */
    public static final String EXTRA_CONTACT_DB_ID = "cdbid";

    private TextView idView;
    private TextView stateView;
    private Spinner displayNameSourceSpinner;
    private TextView displayNameView;
    private EditText phoneContactNameEdit;
    private EditText phoneContactPhotoUriEdit;
    private TextView pingTuneUserNameView;
    private TextView pingTuneUserIdView;
    private TextView thumbnailUrlView;
    private EditText aliasNameEdit;
    private TextView vipView;
    private TextView blockedView;
    private Spinner phoneNumberSpinner;
    private Button saveButton;
    private Button deleteButton;
    private Button viewNumberButton;
    /**
     * Loaded in onCreateView, so every method that reads it assumes the view has already been
     * created.
     */
    private Person2 contact;
    private ContactsDatabaseHelper dbHelper;
    /**
     * Registered on contact.observableHook only between onResume and onPause.
     */
    private final Observer contactObserver = new ContactDetailFragmentObserver(this);
    private final ValueChangedListener valueListener = new ContactDetailFragmentValueListener(this);
    /**
     * Set to true by writeFormToContact and back to false by persistContact; syncView enables the
     * save button only while it is set.
     */
    private boolean dirty = false;

    /**
     * Public so that the host and the listener classes can reach it; setMessageListener installs
     * the receiving listener.
     */
    public final FragmentCommunication<FragmentMessage> fragmentCommunication =
            new FragmentCommunication<ContactDetailFragment.FragmentMessage>();

    public enum FragmentMessage {
        SAVE, DELETE_PERSON, VIEW_NUMBER
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the database helper is
     * fetched here instead of being passed in.
     */
    public ContactDetailFragment() {
        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
    }

    /**
     * The id goes into the arguments Bundle, which Android keeps across fragment recreation, so
     * onCreateView can reload the contact after a restart.
     */
    public static ContactDetailFragment newInstance(long cdbId) {
        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_CONTACT_DB_ID, cdbId);
        contactDetailFragment.setArguments(args);

        return contactDetailFragment;
    }

    public void setMessageListener(FragmentCommunication$FragmentMessageListener<FragmentMessage> messageListener) {
        fragmentCommunication.setFragmentMessageListener(messageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        long cdbId = extras.getLong(EXTRA_CONTACT_DB_ID);
        // The contact is loaded from the database again each time the view is created.
        contact = dbHelper.getContact(cdbId);

        View frame = inflater.inflate(R.layout.contact_detail, null);

        idView = (TextView) frame.findViewById(R.id.column_id);
        stateView = (TextView) frame.findViewById(R.id.derived_state);
        displayNameView = (TextView) frame.findViewById(R.id.column_display_name);
        displayNameSourceSpinner = (Spinner) frame.findViewById(R.id.column_display_name_source);
        phoneContactNameEdit = (EditText) frame.findViewById(R.id.column_phone_contact_name);
        phoneContactPhotoUriEdit = (EditText) frame.findViewById(R.id.column_phone_contact_photo_uri);
        pingTuneUserNameView = (TextView) frame.findViewById(R.id.derived_pingtune_user_name);
        pingTuneUserIdView = (TextView) frame.findViewById(R.id.derived_pingtune_user_id);
        thumbnailUrlView = (TextView) frame.findViewById(R.id.derived_pingtune_user_thumbnail_url);
        aliasNameEdit = (EditText) frame.findViewById(R.id.column_alias_name);
        vipView = (TextView) frame.findViewById(R.id.derived_is_vip);
        blockedView = (TextView) frame.findViewById(R.id.derived_is_blocked);
        phoneNumberSpinner = (Spinner) frame.findViewById(R.id.phone_spinner);
        saveButton = (Button) frame.findViewById(R.id.save);
        deleteButton = (Button) frame.findViewById(R.id.delete_person);
        viewNumberButton = (Button) frame.findViewById(R.id.view_number_details);

        saveButton.setOnClickListener(new ContactDetailSaveClickListener(this));
        deleteButton.setOnClickListener(new ContactDetailDeleteClickListener(this));
        viewNumberButton.setOnClickListener(new ContactDetailViewNumberClickListener(this));

        // setUpSpinner has to run before syncView, which calls setSpinnerValue on this same
        // spinner.
        EnumUtils.setUpSpinner(getActivity(), displayNameSourceSpinner, DisplayNameSource.values());
        syncView();

        // Value listeners are attached only after the initial syncView()
        displayNameSourceSpinner.setValueChangedListener(valueListener);
        phoneContactNameEdit.setValueChangedListener(valueListener);
        phoneContactPhotoUriEdit.setValueChangedListener(valueListener);
        aliasNameEdit.setValueChangedListener(valueListener);
        phoneNumberSpinner.setValueChangedListener(valueListener);

        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is added before the refresh, so any notification the refresh raises on
        // observableHook reaches it.
        contact.observableHook.addObserver(contactObserver);
        dbHelper.refreshContactFromDb(contact);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the observer here means the contact holds it only while the fragment is
        // resumed.
        contact.observableHook.removeObserver(contactObserver);
    }

    /**
     * These static helpers give outside classes access to private members; pushFormToContact
     * copies the form into the contact but does not persist it.
     */
    public static void pushFormToContact(ContactDetailFragment contactDetailFragment) {
        contactDetailFragment.writeFormToContact();
    }

    public static Person2 getContact(ContactDetailFragment contactDetailFragment) {
        return contactDetailFragment.contact;
    }

    public static ContactsDatabaseHelper getDbHelper(ContactDetailFragment contactDetailFragment) {
        return contactDetailFragment.dbHelper;
    }

    /**
     * Copies each contact field into its view and rebuilds the phone spinner; it runs after view
     * creation and again after every save, and the save button follows dirty.
     */
    public void syncView() {
        idView.setText(String.valueOf(contact.getDbId()));
        stateView.setText(contact.getState().name());
        displayNameView.setText(contact.getDisplayName());
        EnumUtils.setSpinnerValue(displayNameSourceSpinner, contact.getDisplayNameSource());
        phoneContactNameEdit.setText(contact.getPhoneContactName());
        phoneContactPhotoUriEdit.setText(contact.getPhoneContactPhotoUri());
        pingTuneUserNameView.setText(contact.getPingTuneUserName());
        pingTuneUserIdView.setText(contact.getPingTuneUserId());
        thumbnailUrlView.setText(contact.getPingTuneUserThumbnailUrl());
        aliasNameEdit.setText(contact.getAliasName());
        vipView.setText(contact.isVip() ? "VIP" : "nonVIP");
        blockedView.setText(contact.isBlocked() ? "BLOCKED" : "nonBlocked");
        saveButton.setEnabled(dirty);
        buildPhoneSpinner();
    }

    /**
     * Each phone becomes one spinner entry of the form "unformatted|dbId|E164|hash", kept in
     * getPhoneNumbers() order, and the entry whose id matches the preferred phone id is selected.
     */
    private void buildPhoneSpinner() {
        ImmutableList<PhoneNumber2> phones = contact.getPhoneNumbers();
        List<String> choices = new ArrayList<String>();

        for (PhoneNumber2 phone : phones) {
            choices.add(phone.getUnformattedNumber() + "|" +
                phone.getDbId() + "|" +
                phone.getFormattedE164Number() + "|" +
                phone.getPingTuneHash());
        }

        // Example: with phone ids 7, 12 and 30 and a preferred id of 12, the loop stops at index
        // 1. With a preferred id of 99 nothing matches, so the index reaches 3, equals the size
        // and falls back to 0. An empty list also ends at 0.
        int index = 0;
        long selectedNumberId = contact.getPreferredPhoneId();
        for (PhoneNumber2 number : phones) {
            if (number.getDbId() == selectedNumberId) {
                break;
            }

            index++;
        }
        if (index == phones.size()) {
            index = 0;
        }

        ArrayAdapter<String> phoneAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, choices);
        phoneAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phoneNumberSpinner.setAdapter(phoneAdapter);
        phoneNumberSpinner.setSelection(index);
    }

    /**
     * The form has to be copied into the contact first so that persistContact writes the edited
     * values.
     */
    public void save() {
        writeFormToContact();
        persistContact();
    }

    private void writeFormToContact() {
        // The contact is marked dirty even when no field actually changed.
        dirty = true;
        DisplayNameSource displayNameSource = EnumUtils.getSpinnerValue(displayNameSourceSpinner, DisplayNameSource.values());
        contact.setDisplayNameSource(displayNameSource);
        // The spinner position is used directly as an index into getPhoneNumbers(). This assumes
        // the list has not been reordered or shrunk since buildPhoneSpinner ran. A contact with no
        // phones selects nothing and keeps its preferred id.
        if (phoneNumberSpinner.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
            long preferredId = contact.getPhoneNumbers().get(phoneNumberSpinner.getSelectedItemPosition()).getDbId();
            contact.setPreferredPhoneId(preferredId);
        }
        contact.setPhoneContactName(phoneContactNameEdit.getText().toString());
        contact.setPhoneContactPhotoUri(phoneContactPhotoUriEdit.getText().toString());
        contact.setAliasName(aliasNameEdit.getText().toString());
    }

    /**
     * Writes the whole contact with UpdateType.FULL, then clears dirty and redraws, which disables
     * save and rebuilds the phone spinner from the stored list.
     */
    private void persistContact() {
        dbHelper.updateContact(contact, UpdateType.FULL);
        dirty = false;
        syncView();
    }

}
