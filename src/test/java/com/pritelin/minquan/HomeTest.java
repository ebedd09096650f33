/*
 * Exercises the splash screen, the guide, the home page and the update check against the server
 * from AppTestCase. Helpers read the HomeInfo preferences where the home data is cached and run
 * looper time for the splash's timed steps. They also prime that cache before building
 * IndexActivity and report which screen a click started. The update tests wait for the alert
 * dialog the home page raises and then follow either button.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pritelin.minquan.activity.CollectActivity;
import com.pritelin.minquan.activity.GiftActivity;
import com.pritelin.minquan.activity.GoodsDetailsActivity;
import com.pritelin.minquan.activity.IndexActivity;
import com.pritelin.minquan.activity.IndexDemoActivity;
import com.pritelin.minquan.activity.IndexShakeActivity;
import com.pritelin.minquan.activity.LoginActivity;
import com.pritelin.minquan.activity.NoticeActivity;
import com.pritelin.minquan.activity.OrderListActivity;
import com.pritelin.minquan.activity.ProdActivity;
import com.pritelin.minquan.activity.TradeTypeActivity;
import com.pritelin.minquan.activity.WelcomeActivity;
import com.pritelin.minquan.common.GuideActivity;
import com.pritelin.minquan.entity.SerializableMap;
import com.pritelin.minquan.tools.http.HttpUtil;
import com.pritelin.minquan.util.SharedConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Splash, guide, home page and the version check (jobs 2, 3, 4). */
public class HomeTest extends AppTestCase {

