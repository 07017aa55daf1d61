/*
 * Edits one stored phone number through a form. The state, PingTune display name, user name, user
 * id, contact id, thumbnail URL, VIP flag and blocked flag are editable, while the id, the two
 * number texts and the hash are shown read-only. newInstance stores the id in the arguments, and
 * onCreateView loads the number and fills the form via syncView. onResume registers the observer
 * and refreshes the number from the database, and onPause unregisters the observer. save copies
 * the form into the number and persists it with updatePhoneNumber, and the host receives messages
 * through fragmentCommunication.
 */
package com.norsafen.pingtune.contactsdb.testui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.contactsdb.ContactsDatabaseHelper;
import com.norsafen.pingtune.framework.FragmentCommunication;
import com.norsafen.pingtune.framework.FragmentCommunication$FragmentMessageListener;
import com.norsafen.pingtune.framework.Observer;
import com.norsafen.pingtune.framework.ui.CheckBox;
import com.norsafen.pingtune.framework.ui.EditText;
import com.norsafen.pingtune.framework.ui.Spinner;
import com.norsafen.pingtune.framework.ui.ValueChangedListener;
import com.norsafen.pingtune.model.PhoneNumber2;
import com.norsafen.pingtune.model.PhoneNumber2.State;
import com.norsafen.pingtune.prod.R;
import com.norsafen.pingtune.utils.EnumUtils;

import unnamed.ContactNumberDetailFragmentObserver;
import unnamed.ContactNumberDetailSaveClickListener;
import unnamed.ContactNumberDetailValueListener;

public class ContactNumberDetailFragment extends Fragment {

    /**
     * Key shared by the activity's Intent extra and this fragment's arguments Bundle.
     */
    public static final String EXTRA_PHONE_DB_ID = "pdbid";

    private TextView idView;
    private Spinner stateSpinner;
    private TextView unformattedNumberView;
    private TextView formattedNumberView;
    private TextView pingHashView;
    private EditText displayNameEdit;
    private EditText userNameEdit;
    private EditText userIdEdit;
    private EditText contactIdEdit;
    private EditText thumbnailUrlEdit;
    private CheckBox vipCheckBox;
    private CheckBox blockedCheckBox;
    private Button saveButton;
    /**
     * Loaded in onCreateView, so the methods that read it assume the view already exists.
     */
    private PhoneNumber2 phoneNumber;
    private ContactsDatabaseHelper dbHelper;
    /**
     * Registered on phoneNumber.observableHook only between onResume and onPause.
     */
    private final Observer observer = new ContactNumberDetailFragmentObserver(this);
    private final ValueChangedListener valueListener = new ContactNumberDetailValueListener(this);
    /**
     * Set by writeFormToPhoneNumber and cleared by persistPhoneNumber; syncView enables save only
     * while it is set.
     */
    private boolean dirty = false;

    public final FragmentCommunication<FragmentMessage> fragmentCommunication =
            new FragmentCommunication<ContactNumberDetailFragment.FragmentMessage>();

    public enum FragmentMessage {
        SAVE
    }

    /**
     * Android recreates fragments through this no-argument constructor, so the helper is fetched
     * here instead of being passed in.
     */
    public ContactNumberDetailFragment() {
        dbHelper = PingTuneApplication.get(ContactsDatabaseHelper.class);
    }

    /**
     * The arguments Bundle survives fragment recreation, so onCreateView can always reload the
     * same number.
     */
    public static ContactNumberDetailFragment newInstance(long pdbId) {
        ContactNumberDetailFragment fragment = new ContactNumberDetailFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_PHONE_DB_ID, pdbId);
        fragment.setArguments(args);

