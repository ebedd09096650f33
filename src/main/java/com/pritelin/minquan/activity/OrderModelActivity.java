/*
 * Lets the user pick a payment method, a delivery method and a delivery time from three WhSpinner
 * controls, and choose whether an invoice is wanted. The choices are only echoed as toasts and
 * nothing is stored or returned. The confirm button and onPause both finish the activity.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.view.WhSpinner;
import com.pritelin.minquan.view.WhSpinnerOnCheckedListener;

/**
 * 订单配送支付方式
 *
 */
public class OrderModelActivity extends BaseActivity implements WhSpinnerOnCheckedListener{
	
	private TextView titleText       = null;
	
	private WhSpinner ws_mode_pay    = null;
	private WhSpinner ws_mode_send   = null;
	private WhSpinner ws_send_time   = null;
	
	private RadioGroup rg_hasbill      = null;
	private EditText et_bill_account   = null;
	private Button btn_mode_ok         = null;
	
	/**
	 * Each array is handed to its spinner in initView, and onChecked indexes the same array with
	 * the reported item, so an item number must stay within the array given to that spinner.
	 */
	private String[] modepays     = {"货到付款","在线支付","邮局汇款"};
	private String[] modesends    = {"顺风快递","圆通速递","玩命快递"};
	private String[] modeseadtime ={"2014-8-8(今天)","2014-8-9(周五)","2014-8-10(周六)","2014-8-11(周日)","2014-8-12(周一)"};
	
	
	@Override
	public int bindLayout() {
		return R.layout.activity_order_model;
	}

	@Override
	public void initView(View view) {
		titleText=(TextView) findViewById(R.id.titleTv);
		
		titleText.setText("支付配送设置");

		ws_mode_pay   = (WhSpinner) findViewById(R.id.ws_mode_pay);
		ws_mode_send  = (WhSpinner) findViewById(R.id.ws_mode_send);
		ws_send_time  = (WhSpinner) findViewById(R.id.ws_send_time);
		
		rg_hasbill    = (RadioGroup) findViewById(R.id.rg_hasbill);
		et_bill_account  = (EditText) findViewById(R.id.et_bill_account);
		btn_mode_ok   = (Button) findViewById(R.id.btn_mode_ok);
		
		ws_mode_pay.setTitle("选择支付方式");
		ws_mode_pay.setItems(modepays, 0);
		ws_mode_send.setTitle("选择配送方式");
		ws_mode_send.setItems(modesends, 0);
		ws_send_time.setTitle("选择指定送货时间");
		ws_send_time.setItems(modeseadtime, 0);
		
		// The invoice field starts disabled; changeListener enables it for rb_has and disables it
		// again for rb_no.
		et_bill_account.setEnabled(false);
		
		ws_mode_pay.setWhSpinnerOnCheckedListener(this);
		ws_mode_send.setWhSpinnerOnCheckedListener(this);
		ws_send_time.setWhSpinnerOnCheckedListener(this);
		
		btn_mode_ok.setOnClickListener(clickListener);
		rg_hasbill.setOnCheckedChangeListener(changeListener);
	}
	
	/**
	 * This field and clickListener are assigned when the activity object is constructed, before
	 * initView runs, so they are non-null when initView registers them.
	 */
	RadioGroup.OnCheckedChangeListener changeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==R.id.rb_has){
				et_bill_account.setEnabled(true);
			}else if(checkedId==R.id.rb_no){
				et_bill_account.setEnabled(false);
			}
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_mode_ok:

				// Only closes the screen; the spinner and invoice selections are not passed back.
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void doBusiness(Context mContext) { 
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void destroy() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause closes the screen whenever another window covers it, so returning
		// always starts with the default selections.
		this.finish();
	}

	@Override
	public void onChecked(WhSpinner whSpinner, int item) {
		// One listener serves all three spinners, and the view id picks which array names the
		// chosen item; for example, item 1 on ws_mode_pay shows modepays[1].
		switch (whSpinner.getId()) {
		case R.id.ws_mode_pay:
			Toast.makeText(getApplicationContext(), modepays[item], Toast.LENGTH_SHORT).show();
			break;
		case R.id.ws_mode_send:
			Toast.makeText(getApplicationContext(), modesends[item], Toast.LENGTH_SHORT).show();
			break;
		case R.id.ws_send_time:
			Toast.makeText(getApplicationContext(), modeseadtime[item], Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
