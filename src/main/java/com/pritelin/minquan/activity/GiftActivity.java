/*
 * Shows a paged list of gifts loaded from the server, using a pull-to-refresh ListView added over
 * the inflated layout. Pulling down reloads page 1 and replaces the list; pulling up asks for the
 * next page and appends it. Each request fills newListItem from the JSON reply, then refreshView
 * moves that batch into listItem, which GiftAdapter shows, toggles the empty view popmenull and
 * ends the refresh states. User fields from the userInfo preferences are read once and handed to
 * the adapter.
 */
package com.pritelin.minquan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pritelin.minquan.R;
import com.pritelin.minquan.adapter.GiftAdapter;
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

public class GiftActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout popmenull;

    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;

    /**
     * Formats the last-updated label as month-day hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * True means the current request is a pull-down reload that replaces the list; false means a
     * pull-up that appends. The refresh listener sets it before each call to intoData.
     */
    private boolean mIsStart = true;
    private static final int pageSize = 10;      //刷新时，每次记载的条数
    private int currentPage = 1;                 //当前页码数
    private boolean hasMoreData = true;         //是否有更多数据

    private List<Map<String, Object>> listItem;      //数据源列表
    private List<Map<String, Object>> newListItem;   //每次刷新得到的新数据列表

    //我的适配器
    private GiftAdapter MyAdapter;
    private SharedPreferences sharedpreferences;		//保存用户信息

    private String phone;
    private String uid;
    private String name;
    private String address;

    @Override
    public int bindLayout() {
        return R.layout.activity_gift;
    }

    @Override
    public void initView(View view) {
        // Keys that were never saved come back as empty strings, so the adapter always gets
        // non-null user fields.
        sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        phone = sharedpreferences.getString("phone", "");
        uid = sharedpreferences.getString("uid","");
        name = sharedpreferences.getString("name","");
        address = sharedpreferences.getString("address","");

        popmenull = (LinearLayout) findViewById(R.id.layout_gift);

        listItem = new ArrayList<Map<String, Object>>();
        newListItem = new ArrayList<Map<String, Object>>();
        mPullToRefreshListView = new PullToRefreshListView(this);
        addContentView(mPullToRefreshListView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mPullToRefreshListView.setPullLoadEnabled(false);
        mPullToRefreshListView.setScrollLoadEnabled(false);
        mListView = mPullToRefreshListView.getRefreshableView();
        // refreshView changes listItem in place and then calls notifyDataSetChanged on this
        // adapter.
        MyAdapter = new GiftAdapter(this, listItem, uid, name, phone, address);
        mListView.setAdapter(MyAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = true;
                        currentPage = 1;
                        //这批数据来自网络加载
                        intoData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mIsStart = false;
                        // The page number moves forward before the request and is not lowered when
                        // that page comes back empty or fails.
                        currentPage++;
                        //这批数据来自网络加载
                        intoData();
                    }
                });

        String strCenterTitle = getResources().getString(R.string.GiftActivity);
        ActionBarManager.initBackTitle(getContext(), getActionBar(), strCenterTitle);
    }

    @Override
    public void doBusiness(Context mContext) {
        setLastUpdateTime();
        // This dialog is closed by refreshView, which every reply path of intoData reaches.
        showCustomDialog("加载中...");
        mPullToRefreshListView.doPullRefreshing(true, 500);
    }

    @Override
    public void resume() {

    }

    @Override
    public void destroy() {

    }

    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullToRefreshListView.setLastUpdatedLabel(text);
    }

    private String formatDateTime(long time) {
        // Zero gives an empty label; the only caller here passes the current time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    public void intoData() {
        // Reset to true for each request; refreshView turns it false only when a pull-up brings no
        // rows.
        hasMoreData = true;
        Map<String, Integer> paramsMap = new HashMap<String, Integer>();
        paramsMap.put("pageNo", currentPage);
        paramsMap.put("pageSize", pageSize);
        ToolHTTP.post("http://203.0.113.10/bcappServ/groupbuy_getAllGiftList.action", paramsMap, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    String retCode = response.getString("retCode");
                    JSONArray jsonArr = response.getJSONArray("data");
                    // Rows are added only when retCode is "1" and the data array is non-empty; any
                    // other code, an empty array, a missing field or a JSON error still reaches
                    // refreshView, so the dialog and refresh state are always cleared.
                    if (retCode.equals("1") && jsonArr.length()>0) {
                        for (int i = 0; i < jsonArr.length(); i++) {
                            JSONObject myjObject = jsonArr.getJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("id", myjObject.getLong("giftId"));
                            // image joins the server base address with the relative imgUrl for
                            // loading, while imgUrl keeps the raw relative path.
                            map.put("image", "http://203.0.113.10/" + myjObject.getString("imgUrl"));
                            map.put("imgUrl", myjObject.getString("imgUrl"));
                            map.put("integral", myjObject.getString("integral"));
                            map.put("name", myjObject.getString("name"));
                            map.put("detail", myjObject.getString("desc"));
                            newListItem.add(map);
                        }
                        refreshView();
                    } else {
                        refreshView();
                    }
                }  catch (Exception e) {
                    refreshView();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                refreshView();
            }
        }, "");
    }

    private void refreshView() {
        // On a reload the list is emptied first, so a reload with no rows leaves it empty and
        // shows popmenull. On a pull-up, an empty page keeps the existing rows and only marks that
        // no more data is available.
        if (mIsStart) {
            listItem.clear();
            if (newListItem != null && newListItem.size() > 0) {
                listItem.addAll(newListItem);
                newListItem.clear();
                MyAdapter.notifyDataSetChanged();
                popmenull.setVisibility(View.GONE);
            }else {
                popmenull.setVisibility(View.VISIBLE);
            }
        } else {
            if (newListItem != null && newListItem.size() > 0) {
                listItem.addAll(newListItem);
                newListItem.clear();
                MyAdapter.notifyDataSetChanged();
                popmenull.setVisibility(View.GONE);
            } else {
                hasMoreData = false;
            }
        }
        // Notifies the adapter in every case, so an emptied list after a failed reload is also
        // redrawn.
        MyAdapter.notifyDataSetChanged();
        shutDialog();           //关闭自己定义的进度框
        // Both completion calls run whichever refresh started the request, so neither header nor
        // footer stays in its loading state.
        mPullToRefreshListView.onPullDownRefreshComplete();
        mPullToRefreshListView.onPullUpRefreshComplete();
        mPullToRefreshListView.setHasMoreData(hasMoreData);
        setLastUpdateTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
