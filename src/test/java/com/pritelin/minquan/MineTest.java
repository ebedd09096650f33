/*
 * Covers the member's collection, the gift list with its exchange form, and the order list, all
 * against the server from AppTestCase. Each test waits with loaded, which runs the list's delayed
 * refresh and polls until both the adapter and the ListView hold the expected number of rows.
 * After that, getChildAt finds laid-out rows. Detail and exchange forms are dialogs, reached
 * through ShadowDialog.getLatestDialog.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.minquan.activity.CollectActivity;
import com.pritelin.minquan.activity.GiftActivity;
import com.pritelin.minquan.activity.OrderListActivity;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** My collection, gifts and my orders (jobs 13, 14, 17). */
public class MineTest extends AppTestCase {

	@Test
	public void collectionListsTheMembersItemsAndDeletesOne() throws Exception {
		login("1");
		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		final ListView list = loaded(((PullToRefreshListView) a.findViewById(R.id.lv_order_products_list)).getRefreshableView(), 2);
		assertEquals("新疆红枣", text(list.getChildAt(0), R.id.item_name));
		assertEquals("东北大米", text(list.getChildAt(1), R.id.item_name));

		list.getChildAt(0).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		// The dialog's content view is searched because the fields live inside the dialog, not the
		// activity.
		assertEquals("新疆红枣", text(detail.findViewById(android.R.id.content), R.id.name));
		detail.findViewById(R.id.to_delete).performClick();
		waitForToast("取消成功！");
		assertFalse(detail.isShowing());
		// Deleting removes the row on the server as well as from the adapter, which drops to one
		// item.
		assertEquals(3, server.table("collect").size());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("东北大米", ((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));

		server.table("collect").remove(0); // 服务器上已没有这条收藏
		list.getAdapter().getView(0, null, list).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.to_delete).performClick();
		// With the row already gone from the server, the delete fails and the adapter keeps its
		// item.
		waitForToast("取消失败！");
		assertEquals(1, list.getAdapter().getCount());

		a.findViewById(R.id.rb_right).performClick(); // 换收藏类型即重新加载
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		// The first item of the other collection type must replace the list's data.
		waitFor("the other type", new Callable<Boolean>() {
			public Boolean call() {
				return "民泉超市".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("name"));
			}
		});
	}

	@Test
	public void giftsListDetailCallAndExchangeNeedsLogin() throws Exception {
		// There is no login here, so the exchange button only shows a toast.
		GiftActivity a = Robolectric.buildActivity(GiftActivity.class).setup().get();
		ListView list = loaded(giftList(a), 2);
		assertEquals("保温杯", text(list.getChildAt(0), R.id.itemlist_name));
		// The integral column shows the gift's points as plain text.
		assertEquals("200", text(list.getChildAt(0), R.id.waimai_prodmenu_adapter_item_integral));

		list.getChildAt(1).performClick();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals("600", ((TextView) detail.findViewById(R.id.integral)).getText().toString());
		assertEquals("智能电饭煲 3L", ((TextView) detail.findViewById(R.id.detail)).getText().toString());
		detail.findViewById(R.id.duihuan).performClick();
		assertEquals("您还没登陆！", lastToast());

		detail.findViewById(R.id.call).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The call button starts a tel: intent with a fixed number and closes the dialog.
		assertEquals("tel:13000000000", call.getDataString());
		assertFalse(detail.isShowing());
	}

	@Test
	public void noGiftsShowsTheEmptyView() throws Exception {
		// Emptying the table before the activity is built makes the first load return no gifts.
		server.table("gift").clear();
		final GiftActivity a = Robolectric.buildActivity(GiftActivity.class).setup().get();
		loaded(giftList(a), 0);
		waitFor("the empty view", new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.layout_gift).isShown();
			}
		});
	}

	@Test
	public void giftExchangeChecksTheFormAndPointsThenSpendsThemAndSendsSms() throws Exception {
		login("1");
		GiftActivity a = Robolectric.buildActivity(GiftActivity.class).setup().get();
		ListView list = loaded(giftList(a), 2);

		Dialog exch = openExchange(list, 1); // 600 积分，会员只有 500
		fill(exch, "张三", "13800000001", "北京市朝阳区建国路1号", "");
		exch.findViewById(R.id.exch_duihuan).performClick();
		// Every form field, the note included, is required, so the empty note triggers the
		// incomplete-form toast.
		assertEquals("信息不完整！", lastToast());
		((EditText) exch.findViewById(R.id.exch_demo)).setText("周末送");
		exch.findViewById(R.id.exch_duihuan).performClick();
		waitForToast("积分不足！");
		// Integral is compared as a Long; an exchange refused for lack of points leaves the 500
		// unchanged.
		assertEquals(500L, member1().get("integral"));

		exch = openExchange(list, 0); // 200 积分
		fill(exch, "张三", "13800000001", "北京市朝阳区建国路1号", "周末送");
		exch.findViewById(R.id.exch_duihuan).performClick();
		waitForToast("兑换成功！");
		assertFalse(exch.isShowing());
		// 200 points are spent: 500 - 200 = 300.
		assertEquals(300L, member1().get("integral"));
		waitFor("sms", new Callable<Boolean>() {
			public Boolean call() {
				return server.smsSent.size() == 1;
			}
		});
		assertEquals("13800000001", server.smsSent.get(0).get("phone"));
		// The SMS goes to the mobile number from the form and names the order number recorded in
		// the exchange table.
		assertEquals(server.table("giftExch").get(0).get("orderNo"), server.smsSent.get(0).get("orderid"));
	}

	@Test
	public void orderListShowsUnpaidThenPaidWhenTheRadioChanges() throws Exception {
		login("1");
		OrderListActivity a = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		final ListView list = loaded(((PullToRefreshListView) a.findViewById(R.id.lv_order_list)).getRefreshableView(), 1);
		assertEquals("订单号：20240101120000001", text(list.getChildAt(0), R.id.order_id));
		assertEquals("支付状态：未付款", text(list.getChildAt(0), R.id.pay_status));

		// Switching to the paid tab reloads after the same delay, and the wait holds until the
		// single row is the order ending in 002.
		a.findViewById(R.id.rb_pay).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor("paid orders", new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 1 && text(list.getChildAt(0), R.id.order_id).endsWith("002");
			}
		});
		assertEquals("支付状态：已付款", text(list.getChildAt(0), R.id.pay_status));
		assertEquals("配送状态：已发货", text(list.getChildAt(0), R.id.order_status));
	}

	/** Lets the delayed pull-down refresh run and waits until the list shows that many rows. */
	private ListView loaded(final ListView list, final int rows) throws Exception {
		// Both counts must match: rows in the adapter are not enough, because the ListView must
		// have laid them out before getChildAt is used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor(rows + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows && list.getChildCount() == rows;
			}
		});
		return list;
	}

	private ListView giftList(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// The gift list is found as the last child of the content view rather than by an id.
		return ((PullToRefreshListView) content.getChildAt(content.getChildCount() - 1)).getRefreshableView();
	}

	private Dialog openExchange(ListView list, int row) {
		list.getChildAt(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.duihuan).performClick();
		// The latest dialog is now the exchange form, opened from the detail dialog's button.
		return ShadowDialog.getLatestDialog();
	}

	private void fill(Dialog exch, String name, String mobile, String address, String demo) {
		((EditText) exch.findViewById(R.id.exch_name)).setText(name);
		((EditText) exch.findViewById(R.id.exch_mobile)).setText(mobile);
		((EditText) exch.findViewById(R.id.exch_address)).setText(address);
		((EditText) exch.findViewById(R.id.exch_demo)).setText(demo);
	}

	private Map<String, Object> member1() {
		// Row 0 is the member that these tests log in as uid 1.
		return server.table("member").get(0);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
