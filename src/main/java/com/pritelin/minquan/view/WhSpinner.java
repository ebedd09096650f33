package com.pritelin.minquan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 显示选中项，点击后弹出以标题为题的单选对话框
 */
public class WhSpinner extends TextView {

	private String title = "";
	private String[] items = new String[0];
	private int checked = 0;
	private WhSpinnerOnCheckedListener listener;

	public WhSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getContext()).setTitle(title)
						.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								checked = which;
								setText(items[which]);
								dialog.dismiss();
								if (listener != null) {
									listener.onChecked(WhSpinner.this, which);
								}
							}
						}).show();
			}
		});
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setItems(String[] items, int checked) {
		this.items = items;
		this.checked = checked;
		setText(items[checked]);
	}

	public void setWhSpinnerOnCheckedListener(WhSpinnerOnCheckedListener listener) {
		this.listener = listener;
	}
}
