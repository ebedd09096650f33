/*
 * Callback interface through which a WhSpinner reports the item that was chosen.
 */
package com.pritelin.minquan.view;

/**
 * WhSpinner选中某一项时回调
 */
public interface WhSpinnerOnCheckedListener {
	void onChecked(WhSpinner whSpinner, int item);
}
