/*
 * A checkbox that reports real changes of its checked state to one ValueChangedListener.
 * setValueChangedListener installs an internal checked-change listener and records the current
 * state as the baseline. Each checked event, or a call to fireValueChanged, compares the current
 * state with that baseline and calls valueChanged only when they differ, updating the baseline
 * first.
 */
package com.norsafen.pingtune.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/** 
 * CheckBox that notifies a ValueChangedListener when its checked state changes.
 */

public class CheckBox extends android.widget.CheckBox {
	
	private boolean lastChecked;
	private ValueChangedListener listener;
	
	public static void fireValueChanged(CheckBox checkBox) {
		checkBox.checkValueChanged();
	}
	
	public CheckBox(Context context) {
		super(context);
	}
	
	public CheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			CheckBox.this.checkValueChanged();
		}
	};
	
	public void setValueChangedListener(ValueChangedListener listener) {
		this.listener = listener;

		setOnCheckedChangeListener(checkedListener);
		
		// The baseline is taken at registration, so a state set before it is not reported; the
		// next toggle differs from it and fires once.
		lastChecked = isChecked();
	}
	
	private void checkValueChanged() {
		if (listener != null) {
			if (lastChecked != isChecked()) {
				lastChecked = isChecked();
				listener.valueChanged();
			}
		}
	}
	
}
