package com.pritelin.minquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritelin.minquan.R;

/**
 * 通用标题栏：左按钮、标题、中间分组栏、右按钮
 */
public class TitleBarView extends RelativeLayout {

	private Button btnLeft;
	private TextView tvTitle;
	private LinearLayout llConstact;
	private Button btnRight;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
		btnLeft = (Button) findViewById(R.id.title_btn_left);
		tvTitle = (TextView) findViewById(R.id.title_txt);
		llConstact = (LinearLayout) findViewById(R.id.common_constact);
		btnRight = (Button) findViewById(R.id.title_btn_right);
	}

	/**
	 * 各部分的可见性（View.VISIBLE / View.GONE）
	 */
	public void setCommonTitle(int leftVisibility, int titleVisibility, int constactVisibility, int rightVisibility) {
		btnLeft.setVisibility(leftVisibility);
		tvTitle.setVisibility(titleVisibility);
		llConstact.setVisibility(constactVisibility);
		btnRight.setVisibility(rightVisibility);
	}

	public void setTitleText(int resId) {
		tvTitle.setText(resId);
	}

	public void setBtnLeft(int icon, int text) {
		btnLeft.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		btnLeft.setText(text);
	}

	public void setBtnLeftOnclickListener(View.OnClickListener listener) {
		btnLeft.setOnClickListener(listener);
	}
}
