/*
 * A spinner that reports selection changes to one ValueChangedListener. Registration installs an
 * item-selected listener and stores the current selected position. Each selection event, or a call
 * to fireValueChanged, compares the position with the stored one and fires valueChanged only on a
 * difference, so a selection event for the position already stored is not reported.
 */
package com.norsafen.pingtune.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner that notifies a ValueChangedListener when its selection changes.
 */

public class Spinner extends android.widget.Spinner {
	
	private int lastPosition;
	private ValueChangedListener listener;
	
	public static void fireValueChanged(Spinner spinner) {
		spinner.checkValueChanged();
	}
	
	public Spinner(Context context) {
		super(context);
	}

	public Spinner(Context context, int mode) {
		super(context, mode);
	}

	public Spinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public Spinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
	}
	
	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			Spinner.this.checkValueChanged();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	public void setValueChangedListener(ValueChangedListener listener) {
		this.listener = listener;
		setOnItemSelectedListener(itemSelectedListener);
		// With no selection this stores the invalid position, so the first real selection differs
		// from it and fires.
		lastPosition = getSelectedItemPosition();
	}
	
	private void checkValueChanged() {
		if (listener != null) {
			if (lastPosition != getSelectedItemPosition()) {
				lastPosition = getSelectedItemPosition();
				listener.valueChanged();
			}
		}
	}
}
