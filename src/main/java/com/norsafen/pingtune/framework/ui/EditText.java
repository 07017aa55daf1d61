/*
 * A text field that reports text changes to one ValueChangedListener, checked only when focus
 * changes or fireValueChanged is called, not on each keystroke. Registration installs a focus
 * listener and stores the current text. Each check compares the text with that stored copy and, on
 * a difference, updates the copy before calling valueChanged.
 */
package com.norsafen.pingtune.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;

/**
 * EditText that notifies a ValueChangedListener when its text has changed, checked on focus change.
 */

public class EditText extends android.widget.EditText {

	private String lastText;
	private ValueChangedListener listener;

	public static void fireValueChanged(EditText editText) {
		editText.checkValueChanged();
	}

	public EditText(Context context) {
		super(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private OnFocusChangeListener focusListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText.this.checkValueChanged();
		}
	};

	public void setValueChangedListener(ValueChangedListener listener) {
		this.listener = listener;

		setOnFocusChangeListener(focusListener);

		lastText = getText().toString();
	}

	private void checkValueChanged() {
		if (listener != null) {
			Editable editable = getText();
			String value = editable != null ? editable.toString() : null;
			// Null-safe comparison: two nulls count as unchanged, while a stored "ab" and a
			// current "abc" count as a change.
			boolean isChanged = lastText != null ? !lastText.equals(value) : value != null;
			if (isChanged) {
				lastText = value;
				listener.valueChanged();
			}
		}
	}

}
