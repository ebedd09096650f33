/*
 * Lets a user confirm a phone number by SMS code before going on to reset a password. Tapping the
 * get-code view checks the number, makes a random code with RandomUtil, posts it with the phone to
 * the server and starts a 120-second countdown. Tapping next compares the typed code with the one
 * kept in randnumber and, on a match, opens ForgetPwdInfoActivity with the phone in the extras.
 * The countdown runs on a java.util.Timer thread that posts UPDATE_TEXTVIEW messages to handler,
 * so label changes happen on the main thread; stopTimer undoes all countdown state and also runs
 * from destroy.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.util.CommonTools;
import com.pritelin.minquan.util.RandomUtil;
import com.pritelin.minquan.view.TitleBarView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码界面
 **/

public class ForgetPwdPhoneActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Message code the timer task posts; handleMessage acts only on this value and ignores all
     * others.
     */
    private static final int UPDATE_TEXTVIEW = 99;

    /**
     * Timing in milliseconds for the first tick and each later tick; count is static, so it is
     * shared by every instance of this activity, and only stopTimer puts it back to 120.
     */
    private static int delay = 1000;                 //1s
    private static int period = 1000;               //1s
    private static int count = 120;                //120s

    private EditText et_phoneNumber;                         //手机号码
    private EditText et_phoneCode;                         //手机验证码
    private Button next;                                   //下一步
    private TextView  tv_get_code;                      //获取验证码

    /**
     * Holds the code made at the latest get-code tap; next checks for non-blank input first, so an
     * empty field never passes the check.
     */
    private String randnumber = "";     //手机验证码

    private TitleBarView mTitleBarView;

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    updateTextView();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int bindLayout() {
        return R.layout.activity_forget_pwd_phone;
    }

    @Override
    public void initView(View view) {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        /*****获取手机验证码******/
        tv_get_code = (TextView) findViewById(R.id.tv_get_code_forget);
        et_phoneNumber = (EditText) findViewById(R.id.et_phoneNumber_forget);
        et_phoneCode = (EditText) findViewById(R.id.et_phoneCode_forget);

        next = (Button) findViewById(R.id.btn_next_forget);
    }

    @Override
    public void doBusiness(Context mContext) {
        next.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);

        initTitleView();
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {
        // Cancels the timer so its thread stops posting ticks once the activity is gone.
        stopTimer();
    }

    private void initTitleView() {
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
		mTitleBarView.setBtnLeft(R.drawable.boss_unipay_icon_back, R.string.back);
		mTitleBarView.setTitleText(R.string.title_phoneNumber);
		mTitleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_get_code_forget:

                // Blank or non-mobile input is rejected before a code is made, so randnumber and
                // the countdown stay as they were.
                if (!ToolString.isNoBlankAndNoNull(et_phoneNumber.getText().toString().trim())
                        || !CommonTools.isMobileNO(et_phoneNumber.getText().toString().trim())) {
                    ToolToast.showShort("请输入正确的手机号");
                    return;
                }
                // A fresh code replaces the old one, so only the most recently sent code passes
                // the next step.
                randnumber = RandomUtil.randCode();
                doGetCode(et_phoneNumber.getText().toString().trim(), randnumber);
                // The countdown starts as soon as the request is queued, without waiting for the
                // server to answer.
                startTimer();
                break;

            case R.id.btn_next_forget:
                if (ToolString.isNoBlankAndNoNull(this.et_phoneCode.getText().toString().trim())
                    && et_phoneCode.getText().toString().trim().equals(randnumber)) {
                    Intent intent = new Intent(ForgetPwdPhoneActivity.this, ForgetPwdInfoActivity.class);
                    Bundle bd = new Bundle();
                    bd.putString("phone",et_phoneNumber.getText().toString().trim());
                    intent.putExtras(bd);
                    startActivity(intent);
                } else {
                    ToolToast.showShort("验证码有误！");
                }
                break;
            default:
                break;
        }
    }


    public void doGetCode(String phone, String randcode) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone", phone);
        paramsMap.put("randcode", randcode);
        // smsType goes as a Long; a retCode of "1" leaves the screen as is, while "0", a parse
        // error or a network failure shows the failure toast.
        paramsMap.put("smsType", 1L);
        ToolHTTP.post("http://203.0.113.10/bcappServ/sms_sendRandCode.action", paramsMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String retCode = response.getString("retCode");
                    if (retCode.equals("1")) {

                    } else if (retCode.equals("0")) {
                        ToolToast.showShort("获取验证码失败！");
                    }
                } catch (Exception e) {
                    ToolToast.showShort("获取验证码失败！");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                ToolToast.showShort("获取验证码失败！");
            }
        }, "");
    }

    private void startTimer() {
        // Clears any old Timer and TimerTask first, because a TimerTask can be scheduled only once
        // and a cancelled Timer takes no new tasks; this also resets count to 120.
        stopTimer();
        et_phoneNumber.setEnabled(false);               //防止重复修改手机号码
        tv_get_code.setEnabled(false);                    //防止用户重复获取短信验证码
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Each tick posts an update and then lowers count, so after 120 one-second
                    // ticks count reaches 0 and the next handled update ends the countdown.
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                    count--;
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    private void stopTimer() {
        et_phoneNumber.setEnabled(true);
        tv_get_code.setEnabled(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 120;
        tv_get_code.setText(String.format(getResources().getString(R.string.sms_timer), count));
    }

    private void updateTextView() {
        // At 0 the countdown ends: stopTimer re-enables both views and shows 120 again.
        if (count == 0) {
            stopTimer();
        } else if (count < 10) {
            tv_get_code.setText(String.format(getResources().getString(R.string.sms_timer), "0" + count));
        } else {
            tv_get_code.setText(String.format(getResources().getString(R.string.sms_timer), count));
        }
    }
}
