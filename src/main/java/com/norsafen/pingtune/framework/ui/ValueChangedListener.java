/*
 * A callback without arguments: receivers read the new value from the widget itself.
 */
package com.norsafen.pingtune.framework.ui;

public interface ValueChangedListener {

	public void valueChanged();
	
}
