/*
 * Shows a paged list of the member's collected items from the server, with a two-button radio
 * group choosing which collection type is loaded. A pull-down resets to page 1 and a pull-up
 * advances the page, and both then call intoData. intoData posts the page number, page size,
 * stored uid and current flag. Its response handler buffers parsed rows in newListItem. Every
 * outcome (success, empty data, parse error or HTTP failure) ends in refreshView, which moves the
 * buffered rows into the adapter's list, closes the loading dialog and completes the pull state.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.CollectAdapter;
import com.pritelin.minquan.base.BaseActivity;
import com.pritelin.minquan.common.ActionBarManager;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshBase;
import com.pritelin.minquan.pullrefresh.ui.PullToRefreshListView;
import com.pritelin.minquan.tools.ToolHTTP;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Rows requested per page; sent as pageSize on every request.
	 */
	private static final int pageSize = 10;
	/**
	 * Label pattern: month-day plus 24-hour time, with no year.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * True for a pull-down, so refreshView replaces the list; false for a pull-up, so it appends.
	 * It is read when the response arrives, not when the request is made.
	 */
	private boolean mIsStart = true;
	/**
	 * 1-based page sent as pageNo; reset to 1 on pull-down and raised by one before each pull-up
	 * request.
	 */
	private int currentPage = 1;
	/**
	 * Set back to true at every request; refreshView clears it only when an append returns no
	 * rows.
	 */
	private boolean hasMoreData = true;

	/**
	 * Backing list shared with the adapter by reference, so it is always mutated in place and
	 * never reassigned.
	 */
	private List<Map<String, Object>> listItem; // 放置ListView Item内容集合
	/**
	 * Filled by the response handler and drained into listItem by refreshView, which clears it
	 * after copying.
	 */
	private List<Map<String, Object>> newListItem; // 放置ListView Item内容集合
	private CollectAdapter MyAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private SharedPreferences share;
	private String uid;
	
	private RadioButton rb_left, rb_right;
	private RadioGroup rb_btn_group;
	/**
	 * Sent as collectType: 1 while rb_left is checked, 2 for any other checked button.
	 */
	private long flag = 1;//默认选中
	
	@Override
	public int bindLayout() {
		return R.layout.activity_collect;
	}

	@Override
	public void initView(View view) {
		rb_left = (RadioButton) findViewById(R.id.rb_left);
		rb_right = (RadioButton) findViewById(R.id.rb_right);
		rb_btn_group = (RadioGroup) findViewById(R.id.rb_btn_group);
		rb_btn_group.setOnCheckedChangeListener(this);
		
		listItem = new ArrayList<Map<String, Object>>();
		newListItem = new ArrayList<Map<String, Object>>();
		share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Falls back to an empty string when no uid is stored, and is still sent as memId.
		uid = share.getString("uid", "");
		// 从服务器中获取集合数据listItem
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_order_products_list);
		mPullToRefreshListView.setPullLoadEnabled(false);
		mPullToRefreshListView.setScrollLoadEnabled(false);
		mListView = mPullToRefreshListView.getRefreshableView();
		// Because the adapter holds listItem itself, refreshView's changes to that list plus
		// notifyDataSetChanged are what update the rows on screen.
		MyAdapter = new CollectAdapter(CollectActivity.this, listItem);
		mListView.setAdapter(MyAdapter); // 自定义适配器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(CollectActivity.this, "你好", Toast.LENGTH_SHORT).show();
			}
		});
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starts again from page 1 in replace mode.
						mIsStart = true;
						currentPage = 1;
						intoData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mIsStart = false;
						currentPage = currentPage + 1;
						intoData();
					}
				});// 设置更新监听
       
		String strCenterTitle = getResources().getString(R.string.CollectActivity);
		ActionBarManager.initBackTitle(getContext(), getActionBar(), strCenterTitle);
	}

	@Override
	public void doBusiness(Context mContext) {
		// The first load always uses collection type 1, whatever button the layout shows as
		// checked.
		flag = 1;
		setLastUpdateTime();
		// This dialog is closed only by refreshView, which every response path reaches.
		showCustomDialog("加载中...");
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}

	@Override
	public void resume() {

	}

	@Override
	public void destroy() {

	}
	
	private void setLastUpdateTime() {// 设置刷新显示的时间
		String text = formatDateTime(System.currentTimeMillis());
		mPullToRefreshListView.setLastUpdatedLabel(text);
	}

	private String formatDateTime(long time) {
		// A zero time yields an empty label; the callers here always pass the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	/**
	 * 从服务器获取数据
	 */
	public void intoData() {
		// The request is asynchronous, so the handler below runs later, using whatever mIsStart
		// holds at that time.
		hasMoreData = true;
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("pageNo", currentPage);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("memId", uid);
		paramsMap.put("collectType", flag);
		ToolHTTP.post("http://203.0.113.10/bcappServ/member_getCollect.action", paramsMap,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							String retCode = response.getString("retCode");
							JSONArray jsonArr = response.getJSONArray("data");
							System.out.println(response.toString());
							// Rows are parsed only when retCode is "1" and data is non-empty;
							// otherwise the buffer stays empty and refreshView treats it as no
							// data.
							if (retCode.equals("1") && jsonArr.length()>0) {
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject myjObject = jsonArr
											.getJSONObject(i);
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("id", myjObject.getLong("collectId"));// ID
									// The relative imgUrl from the response is prefixed with the
									// server root to form a full image URL.
									map.put("image", "http://203.0.113.10/"+myjObject.getString("imgUrl"));//
									map.put("name", myjObject.getString("tgtName"));// 商品名称
									map.put("content", myjObject.getString("prodSourceStr"));//商品描述
									newListItem.add(map);
								}
								refreshView();

							}else{
								refreshView();
							}
						} catch (Exception e) {
							// A missing key or wrong type throws here; rows added before the
							// failing one remain in newListItem and are still shown.
							refreshView();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Both failure overloads still call refreshView so the dialog and the pull
						// indicator are released.
						refreshView();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						refreshView();
					}
				}, "");

	}
	
	/**
	 * 刷新视图
	 */
	private void refreshView() {
		// Example: a pull-down that returns 3 rows replaces the list with those 3, and one that
		// returns none leaves the list empty. A pull-up that returns none keeps the old rows and
		// marks that no more pages exist.
		if (mIsStart) {
			listItem.clear();
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				MyAdapter.notifyDataSetChanged();	
			}
			
		} else {
			if (newListItem != null && newListItem.size() > 0) {
				listItem.addAll(newListItem);
				newListItem.clear();
				MyAdapter.notifyDataSetChanged();
			} else {
				hasMoreData = false;
			}
		}
		
		MyAdapter.notifyDataSetChanged();
		shutDialog();
		// Both pull directions are completed regardless of which one started the load.
		mPullToRefreshListView.onPullDownRefreshComplete();
		mPullToRefreshListView.onPullUpRefreshComplete();
		mPullToRefreshListView.setHasMoreData(hasMoreData);
		setLastUpdateTime();
	}

	//RadioGroup事件监听
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) { 
		// Switching tabs changes flag and reloads; unlike doBusiness, no loading dialog is shown
		// first.
		if ((rb_left.getId()) == checkId) {
			flag = 1;
		} else {
			flag = 2;
		}
		mPullToRefreshListView.doPullRefreshing(true, 500);
	}
	
}
