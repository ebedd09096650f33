/*
 * Drives the "more" menu, the about and exit actions, shaking, location and uploads under
 * Robolectric, against the server behind server.origin(). Each test builds its own activities with
 * setup (create, start, resume). It then acts by clicking views or by feeding shadow system
 * services (connectivity, sensors, location). Finally it checks toasts, dialogs, started intents
 * and the static fields in Common. Replies from background requests are awaited through waitFor
 * and waitForToast, so any assertion after those calls depends on the app's asynchronous work
 * having finished.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pritelin.minquan.activity.AboutActivity;
import com.pritelin.minquan.activity.GoodsDetailsActivity;
import com.pritelin.minquan.activity.HomeActivity;
import com.pritelin.minquan.activity.IndexDemoActivity;
import com.pritelin.minquan.activity.IndexShakeActivity;
import com.pritelin.minquan.activity.MoreActivity;
import com.pritelin.minquan.baidu.baidulocationdemo.Common;
import com.pritelin.minquan.baidu.baidulocationdemo.LocationActivity;
import com.pritelin.minquan.entity.SerializableMap;
import com.pritelin.minquan.tools.UploadClass;
import com.pritelin.minquan.tools.http.HttpUtil;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

public class MoreTest extends AppTestCase {

	/**
	 * Each call builds a new MoreActivity, so no test reuses a screen that another test has
	 * changed.
	 */
	private MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	@Test
	public void updateChecksNetworkThenVersion() throws Exception {
		MoreActivity more = more();
		// The real active network is saved so it can be put back after the offline check. With a
		// null active network, the update click must stop at the network toast before any request
		// goes out.
		ConnectivityManager cm = (ConnectivityManager) more.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		more.findViewById(R.id.more_update).performClick();
		assertEquals("请保持网络畅通！", lastToast());

		// Once the network is restored, the click reaches the version check. Given the seeded
		// mobileApk rows, the server returns a newer package and the app shows a dialog for it.
		shadowOf(cm).setActiveNetworkInfo(net);
		more.findViewById(R.id.more_update).performClick();
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();

		// With the table empty, apk_doAppVersionUpd finds no package newer than the sent version
		// and answers with a failure. The same click then ends in the up-to-date toast instead of
		// a dialog.
		server.table("mobileApk").clear();
		more.findViewById(R.id.more_update).performClick();
		waitForToast("您当前版本是最新的！");
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.more_aboutus).performClick();
		// The started intent is used to build AboutActivity, so the screen sees exactly the extras
		// the menu sent.
		Intent intent = shadowOf(more).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("商城", ((TextView) about.findViewById(R.id.name)).getText().toString());
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void exitClosesEveryScreen() throws Exception {
		// Three screens are alive at once. One exit click must finish all of them, so the exit
		// action reaches activities other than the one that was clicked.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		MoreActivity more = more();
		more.findViewById(R.id.more_exit).performClick();
		assertTrue(home.isFinishing());
		assertTrue(about.isFinishing());
		assertTrue(more.isFinishing());
	}

	@Test
	public void shakeOpensCachedProduct() throws Exception {
		// 启动页缓存的首页数据
		String home = HttpUtil.getGetJsonContent(server.origin() + "/bcappServ/screen_findScreenList.action");
		// commit, unlike apply, writes the preference synchronously, so the cached home JSON is
		// stored before the shake screen is built and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("HomeInfo", Context.MODE_PRIVATE).edit()
				.putString("jsonString", home).commit();
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The shadow SensorManager has no accelerometer until one is added. It is added before the
		// activity is built so the sensor exists when the screen looks for it.
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).addSensor(acc);
		ActivityController<IndexShakeActivity> controller = Robolectric.buildActivity(IndexShakeActivity.class).setup();
		IndexShakeActivity shake = controller.get();

		// A reading of (0, 0, 9.8) is gravity alone on a device at rest, so it must not count as a
		// shake and nothing may start.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		assertNull(nextStarted(shake));
		// 在后台时摇动不打开商品
		controller.pause().stop();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 3, 9.8f }).build());
		assertNull(nextStarted(shake));
		// Restarting and resuming brings the screen back to the foreground. The identical strong
		// reading that was ignored while stopped must now open product details.
		controller.restart().resume();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 20, 3, 9.8f }).build());
		Intent intent = shadowOf(shake).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("prodType"));
		String name = (String) ((SerializableMap) intent.getSerializableExtra("map")).getMap().get("name");
		// The product must come from the cached home JSON: its name has to appear there as a
		// "name" field. The name is also passed as the failure message, so a mismatch prints it.
		assertTrue(name, home.contains("\"name\":\"" + name + "\""));
	}

	@Test
	public void locationFromDeviceShownAndKept() throws Exception {
		// The fine location permission is granted before either location screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		IndexDemoActivity demo = Robolectric.buildActivity(IndexDemoActivity.class).setup().get();
		demo.findViewById(R.id.baidu).performClick();
		Intent intent = shadowOf(demo).getNextStartedActivity();
		assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
		LocationActivity loc = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
		// The old address is set both in the shared Common field and in the view, so the later
		// check can tell that the new fix cleared both.
		Common.address = "旧地址";
		final TextView address = (TextView) loc.findViewById(R.id.address);
		address.setText("旧地址");

		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(30.5);
		l.setLongitude(114.25);
		l.setTime(System.currentTimeMillis());
		// A GPS fix is pushed through the shadow LocationManager. idle() then lets it be handled
		// before the labels and Common are read.
		shadowOf((LocationManager) loc.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		idle();
		assertEquals("30.5", ((TextView) loc.findViewById(R.id.latitude)).getText().toString());
		assertEquals("114.25", ((TextView) loc.findViewById(R.id.lontitude)).getText().toString());
		// Common.latitude keeps the fix after LocationActivity, which is what the demo screen
		// shows below.
		assertEquals(30.5, Common.latitude, 0);
		// 新位置解析不出地址时，旧地址不留
		waitFor("the old address cleared", new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(Common.address) && "".equals(address.getText().toString());
			}
		});

		// The start click shows the coordinates kept from the location screen, with no new fix
		// sent to this screen.
		demo.findViewById(R.id.start).performClick();
		assertEquals("30.5", ((TextView) demo.findViewById(R.id.latitude)).getText().toString());
		assertEquals("114.25", ((TextView) demo.findViewById(R.id.lontitude)).getText().toString());
	}

	@Test
	public void uploadPostAndGetReachServer() throws Exception {
		String url = server.origin() + "/bcappServ/upload_doUpload.action";
		// The temporary file gives the "doc" part a known body, which the server's echoed params
		// must return as text.
		File file = File.createTempFile("upload", ".txt");
		FileWriter w = new FileWriter(file);
		w.write("file body");
		w.close();
		// Each reply handler fills its own slot: 0 for the POST and 1 for the GET. Both requests
		// are in flight at the same time.
		final JSONObject[] got = new JSONObject[2];

		UploadClass post = new UploadClass();
		post.setParams("name", "tom");
		// The bitmap parameter is expected to reach the server as JPEG data. The check below
		// decodes the MIME base64 and looks for the FF D8 start-of-image marker.
		post.setParams("photo", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		post.setFilePathParams("doc", file.getPath());
		post.execute(url, answer(got, 0));
		UploadClass get = new UploadClass();
		// With GET, parameters a and b must still reach the server, which reports them under
		// "params" as it does for the POST.
		get.setRequestMethod("GET");
		get.setParams("a", "1");
		get.setParams("b", "2");
		get.execute(url, answer(got, 1));
		waitFor("both answers", new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null && got[1] != null;
			}
		});

		JSONObject p = got[0].getJSONObject("params");
		assertEquals("tom", p.getString("name"));
		assertEquals("file body", p.getString("doc"));
		byte[] jpeg = java.util.Base64.getMimeDecoder().decode(p.getString("photo"));
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		p = got[1].getJSONObject("params");
		assertEquals("1", p.getString("a"));
		assertEquals("2", p.getString("b"));
	}

	/**
	 * Only the JSONObject success callback is overridden. A failed or non-object reply leaves the
	 * slot null, so the waitFor for both answers never succeeds.
	 */
	private JsonHttpResponseHandler answer(final JSONObject[] got, final int i) {
		return new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				got[i] = response;
			}
		};
	}
}
