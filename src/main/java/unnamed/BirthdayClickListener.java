/*
 * Click handler on the registration birthday field that opens a DatePickerDialog and passes the
 * fragment as its date-set listener.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.view.View;

import com.norsafen.pingtune.legacyui.fragments.RegistrationFragment;

/**
 * Opens the birthday picker on the date already chosen, or on today when none is; the fragment
 * receives the picked date.
 */
public class BirthdayClickListener implements View.OnClickListener {
    final RegistrationFragment fragment;

    public BirthdayClickListener(RegistrationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A selected year of -1 means no date was picked yet; then year, month and day all come
        // from today, so the two sources are never mixed.
        boolean selected = RegistrationFragment.getSelectedYear(fragment) != -1;
        int year = selected ? RegistrationFragment.getSelectedYear(fragment) : RegistrationFragment.getCurrentYear(fragment);
        int month = selected ? RegistrationFragment.getSelectedMonth(fragment) : RegistrationFragment.getCurrentMonth(fragment);
        int day = selected ? RegistrationFragment.getSelectedDay(fragment) : RegistrationFragment.getCurrentDay(fragment);
        // The fragment is passed as the dialog's OnDateSetListener, so a picked date calls back
        // into it.
        new DatePickerDialog(fragment.getActivity(), fragment, year, month, day).show();
    }
}
