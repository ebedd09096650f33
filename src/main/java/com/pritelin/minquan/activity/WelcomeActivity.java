/*
 * Splash screen that animates a logo, fetches home-screen data in the background and caches the
 * raw JSON, then leaves after a fade animation. initView builds the views and loads the preference
 * stores; doBusiness starts AdsRunnable on the thread pool, which parses the response and sends
 * message 291 on success or 292 on failure to handlerHome. handlerHome stores the JSON, or an
 * empty string, under "jsonString" in the "HomeInfo" preferences. Separately, resume runs initAct,
 * which reads the "First" flag and, once the fade ends and TIME milliseconds pass, opens
 * GuideActivity on a first launch or only shows a toast, then finishes.
 */
package com.pritelin.minquan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.common.GuideActivity;
import com.pritelin.minquan.tools.http.HttpUtil;
import com.pritelin.minquan.util.Constant;
import com.pritelin.minquan.util.SharedConfig;
import com.pritelin.minquan.util.SwitchAnimationUtil;
import com.pritelin.minquan.util.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences shared;
	private View view;
	private boolean first;
	private Animation animation;
	/**
	 * Delay in milliseconds between the end of the fade and leaving the screen.
	 */
	private static int TIME = 1000;
	private TranslateAnimation translateanim;
	/**
	 * Raw response body, written by AdsRunnable on a pool thread and stored by handlerHome.
	 */
	private String jsonString = "";
	private ArrayList<Map<String, Object>> listItem;
	private ArrayList<Map<String, Object>> prodListItem;
	/**
	 * "HomeInfo" preferences that cache the home-screen JSON; shared, from SharedConfig, holds the
	 * "First" flag.
	 */
	private SharedPreferences sharedpreferences;

	public int bindLayout() {
		return R.layout.welcome_splash;
	}

	public void initView(View view) {
		this.view = view;
		listItem = new ArrayList<Map<String, Object>>();
		prodListItem = new ArrayList<Map<String, Object>>();
		sharedpreferences = getSharedPreferences("HomeInfo", Context.MODE_PRIVATE);
		// 切换动画
		new SwitchAnimationUtil().startAnimation(getWindow().getDecorView(), Constant.mType);
		
		// The transition above uses the previous Constant.mType; later screens get the vertical
		// flip set here.
		Constant.mType =SwitchAnimationUtil .AnimationType.FLIP_VERTICAL;

		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView imageView = new ImageView(this);
		imageView.setPadding(0, 100, 0, 0);
		ll.addView(imageView);
		imageView.setImageResource(R.drawable.home);
		// The new ImageView has no position or translation yet, so getY is 0 and the image slides
		// down 100 pixels over 2000 ms.
		translateanim = new TranslateAnimation(0.0f, 0.0f, imageView.getY(),
		imageView.getY() + 100.0f);
		//设定动画执行的时间
		translateanim.setDuration(2000);
		// 譬如说：true，图片停留在动画结束位置
        translateanim.setFillAfter(true);//TRUE:图片停在动画结束位置  FALSE：重置
		//开始动画
		imageView.startAnimation(translateanim);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT); // 强制为全屏
		addContentView(ll, params);
		
		shared = new SharedConfig(this).GetConfig();
	}
	
	public void doBusiness(Context mContext) {
		startRun();
	}
	
	public void resume() {
		initAct();
	}

	public void destroy() {

	}
	
	public void initAct() {
		// Defaults to true when the key is absent, so a fresh install is sent to GuideActivity.
		first = shared.getBoolean("First", true);
		// 透明度渐变动画
		animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation anim) {
			}
			@Override
			public void onAnimationRepeat(Animation anim) {
			}
			@Override
			public void onAnimationEnd(Animation anim) {
				// 动画结束后延时跳转
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 判断是否第一次进入
						if (first) {
							getOperation().forward(GuideActivity.class);
						} else {
							Toast.makeText(WelcomeActivity.this, "不是第一次进入！",
								Toast.LENGTH_LONG).show();
						}
						// The activity finishes in both branches, and the transition is overridden
						// right after so it applies to this exit.
						WelcomeActivity.this.finish();
						overridePendingTransition(R.anim.push_up_in,
							R.anim.push_up_out);
					}
				}, TIME);
			}
		});
	}
	
	public void startRun() {
		// The network call runs on a pool thread; results come back to the main thread only
		// through handlerHome messages.
		ThreadPoolUtils.execute(new AdsRunnable());
	}
	
	private class AdsRunnable implements Runnable {
		public AdsRunnable() {
		}

		public void run() {
			try {
				jsonString = HttpUtil
					.getGetJsonContent("http://203.0.113.10/bcappServ/screen_findScreenList.action");
				JSONObject object = new JSONObject(jsonString);
				String retCode = object.getString("retCode");
				// A missing "screen" or "prod" array throws, which is caught below and reported as
				// 292.
				JSONArray jsonArrScreen = object.getJSONArray("screen");
				JSONArray jsonArrProd = object.getJSONArray("prod");

				listItem.clear();
				if (retCode.equals("1")) { 
					for (int i = 0; i < jsonArrScreen.length(); i++) {
						JSONObject myjObject = jsonArrScreen.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", myjObject.getLong("screenId"));
						map.put("image",
							"http://203.0.113.10/"
								+ myjObject.getString("imgUrl"));
						map.put("jumpUrl", myjObject.getString("jumpUrl"));
						map.put("name", myjObject.getString("name"));
						map.put("num", myjObject.getLong("orderNum"));
						listItem.add(map);
					}

					for (int i = 0; i < jsonArrProd.length(); i++) {
						JSONObject myjObject = jsonArrProd.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("id", myjObject.getLong("id"));
						// image is the full address built from the server base, while imgUrl keeps
						// the relative path as returned.
						map.put("image",
							"http://203.0.113.10/"
								+ myjObject.getString("image"));
						map.put("imgUrl", myjObject.getString("image"));
						map.put("name", myjObject.getString("name"));
						map.put("price", myjObject.getString("price"));
						map.put("oldprice", myjObject.getString("oldPrice"));
						map.put("integral", myjObject.getLong("integral"));
						map.put("detail", myjObject.getString("detail"));
						map.put("status", myjObject.getString("status"));
						map.put("type", myjObject.getLong("type"));
						prodListItem.add(map);
					}
					// 291 is sent only after both arrays parse fully; any exception while parsing
					// them sends 292 instead.
					handlerHome.sendEmptyMessage(291);
				} else {
					handlerHome.sendEmptyMessage(292);
				}
			} catch (Exception e) {
				handlerHome.sendEmptyMessage(292);
			}
		}
	}
	
	Handler handlerHome = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// On 291 the old cache entry is removed and the new JSON written with separate
			// commits; on any other message an empty string is stored, so a reader sees "" after a
			// failed fetch.
			if (msg.what == 291) {
				SharedPreferences.Editor editor = sharedpreferences.edit();
				editor.remove("jsonString");
				editor.commit();

				SharedPreferences.Editor editor2 = sharedpreferences.edit();
				editor2.putString("jsonString", jsonString);
				editor2.commit();
			} else {
				SharedPreferences.Editor editor2 = sharedpreferences.edit();
				editor2.putString("jsonString", "");
				editor2.commit();
			}
		}
	};
}