	private static SharedPreferences homeInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("HomeInfo", Context.MODE_PRIVATE);
	}

	/** Runs the splash's fade and its delayed jump. */
	private void passTime() {
		// Three seconds of looper time run everything the splash has posted, up to its jump to the
		// next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** The home page with the server's home data in the cache, as the splash leaves it. */
	private IndexActivity home() throws Exception {
		// The home data is fetched with the app's own HttpUtil from its fixed home-data address
		// and stored under jsonString before the activity exists, so IndexActivity starts with a
		// filled cache.
		homeInfo().edit().putString("jsonString",
				HttpUtil.getGetJsonContent("http://203.0.113.10/bcappServ/screen_findScreenList.action")).commit();
		return Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private Class<?> click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return nextStarted(a);
	}

	private static int dot(LinearLayout dots, int i) {
		// getCreatedFromResId gives the drawable resource behind a dot's background;
		// android_activities_cur marks the dot of the ad being shown and android_activities_bg
		// marks the others.
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void splashCachesHomeDataAndOpensGuideOnFirstLaunchOnly() throws Exception {
		Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("home data cached", new Callable<Boolean>() {
			public Boolean call() {
				// The cache is checked for a title from the server's notice data, which shows that
				// the splash stored a real answer.
				return homeInfo().getString("jsonString", "").contains("元旦特惠");
			}
		});
		passTime();
		assertEquals(GuideActivity.class, nextStarted(splash));
		// On a first launch the guide is started and the splash finishes itself.
		assertTrue(splash.isFinishing());

		// A later launch with the server out of reach: the cache is emptied, a toast, no guide.
		new SharedConfig(splash).GetConfig().edit().putBoolean("First", false).commit();
		System.setProperty("minquan.server", "http://127.0.0.1:1");
		Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("cache cleared", new Callable<Boolean>() {
			public Boolean call() {
				// An empty string is expected, not a missing key; the default of null tells an
				// erased cache apart from one that was never written.
				return "".equals(homeInfo().getString("jsonString", null));
			}
		});
		passTime();
		assertNull(nextStarted(again));
		assertEquals("不是第一次进入！", lastToast());
		assertTrue(again.isFinishing());
	}

	@Test
	public void guideStartMarksFirstLaunchDoneAndCloses() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View start = guide.findViewById(R.id.start_btn);
		// The start button stays hidden until the third guide page is shown.
		assertEquals(View.GONE, start.getVisibility());
		((ViewPager) guide.findViewById(R.id.guide_view_pager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();
		// The default is true, so the assertion fails unless the click actually wrote false.
		assertFalse(new SharedConfig(guide).GetConfig().getBoolean("First", true));
		assertTrue(guide.isFinishing());
	}

	@Test
	public void homeShowsCachedAdsAndProductsAndButtonsRoute() throws Exception {
		IndexActivity index = home();
		LinearLayout dots = (LinearLayout) index.findViewById(R.id.index_product_images_indicator);
		assertEquals(3, dots.getChildCount());
		// Three ads give three dots, and the first dot starts out selected.
		assertEquals(R.drawable.android_activities_cur, dot(dots, 0));
		((ViewPager) index.findViewById(R.id.index_product_images_container)).setCurrentItem(2);
		assertEquals(R.drawable.android_activities_bg, dot(dots, 0));
		assertEquals(R.drawable.android_activities_cur, dot(dots, 2));

		Gallery gallery = (Gallery) index.findViewById(R.id.index_jingqiu_gallery);
		assertEquals(4, gallery.getCount());
		// Position 3 is the fourth product; the details screen receives that row as a
		// SerializableMap under "map".
		gallery.performItemClick(gallery.getSelectedView(), 3, 3);
		Intent details = shadowOf(index).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("五常大米", ((SerializableMap) details.getSerializableExtra("map")).getMap().get("name"));

		assertEquals(NoticeActivity.class, click(index, R.id.index_promotion_btn));
		assertEquals(TradeTypeActivity.class, click(index, R.id.index_groupbuy_btn));
		assertEquals(IndexShakeActivity.class, click(index, R.id.index_history_btn));
		index.findViewById(R.id.index_lottery_btn).performClick();
		Intent prod = shadowOf(index).getNextStartedActivity();
		assertEquals(ProdActivity.class.getName(), prod.getComponent().getClassName());
		// The lottery button opens the product list with prodTypeId "0", the same type that
		// CatalogueTest opens to see four products.
		assertEquals("0", prod.getStringExtra("prodTypeId"));
		// Recharge starts no screen and only shows a toast.
		assertNull(click(index, R.id.index_recharge_btn));
		assertEquals("近期开通，敬请期待！", lastToast());

		index.findViewById(R.id.index_camer_button).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The barcode button dismisses the popup before calling the listener, and the home page's
		// listener opens IndexDemoActivity.
		popup.getContentView().findViewById(R.id.search_barcode_btn).performClick();
		assertFalse(popup.isShowing());
		assertEquals(IndexDemoActivity.class, nextStarted(index));
	}

	@Test
	public void leavingHomeStopsTheAdCarousel() throws Exception {
		// This call only primes the home-data cache; the activity it builds is not used.
		home();
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		ViewPager ads = (ViewPager) controller.get().findViewById(R.id.index_product_images_container);
		// After 3.1 s the carousel has moved on to the second ad.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(1, ads.getCurrentItem());
		// Once the controller has paused, stopped and destroyed the activity, seven more seconds
		// must not move the pager.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(1, ads.getCurrentItem());
	}

	@Test
	public void shakeCollectAndOrderButtonsNeedLogin() throws Exception {
		IndexActivity index = home();
		// With no uid stored, these buttons lead to the login screen. Each nextStarted call takes
		// the intent just started, so the checks stay separate.
		assertEquals(LoginActivity.class, click(index, R.id.index_shake));
		assertEquals(LoginActivity.class, click(index, R.id.index_collect_btn));
		assertEquals(LoginActivity.class, click(index, R.id.index_order_btn));
		login("1");
		assertEquals(GiftActivity.class, click(index, R.id.index_shake));
		assertEquals(CollectActivity.class, click(index, R.id.index_collect_btn));
		assertEquals(OrderListActivity.class, click(index, R.id.index_order_btn));
	}

	private AlertDialog updateDialog() throws Exception {
		// The update check runs as soon as IndexActivity is created, so the dialog arrives through
		// the looper without any click.
		waitFor("update dialog", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerServerVersionOffersUpdateWhoseDownloadLandsTheApk() throws Exception {
		// The activity is built without priming the cache, because this test only needs the
		// version check.
		final Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download ends by starting the installer; peek leaves the intent in place for the get
		// that follows.
		waitFor("install intent", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(index).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(index).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file's full UTF-8 content must match the body served for the apk path.
		assertEquals("apk stand-in /upload/minquan_2.0.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void decliningTheUpdateClosesItWithoutDownload() throws Exception {
		Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog dialog = updateDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertNull(nextStarted(index));
		// The absence of minquan.apk in the files directory shows that no download was written.
		assertFalse(new File(index.getFilesDir(), "minquan.apk").exists());
	}
}