        return fragment;
    }

    public void setMessageListener(FragmentCommunication$FragmentMessageListener<FragmentMessage> messageListener) {
        fragmentCommunication.setFragmentMessageListener(messageListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getArguments();
        long pdbId = extras.getLong(EXTRA_PHONE_DB_ID);
        // The number is loaded from the database again each time the view is created.
        phoneNumber = dbHelper.getPhoneNumber(pdbId);

        View frame = inflater.inflate(R.layout.contact_phone_number_detail, null);

        idView = (TextView) frame.findViewById(R.id.column_id);
        stateSpinner = (Spinner) frame.findViewById(R.id.column_state_spinner);
        unformattedNumberView = (TextView) frame.findViewById(R.id.column_unformatted_number);
        formattedNumberView = (TextView) frame.findViewById(R.id.column_formatted_number);
        pingHashView = (TextView) frame.findViewById(R.id.column_ping_hash);
        displayNameEdit = (EditText) frame.findViewById(R.id.column_pingtune_display_name);
        userNameEdit = (EditText) frame.findViewById(R.id.column_pingtune_user_name);
        userIdEdit = (EditText) frame.findViewById(R.id.column_pingtune_user_id);
        contactIdEdit = (EditText) frame.findViewById(R.id.column_pingtune_contact_id);
        thumbnailUrlEdit = (EditText) frame.findViewById(R.id.column_pingtune_thumbnail_url);
        vipCheckBox = (CheckBox) frame.findViewById(R.id.column_is_vip_checkbox);
        blockedCheckBox = (CheckBox) frame.findViewById(R.id.column_is_blocked_checkbox);
        saveButton = (Button) frame.findViewById(R.id.save);

        saveButton.setOnClickListener(new ContactNumberDetailSaveClickListener(this));

        // Must run before syncView, which selects the number's state on this spinner.
        EnumUtils.setUpSpinner(getActivity(), stateSpinner, State.values());
        syncView();

        // Value listeners are attached only after the initial syncView()
        stateSpinner.setValueChangedListener(valueListener);
        displayNameEdit.setValueChangedListener(valueListener);
        userNameEdit.setValueChangedListener(valueListener);
        userIdEdit.setValueChangedListener(valueListener);
        contactIdEdit.setValueChangedListener(valueListener);
        thumbnailUrlEdit.setValueChangedListener(valueListener);
        vipCheckBox.setValueChangedListener(valueListener);
        blockedCheckBox.setValueChangedListener(valueListener);

        return frame;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is added before the refresh, so any notification the refresh raises on
        // observableHook reaches it.
        phoneNumber.observableHook.addObserver(observer);
        dbHelper.refreshPhoneNumberFromDb(phoneNumber);
    }

    @Override
    public void onPause() {
        super.onPause();
        phoneNumber.observableHook.removeObserver(observer);
    }

    /**
     * Static helper that copies the form into the number without persisting it.
     */
    public static void pushFormToPhoneNumber(ContactNumberDetailFragment phoneNumberDetailFragment) {
        phoneNumberDetailFragment.writeFormToPhoneNumber();
    }

    /**
     * Copies every field into its view; it runs after view creation and after each save, and the
     * save button follows dirty.
     */
    public void syncView() {
        idView.setText(String.valueOf(phoneNumber.getDbId()));
        EnumUtils.setSpinnerValue(stateSpinner, phoneNumber.getState());
        unformattedNumberView.setText(phoneNumber.getUnformattedNumber());
        formattedNumberView.setText(phoneNumber.getFormattedE164Number());
        pingHashView.setText(phoneNumber.getPingTuneHash());
        displayNameEdit.setText(phoneNumber.getPingTuneDisplayName());
        userNameEdit.setText(phoneNumber.getPingTuneUserName());
        userIdEdit.setText(phoneNumber.getPingTuneUserId());
        contactIdEdit.setText(phoneNumber.getPingTuneContactId());
        thumbnailUrlEdit.setText(phoneNumber.getPingTuneUserThumbnailUrl());
        unformattedNumberView.setText(phoneNumber.getUnformattedNumber());
        vipCheckBox.setChecked(phoneNumber.isVip());
        blockedCheckBox.setChecked(phoneNumber.isBlocked());
        saveButton.setEnabled(dirty);
    }

    public void save() {
        writeFormToPhoneNumber();
        persistPhoneNumber();
    }

    /**
     * Copies each editable field into the number and marks it dirty even when nothing changed; the
     * id, the number texts and the hash are never read back from the form.
     */
    private void writeFormToPhoneNumber() {
        dirty = true;
        State state = EnumUtils.getSpinnerValue(stateSpinner, State.values());
        phoneNumber.setState(state);
        phoneNumber.setPingTuneDisplayName(displayNameEdit.getText().toString());
        phoneNumber.setPingTuneUserName(userNameEdit.getText().toString());
        phoneNumber.setPingTuneUserId(userIdEdit.getText().toString());
        phoneNumber.setPingTuneContactId(contactIdEdit.getText().toString());
        phoneNumber.setPingTuneUserThumbnailUrl(thumbnailUrlEdit.getText().toString());
        phoneNumber.setVip(vipCheckBox.isChecked());
        phoneNumber.setBlocked(blockedCheckBox.isChecked());
    }

    /**
     * Persists first, then clears dirty and redraws, so the save button ends up disabled.
     */
    private void persistPhoneNumber() {
        dbHelper.updatePhoneNumber(phoneNumber);
        dirty = false;
        syncView();
    }

}
