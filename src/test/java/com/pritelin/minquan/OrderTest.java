/*
 * Walks the shopping flow under Robolectric: product details, the full-size picture, the login
 * gate, the order screen, the address list and editor, and the pay and delivery options. Screens
 * are chained as the app chains them. follow takes the intent an activity just started and builds
 * the target from it. giveBack hands a finished screen's result code and intent to the screen that
 * started it for a result. Address rows load asynchronously, so tests wait on the adapter's row
 * count before touching any row. row builds a row view straight from the adapter rather than from
 * the laid-out ListView.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.minquan.activity.AdEditActivity;
import com.pritelin.minquan.activity.AdListActivity;
import com.pritelin.minquan.activity.GoodsDetailsActivity;
import com.pritelin.minquan.activity.GoodsPicActivity;
import com.pritelin.minquan.activity.LoginActivity;
import com.pritelin.minquan.activity.OrderActivity;
import com.pritelin.minquan.activity.OrderModelActivity;
import com.pritelin.minquan.entity.SerializableMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class OrderTest extends AppTestCase {

	private static String text(Activity a, int id) {
		// The cast throws ClassCastException if the id is not a TextView.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume before the activity is returned.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen that the activity started last, opened with the intent it was started with. */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen can be followed only once. The class check fails at once if the app opened a
		// different screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The row's view of the list's adapter, whose controls carry the row's position. */
	private static View row(Activity a, int listId, int position) {
		ListView list = (ListView) a.findViewById(listId);
		// A null convertView makes the adapter inflate a fresh row on each call. The view
		// therefore reflects the adapter's current data even if the ListView never laid the row
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	/** The order screen's address row opens the member's address list (two in the seed for member 1). */
	private AdListActivity addressList(Activity order) throws Exception {
		order.findViewById(R.id.ll_order_linkman).performClick();
		AdListActivity list = follow(order, AdListActivity.class);
		// Two rows is what the seed holds for member 1, so this helper is only valid after
		// login("1").
		waitForRows(list, 2);
		return list;
	}

	private void waitForRows(final Activity list, final int n) throws Exception {
		waitFor(n + " addresses", new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) list.findViewById(R.id.lv_ad_list);
				// The adapter is null until the first reply arrives, which is why it is
				// null-checked before the count is read.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == n;
			}
		});
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	private static void giveBack(Activity from, Activity to) {
		ShadowActivity s = shadowOf(from);
		// Results are only handed back from a screen that has already finished.
		assertTrue(from.isFinishing());
		// getNextStartedActivityForResult consumes the pending request. Its intent is passed to
		// receiveResult so Robolectric can match the request code that onActivityResult receives.
		ShadowActivity.IntentForResult asked = shadowOf(to).getNextStartedActivityForResult();
		shadowOf(to).receiveResult(asked.intent, s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void detailsShowRowPictureOpensFullSizeBuyOpensOrder() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("image", "http://203.0.113.10/upload/p1.png");
		row.put("name", "运动跑鞋");
		row.put("price", "199.00");
		row.put("oldprice", "299.00");
		// integral is a Long rather than a string, and the details screen must still display it as
		// "20".
		row.put("integral", 20L);
		row.put("detail", "<b>轻便</b>透气");
		SerializableMap myMap = new SerializableMap();
		myMap.setMap(row);
		Bundle bd = new Bundle();
		bd.putSerializable("map", myMap);
		bd.putString("prodType", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtras(bd);
		GoodsDetailsActivity details = start(GoodsDetailsActivity.class, intent);

		assertEquals("运动跑鞋", text(details, R.id.tv_goods_name));
		// Prices gain a "￥" prefix, and the detail HTML has its tags stripped so only the plain
		// text is shown.
		assertEquals("￥199.00", text(details, R.id.tv_product_price));
		assertEquals("￥299.00", text(details, R.id.tv_goods_old_price));
		assertEquals("20", text(details, R.id.tv_goods_integral));
		assertEquals("轻便透气", text(details, R.id.tv_product_details_text));

		details.findViewById(R.id.iv_product_pic).performClick();
		// peek leaves the intent queued, so follow on the next line can still consume it.
		Intent picIntent = shadowOf(details).peekNextStartedActivity();
		assertEquals("http://203.0.113.10/upload/p1.png", picIntent.getStringExtra("url"));
		final ImageView pic = (ImageView) follow(details, GoodsPicActivity.class).findViewById(R.id.iv_produce_pic_show);
		waitFor("the picture from the server", new Callable<Boolean>() {
			public Boolean call() {
				Drawable d = pic.getDrawable();
				// The picture counts as loaded only once the server's image has decoded into a
				// bitmap 64 pixels wide.
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
			}
		});

		details.findViewById(R.id.iv_product_buy).performClick();
		// Without a logged-in member, buying must open LoginActivity. After login("1"), the same
		// click opens OrderActivity.
		assertEquals(LoginActivity.class, nextStarted(details));
		login("1");
		details.findViewById(R.id.iv_product_buy).performClick();
		OrderActivity order = follow(details, OrderActivity.class);
		// The order shows four lines, and the first line's name and "x4" quantity differ from the
		// product passed in. The lines therefore do not come from the details extras.
		assertEquals(4, ((ListView) order.findViewById(R.id.lv_products_list)).getAdapter().getCount());
		View first = row(order, R.id.lv_products_list, 0);
		assertEquals("精品男士运动装备", ((TextView) first.findViewById(R.id.tv_goods_name)).getText().toString());
		assertEquals("x4", ((TextView) first.findViewById(R.id.tv_goods_fnumber)).getText().toString());
	}

	@Test
	public void orderAddressRowListsMemberAddressesAndShowsPicked() throws Exception {
		login("1");
		OrderActivity order = start(OrderActivity.class, new Intent());
		AdListActivity list = addressList(order);

		// Picking the second row finishes the list with a result. Once giveBack delivers it, the
		// order screen's contact, phone and address labels must show that row.
		row(list, R.id.lv_ad_list, 1).findViewById(R.id.fl_ad_select).performClick();
		giveBack(list, order);
		assertEquals("张三(公司)", text(order, R.id.tv_order_name));
		assertEquals("13900000011", text(order, R.id.tv_order_phone));
		assertEquals("北京市海淀区中关村大街5号", text(order, R.id.tv_order_address));

		// opened with no flag, picking a row neither throws nor closes the list
		AdListActivity plain = start(AdListActivity.class, new Intent());
		waitForRows(plain, 2);
		row(plain, R.id.lv_ad_list, 0).findViewById(R.id.fl_ad_select).performClick();
		assertFalse(plain.isFinishing());

		// 服务器连不上时提示失败，加载框也关上
		System.setProperty("minquan.server", "http://127.0.0.1:1");
		start(AdListActivity.class, new Intent());
		waitForToast("地址查询失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void addAddressChecksFieldsAndPhoneThenListGrows() throws Exception {
		login("1");
		AdListActivity list = addressList(start(OrderActivity.class, new Intent()));
		list.findViewById(R.id.iv_add_ad).performClick();
		final AdEditActivity edit = follow(list, AdEditActivity.class);

		edit.findViewById(R.id.btn_edit_ok).performClick();
		// An empty form fails the completeness check first.
		assertEquals("请把信息输入完整！", lastToast());
		((EditText) edit.findViewById(R.id.et_edit_linkman)).setText("王五");
		((EditText) edit.findViewById(R.id.et_edit_phone)).setText("12345");
		((EditText) edit.findViewById(R.id.et_edit_address)).setText("广州市天河区体育西路3号");
		((EditText) edit.findViewById(R.id.et_edit_zipcode)).setText("510620");
		// With every field filled but a five-digit phone, the phone check fails. Completeness is
		// therefore tested before the phone format.
		edit.findViewById(R.id.btn_edit_ok).performClick();
		assertEquals("手机号码有误！", lastToast());

		((EditText) edit.findViewById(R.id.et_edit_phone)).setText("13700000003");
		// An 11-digit mobile number passes. The editor finishes only after the add request
		// returns, hence the wait.
		edit.findViewById(R.id.btn_edit_ok).performClick();
		waitFor("the add to finish", new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		giveBack(edit, list);
		// After the result, the list reloads and the new address is appended as row index 2.
		waitForRows(list, 3);
		assertEquals("王五", ((TextView) row(list, R.id.lv_ad_list, 2).findViewById(R.id.tv_ad_linkman)).getText().toString());
	}

	@Test
	public void editAddressChangesTheRow() throws Exception {
		login("1");
		final AdListActivity list = addressList(start(OrderActivity.class, new Intent()));
		row(list, R.id.lv_ad_list, 0).findViewById(R.id.fl_ad_edit).performClick();
		final AdEditActivity edit = follow(list, AdEditActivity.class);
		// The edit button on row 0 opens the editor already filled with that row's data.
		assertEquals("13800000001", text(edit, R.id.et_edit_phone));

		((EditText) edit.findViewById(R.id.et_edit_address)).setText("北京市东城区长安街8号");
		// Only the address changes; the prefilled fields pass the checks as they stand.
		edit.findViewById(R.id.btn_edit_ok).performClick();
		waitFor("the update to finish", new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		giveBack(edit, list);
		waitFor("the changed address", new Callable<Boolean>() {
			public Boolean call() {
				return "北京市东城区长安街8号".equals(((TextView) row(list, R.id.lv_ad_list, 0).findViewById(R.id.tv_address)).getText().toString());
			}
		});
		// The update replaces the row in place, so the count stays at two.
		assertEquals(2, ((ListView) list.findViewById(R.id.lv_ad_list)).getAdapter().getCount());
	}

	@Test
	public void payShipSpinnersAndInvoiceRadio() throws Exception {
		// No login here: the mode screen works without a member.
		OrderActivity order = start(OrderActivity.class, new Intent());
		order.findViewById(R.id.ll_order_mode).performClick();
		OrderModelActivity mode = follow(order, OrderModelActivity.class);

		assertEquals("货到付款", text(mode, R.id.ws_mode_pay));
		mode.findViewById(R.id.ws_mode_pay).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("选择支付方式", dialog.getTitle().toString());
		// clickOnItem(1) picks the second choice. It sets the label and also shows that choice as
		// a toast.
		dialog.clickOnItem(1);
		assertEquals("在线支付", text(mode, R.id.ws_mode_pay));
		assertEquals("在线支付", lastToast());
		mode.findViewById(R.id.ws_send_time).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("2014-8-10(周六)", text(mode, R.id.ws_send_time));

		EditText bill = (EditText) mode.findViewById(R.id.et_bill_account);
		// The invoice field is enabled only while the "has" radio is checked, and "no" disables it
		// again.
		assertFalse(bill.isEnabled());
		mode.findViewById(R.id.rb_has).performClick();
		assertTrue(bill.isEnabled());
		mode.findViewById(R.id.rb_no).performClick();
		assertFalse(bill.isEnabled());

		mode.findViewById(R.id.btn_mode_ok).performClick();
		assertTrue(mode.isFinishing());
	}
}
