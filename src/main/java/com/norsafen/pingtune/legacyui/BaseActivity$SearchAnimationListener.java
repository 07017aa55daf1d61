/*
 * Callback that BaseActivity stores for its search drop-down animation, receiving the current,
 * start and end int values.
 */
package com.norsafen.pingtune.legacyui;

public interface BaseActivity$SearchAnimationListener {
	public void onSearchAnimationUpdate(int value, int fromValue, int toValue);
}
