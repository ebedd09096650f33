/*
 * Drives the catalogue screens (categories, products, notices, trade types, companies and their
 * products) against the server from AppTestCase. open builds an activity from an intent with one
 * optional string extra, finds its PullToRefreshListView and waits for the first load. search and
 * click trigger a reload and then repeat that wait. Rows are read from the adapter, whose items
 * are maps, or from freshly built row views, so the checks do not depend on what the list has laid
 * out.
 */
package com.pritelin.minquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pritelin.minquan.activity.CategoryActivity;
import com.pritelin.minquan.activity.ComProdActivity;
import com.pritelin.minquan.activity.GoodsDetailsActivity;
import com.pritelin.minquan.activity.GroupbuyActivity;
import com.pritelin.minquan.activity.NoticeActivity;
import com.pritelin.minquan.activity.ProdActivity;
import com.pritelin.minquan.activity.TradeTypeActivity;
import com.pritelin.minquan.baidu.baidulocationdemo.Common;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class CatalogueTest extends AppTestCase {

	private Activity activity;
	private PullToRefreshListView ptr;

	private void open(Class<? extends Activity> cls, String key, String value, int listId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (key != null) {
			intent.putExtra(key, value);
		}
		activity = Robolectric.buildActivity(cls, intent).setup().get();
		// NoticeActivity and TradeTypeActivity add the list over their layout
		ptr = (PullToRefreshListView) (listId == 0 ? ((ViewGroup) activity.findViewById(android.R.id.content))
				.getChildAt(1) : activity.findViewById(listId));
		loaded();
	}

	/** Lets the refresh delay pass and waits until the refresh header is gone again. */
	private void loaded() throws Exception {
		// The list refresh starts only after a delay, so 600 ms of looper time are run first; only
		// then does a hidden refresh header mean the load has ended rather than not yet begun.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitFor("list loaded", new Callable<Boolean>() {
			public Boolean call() {
				return !activity.findViewById(R.id.pull_to_refresh_header_hint_textview).isShown();
			}
		});
	}

	private ListView list() {
		return ptr.getRefreshableView();
	}

	private String row(int i, String key) {
		// String.valueOf turns a missing key into the text "null", so a wrong key fails the
		// equality checks instead of throwing.
		return String.valueOf(((Map<?, ?>) list().getAdapter().getItem(i)).get(key));
	}

	private View rowView(int i) {
		// A null convertView makes the adapter inflate and bind a new row, independent of the
		// ListView's own layout.
		return list().getAdapter().getView(i, null, list());
	}

	private void clickRow(int i) {
		list().performItemClick(rowView(i), i, i);
	}

	private void search(String text) throws Exception {
		((EditText) activity.findViewById(R.id.et_searchbar)).setText(text);
		activity.findViewById(R.id.btn_search).performClick();
		loaded();
	}

	private void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		loaded();
	}

	@Test
	public void categoriesOpenProductsOfTheCategory() throws Exception {
		open(CategoryActivity.class, null, null, R.id.category_list);
		assertEquals(3, list().getCount());
		assertEquals("水果", ((TextView) rowView(0).findViewById(R.id.itemlist_name)).getText().toString());
		clickRow(0);
		// The ProdActivity launch carries prodTypeId, which the second open passes straight back
		// in.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProdActivity.class.getName(), next.getComponent().getClassName());

		open(ProdActivity.class, "prodTypeId", next.getStringExtra("prodTypeId"), R.id.prod_list);
		assertEquals(3, list().getCount());
		// layout_prod is the empty view, so it is hidden once rows have arrived.
		assertEquals(View.GONE, activity.findViewById(R.id.layout_prod).getVisibility());
	}

	@Test
	public void unreachableServerEndsTheCategoryRefresh() throws Exception {
		// This overrides the origin set in setup. The test passes only if loaded() returns,
		// meaning the refresh header also goes away when the request fails, and the list is left
		// with zero rows.
		System.setProperty("minquan.server", "http://127.0.0.1:1");
		open(CategoryActivity.class, null, null, R.id.category_list);
		assertEquals(0, list().getCount());
	}

	@Test
	public void productsSearchAndOpenDetails() throws Exception {
		open(ProdActivity.class, "prodTypeId", "0", R.id.prod_list);
		assertEquals(4, list().getCount());
		search("香蕉");
		assertEquals(1, list().getCount());
		// Prices are shown with a ￥ prefix and one decimal place.
		assertEquals("￥12.5", ((TextView) rowView(0).findViewById(R.id.tv_goods_price)).getText().toString());
		clickRow(0);
		assertEquals(GoodsDetailsActivity.class, nextStarted(activity));
	}

	@Test
	public void productsPriceSortTogglesUpAndDown() throws Exception {
		open(ProdActivity.class, "prodTypeId", "1", R.id.prod_list);
		assertEquals("海南香蕉", row(0, "name"));
		// The first tap leaves the same product first and the second tap reverses the order, so
		// the price sort toggles direction on each tap. With three rows, the former first product
		// ends up last.
		click(R.id.tv_sort_price);
		assertEquals("海南香蕉", row(0, "name"));
		click(R.id.tv_sort_price);
		assertEquals("烟台苹果", row(0, "name"));
		assertEquals("海南香蕉", row(2, "name"));
	}

	@Test
	public void emptyAnswerShowsTheEmptyView() throws Exception {
		open(ProdActivity.class, "prodTypeId", "3", R.id.prod_list);
		assertEquals(0, list().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_prod).getVisibility());
	}

	@Test
	public void noticesListAndRefreshByPullingDown() throws Exception {
		open(NoticeActivity.class, null, null, 0);
		assertEquals(2, list().getCount());
		assertEquals("元旦特惠", row(0, "title"));

		// Copies the first notice row, gives it a new id and title and appends it to the server's
		// table, so only a real reload can show a third row.
		Map<String, Object> notice = new HashMap<String, Object>(server.table("notice").get(0));
		notice.put("noticeId", 3);
		notice.put("title", "新品上市");
		server.table("notice").add(notice);
		long t = SystemClock.uptimeMillis();
		// A finger goes down at y 10 and moves to 250, a 240-pixel pull in 1 ms steps, then lifts;
		// this drag is what triggers the refresh.
		float[] ys = { 10, 30, 120, 250 };
		for (int i = 0; i < ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 50, ys[i], 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, 50, 250, 0));
		loaded();
		assertEquals(3, list().getCount());
	}

	@Test
	public void tradeTypesOpenCompaniesThatSearchAndSortByLocation() throws Exception {
		open(TradeTypeActivity.class, null, null, 0);
		assertEquals(2, list().getCount());
		// Trade-type and company rows are clicked as views, not through performItemClick.
		rowView(0).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GroupbuyActivity.class.getName(), next.getComponent().getClassName());

		open(GroupbuyActivity.class, "type", next.getStringExtra("type"), R.id.company_list);
		assertEquals(2, list().getCount());
		assertEquals("民泉饭庄", row(0, "name"));
		// The location sort reads the position from Common, so the position is set before the sort
		// button is tapped; with it, the other company comes first.
		Common.lontitude = 116.40;
		Common.latitude = 39.91;
		click(R.id.tv_sort_price);
		assertEquals("老北京面馆", row(0, "name"));
		search("饭庄");
		assertEquals(1, list().getCount());
		rowView(0).performClick();
		next = shadowOf(activity).getNextStartedActivity();
		assertEquals(ComProdActivity.class.getName(), next.getComponent().getClassName());
		// comId is handed on as a string extra, the same value that
		// companyProductsSearchSortAndOpenDetails opens with.
		assertEquals("11", next.getStringExtra("comId"));
	}

	@Test
	public void companyProductsSearchSortAndOpenDetails() throws Exception {
		open(ComProdActivity.class, "comId", "11", R.id.com_prod_list);
		assertEquals(2, list().getCount());
		assertEquals("单人午餐", row(0, "name"));
		assertEquals("￥45.0", ((TextView) rowView(0).findViewById(R.id.tv_goods_old_price)).getText().toString());
		click(R.id.tv_sort_price);
		// As with the product list, two taps are needed to reach the order that puts the other
		// dish first.
		click(R.id.tv_sort_price);
		assertEquals("双人套餐", row(0, "name"));
		search("午餐");
		assertEquals(1, list().getCount());
		clickRow(0);
		assertEquals(GoodsDetailsActivity.class, nextStarted(activity));
	}
}
