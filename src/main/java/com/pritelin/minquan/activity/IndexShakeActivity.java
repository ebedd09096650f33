/*
 * Listens to the accelerometer while the screen is in front and, when any axis passes the
 * threshold, opens GoodsDetailsActivity for a random product taken from the home-page JSON cached
 * in the "HomeInfo" preferences. The listener is registered in resume and removed in onPause, in
 * destroy and just before the details screen opens, so one shake opens at most one product. The
 * product map is built with the same keys that GoodsDetailsActivity reads.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;

import com.pritelin.minquan.R;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.entity.SerializableMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Random;

/**
 * 幸运逛逛：摇一摇手机，从首页缓存的商品中随机打开一个
 */
public class IndexShakeActivity extends BaseActivity implements SensorEventListener {

	/** 任一轴的加速度超过此值（m/s²）即算一次摇动 */
	private static final float SHAKE_THRESHOLD = 17;
	private SensorManager sensorManager;

	@Override
	public int bindLayout() {
		return R.layout.activity_shake;
	}

	@Override
	public void initView(View view) {
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void resume() {
		// Devices without an accelerometer return null here; the screen then stays idle and never
		// reacts.
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 界面不在前台时不监听摇动，回到本界面时在 resume 中重新注册
		sensorManager.unregisterListener(this);
	}

	@Override
	public void destroy() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// A device at rest reads about 9.8 on one axis from gravity alone, so only real motion
		// passes; readings of (3, 18.2, 4) trigger because 18.2 > 17.
		if (Math.abs(event.values[0]) > SHAKE_THRESHOLD || Math.abs(event.values[1]) > SHAKE_THRESHOLD
				|| Math.abs(event.values[2]) > SHAKE_THRESHOLD) {
			openLuckyProd();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 从启动页缓存的首页数据中随机取一个商品，打开商品详情（与首页商品的取值相同）
	 */
	private void openLuckyProd() {
		try {
			SharedPreferences sharedpreferences = getSharedPreferences("HomeInfo", Context.MODE_PRIVATE);
			// With nothing cached the default empty string makes the JSONObject constructor throw,
			// and the catch below turns that into no action.
			JSONObject object = new JSONObject(sharedpreferences.getString("jsonString", ""));
			JSONArray jsonArrProd = object.getJSONArray("prod");
			// Only a cache whose retCode is "1" and which holds at least one product is used; this
			// check also keeps nextInt below from getting 0.
			if (!"1".equals(object.getString("retCode")) || jsonArrProd.length() == 0) {
				return;
			}
			// nextInt(n) gives an index from 0 to n-1, so with 5 cached products any of indexes
			// 0–4 can be opened.
			JSONObject myjObject = jsonArrProd.getJSONObject(new Random().nextInt(jsonArrProd.length()));
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", myjObject.getLong("id"));
			// "image" gets the fixed server prefix so it can be loaded directly, while "imgUrl"
			// keeps the raw path from the cache.
			map.put("image", "http://203.0.113.10/" + myjObject.getString("image"));
			map.put("imgUrl", myjObject.getString("image"));
			map.put("name", myjObject.getString("name"));
			map.put("price", myjObject.getString("price"));
			map.put("oldprice", myjObject.getString("oldPrice"));
			// getLong and getString throw when a key is missing, which skips the whole product
			// silently through the catch.
			map.put("integral", myjObject.getLong("integral"));
			map.put("detail", myjObject.getString("detail"));
			map.put("status", myjObject.getString("status"));
			map.put("type", myjObject.getLong("type"));

			// 打开详情前停止监听，回到本界面时在 resume 中重新注册
			sensorManager.unregisterListener(this);
			SerializableMap myMap = new SerializableMap();
			myMap.setMap(map);
			Intent intent = new Intent(IndexShakeActivity.this, GoodsDetailsActivity.class);
			Bundle bd = new Bundle();
			bd.putSerializable("map", myMap);
			bd.putString("prodType", "1");
			intent.putExtras(bd);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
