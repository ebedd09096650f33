/*
 * Signs a member in: initView looks up the form widgets and the private "userInfo" preferences,
 * doBusiness animates the form and wires the buttons, and onClick either checks the phone and
 * password or forwards to the forgot-password or registration screens. doLogin posts the trimmed
 * credentials together with the location values held in Common. On a success code it copies the
 * returned member fields both into the preferences and into a result Intent, then closes with
 * result code 20. Any other outcome leaves the screen open and at most shows a toast.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pritelin.minquan.R;
import com.pritelin.minquan.baidu.baidulocationdemo.Common;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.tools.ToolHTTP;
import com.pritelin.minquan.tools.ToolString;
import com.pritelin.minquan.tools.ToolToast;
import com.pritelin.minquan.view.TextURLView;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextURLView mTextViewURL;
    private Button mLogin, register;
    private EditText phone, password;
    private RelativeLayout rl_user;
    /**
     * Private store named "userInfo"; only the success path of doLogin writes to it, through one
     * editor that is committed once.
     */
    private SharedPreferences sharedpreferences;
    @Override
    public int bindLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(View view) {
        sharedpreferences = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        rl_user = (RelativeLayout) findViewById(R.id.rl_user);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        mLogin = (Button) findViewById(R.id.login);
        register = (Button) findViewById(R.id.register);
        mTextViewURL = (TextURLView) findViewById(R.id.tv_forget_password);
        mTextViewURL.setText(R.string.forget_password);

    }

    @Override
    public void doBusiness(Context mContext) {

        // Uses views found in initView, so it must run after it; setFillAfter keeps rl_user at the
        // animation's final state instead of snapping back when the animation ends.
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.login_anim);
        anim.setFillAfter(true);
        rl_user.startAnimation(anim);
        mLogin.setOnClickListener(this);
        register.setOnClickListener(this);
        mTextViewURL.setOnClickListener(this);

    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            /**
             * 登陆按钮
             */
            case R.id.login:
                // Both fields are trimmed before the check, so input made only of spaces counts as
                // empty and no request is sent; doLogin receives the same trimmed values.
                if (ToolString.isNoBlankAndNoNull(password.getText()
                        .toString().trim())
                        && ToolString.isNoBlankAndNoNull(phone.getText()
                        .toString().trim())) {
                    doLogin(phone.getText().toString().trim(), password
                            .getText().toString().trim());
                } else {
                    ToolToast.showShort("手机号和密码不能为空！");

                }

                break;
            /**
             * 忘记密码
             */
            case R.id.tv_forget_password:
                getOperation().forward(ForgetPwdPhoneActivity.class);
                break;
            /**
             * 注册按钮
             */
            case R.id.register:
                getOperation().forward(RegisterPhoneActivity.class);
                break;
            default:
                break;
        }

    }



    public void doLogin(final String phone,final String password) {
        // 请求参数
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("phone",phone);
        paramsMap.put("password",password);
        // Location is taken from the static values in Common as they are at click time; nothing
        // here waits for a position fix.
        paramsMap.put("longitude", Common.lontitude);
        paramsMap.put("latitude",  Common.latitude);
        paramsMap.put("address",  Common.address);
        System.out.println(Common.lontitude+"sdf"+ Common.latitude+"sdf"+ Common.address);
        ToolHTTP.post("http://203.0.113.10/bcappServ/member_findMemberByLogin.action", paramsMap,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {


                        try {
                            // Only "1" and "0" are handled; any other retCode leaves the screen
                            // open with no message. A missing key or field makes getString throw,
                            // and the catch below turns that into the generic failure toast before
                            // anything is committed.
                            String retCode = response.getString("retCode");
                           if(retCode.equals("1")){
                            JSONObject jsonObject = response.getJSONObject("member");
                            System.out.println(jsonObject.toString());
                               SharedPreferences.Editor editor = sharedpreferences.edit();
                               editor.putString("username",jsonObject.getString("username"));
                               editor.putString("name",jsonObject.getString("name"));
                               // The member id arrives as memId but is stored, and passed back in
                               // the Intent, under the key uid.
                               editor.putString("uid",jsonObject.getString("memId"));
                               // The relative imgUrl is made absolute by prefixing the server
                               // root; the Intent below carries the same built value.
                               editor.putString("imgUrl","http://203.0.113.10/"+jsonObject.getString("imgUrl"));
                               editor.putString("phone",jsonObject.getString("phone"));
                               editor.putString("address",jsonObject.getString("address"));
                               editor.putString("balanceStr",jsonObject.getString("balanceStr"));
                               editor.putString("integral",jsonObject.getString("integral"));
                               editor.putString("levelDesc",jsonObject.getString("levelDesc"));
                               // commit writes synchronously, so the stored member is in place
                               // before setResult and finish run.
                               editor.commit();
                               Intent data = new Intent();
                               data.putExtra("phone",jsonObject.getString("phone"));
                               data.putExtra("username",jsonObject.getString("username"));
                               data.putExtra("name",jsonObject.getString("name"));
                               data.putExtra("imgUrl","http://203.0.113.10/"+jsonObject.getString("imgUrl"));
                               data.putExtra("uid",jsonObject.getString("memId"));
                               data.putExtra("address",jsonObject.getString("address"));
                               data.putExtra("balanceStr",jsonObject.getString("balanceStr"));
                               data.putExtra("integral", jsonObject.getString("integral"));
                               data.putExtra("levelDesc",jsonObject.getString("levelDesc"));
                               // Result code 20 tells an activity that started this one for a
                               // result that the Intent carries the signed-in member's fields.
                               setResult(20,data);
                               finish();

                           }else if(retCode.equals("0")){
                               ToolToast.showShort(getApplicationContext(),"用户名或密码有误！");
                           }
                        } catch (Exception e) {
                            ToolToast.showShort(getApplicationContext(),"登陆失败！");
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // This failure variant only shows the failure toast; the form keeps what
                        // was typed so the user can retry.
                        ToolToast.showShort(getApplicationContext(),"登陆失败！");
                    }
                }, "");

    }
}
