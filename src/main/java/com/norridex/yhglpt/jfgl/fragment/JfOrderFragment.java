/*
 * Lists paid orders page by page in a RecyclerView, with pull-to-refresh, loading the next page at
 * the end of the list, and a search box. Every load goes through orderRequest, which posts a form
 * to getOrderList on a new thread, and then showResponse, which parses the reply and hands list
 * changes to the main-thread handler. The pageIndex field is shared by both sides: the scroll
 * listener, the search button and onRefresh set it before requesting, and the main-thread runnable
 * reads it to decide whether to clear orderList or append to it. Each load ends with a COMPLETED
 * message that stops the spinners, clears the adapter's loading flag and refreshes the adapter.
 */
package com.norridex.yhglpt.jfgl.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.OrderAdapter;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.jfgl.activity.OrderDetailActivity;
import com.norridex.yhglpt.model.Data;
import com.norridex.yhglpt.model.HttpRes;
import com.norridex.yhglpt.model.Order;
import com.norridex.yhglpt.util.CommonUtils;
import com.norridex.yhglpt.util.ServerUrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JfOrderFragment extends Fragment implements OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "JfOrderFragment";
    private View view;
    private SwipeRefreshLayout jfOrderSwipeRefresh;
    private RecyclerView recyclerView;
    private OrderAdapter orderAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object backs orderAdapter, so it is only modified inside runnables run on the
     * main looper.
     */
    private List<Order> orderList = new ArrayList<>();
    private ProgressDialog orderLoadDialog;

    //处理最后一条item，防止没加载完数据进行加载
    private int pageIndex = 0;
    /**
     * Sent as pageSize; a reply shorter than this marks the last page.
     */
    private final int PAGE_SIZE = 10;
    private int lastVisibleItem = 0;

    String user_info = "";

    private EditText searchContent;
    private ImageView imgSearch;
    /**
     * At most one of khsh and khmc is non-empty, as set by the search box watcher; both go with
     * every request.
     */
    private String khsh = "";
    private String khmc = "";
    private boolean isSearch = false;

    //首次和加载数据完毕handler信号
    private static final int COMPLETED = 0;
    /**
     * Bound to the main looper so that worker threads can touch views and the adapter through it;
     * only the COMPLETED message is acted on.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == COMPLETED) {
                Log.d(TAG, "handleMessage: 适配器加载数据完毕");
                jfOrderSwipeRefresh.setRefreshing(false);
                if (orderLoadDialog != null && orderLoadDialog.isShowing()) {
                    orderLoadDialog.cancel();
                }
                orderAdapter.setLoading(false);
                orderAdapter.notifyUpdate();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.jf_order_fragment, container, false);
        findFragmentView(view);
        initRefreshLayout();
        initRecyclerView();
        Log.d(TAG, "onCreateView: 初始化已缴费订单数据");
        // The stored user_info is sent as the user form field; it is empty when nothing is saved
        // under that key.
        SharedPreferences pref = getActivity().getSharedPreferences("data", Context.MODE_PRIVATE);
        user_info = pref.getString("user_info", "");
        // The first load asks for page 0 with no search terms.
        orderRequest(user_info, String.valueOf(pageIndex), "", "");
        return view;
    }

    private void findFragmentView(View view) {
        jfOrderSwipeRefresh = view.findViewById(R.id.jf_order_swipe_refresh);
        recyclerView = view.findViewById(R.id.recycler_view);
        searchContent = view.findViewById(R.id.search_content);
        imgSearch = view.findViewById(R.id.img_search);

        jfOrderSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                orderRequest(user_info, String.valueOf(0), khsh, khmc);
                orderAdapter.notifyUpdate();
                jfOrderSwipeRefresh.setRefreshing(false);
            }
        });
        //RecyclerView上拉加载
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemCount = orderAdapter.getItemCount();
                // A full page of 10 orders gives itemCount 10, so the next page loads once
                // position 9 becomes visible.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Log.d(TAG, "已加载item的总数: " + itemCount);
                Log.d(TAG, "最后显示的item: " + lastVisibleItem);
                //适配器数据完成加载，已有数据，加载下一页数据
                if (!orderAdapter.isLoading() && orderAdapter.isHasMore() && itemCount == lastVisibleItem + 1 && itemCount != 1) {
                    Log.d(TAG, "onScrolled: 加载下一页");
                    // The field is raised before the request, so showResponse sees a non-zero page
                    // and appends instead of clearing.
                    pageIndex++;
                    orderRequest(user_info, String.valueOf(pageIndex), khsh, khmc);
                    orderAdapter.setLoading(true);
                }
            }
        });
        //搜索改变操作
        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Editing the text only updates the search terms; nothing is requested until the
                // search button, a refresh or paging runs.
                String string = searchContent.getText().toString();
                if ("".equals(string)) {
                    khsh = "";
                    khmc = "";
                    isSearch = false;
                } else {
                    // Text for which CommonUtils.includeChineseStr is true goes into khmc, other
                    // text into khsh, and the other term is emptied.
                    if (CommonUtils.includeChineseStr(string)) {
                        khmc = string;
                        khsh = "";
                    } else {
                        khmc = "";
                        khsh = string;
                    }
                    isSearch = true;
                }
            }
        });
        //搜索按钮操作
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSearch = true;
                // Resetting to 0 makes the reply replace the list rather than extend it.
                pageIndex = 0;
                //显示加载中Dialog
                orderLoadDialog = new ProgressDialog(getActivity());
                orderLoadDialog.setMessage("加载中...");
                orderLoadDialog.setCancelable(true);
                orderLoadDialog.setCanceledOnTouchOutside(false);
                orderLoadDialog.show();
                // The progress dialog stays open until the COMPLETED handler cancels it, including
                // on failure.
                orderRequest(user_info, String.valueOf(0), khsh, khmc);
            }
        });
    }

    //初始化刷新布局
    private void initRefreshLayout() {
        //设置颜色
        jfOrderSwipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //设置监听器
        jfOrderSwipeRefresh.setOnRefreshListener(this);
    }

    //运用适配器初始化数据
    private void initRecyclerView() {
        orderAdapter = new OrderAdapter(orderList, true);
        orderAdapter.setItemClickListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        Log.d(TAG, "initRecyclerView: recyclerView初始化完成");
    }

    //已缴费订单查询
    public void orderRequest(final String user_info, final String pageIndex, final String khsh, final String khmc) {
        // Each call runs on its own new thread with its own OkHttpClient, since a blocking network
        // call cannot run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                // The ddzt, zfzt and czly values are fixed on every request; only the page and the
                // search terms change.
                RequestBody requestBody = new FormBody.Builder().add("pageIndex", pageIndex)
                        .add("pageSize", String.valueOf(PAGE_SIZE)).add("ddzt", "1").add("zfzt", "20").add("czly", "5")
                        .add("user", user_info).add("khsh", khsh).add("khmc", khmc).build();
                Request request = new Request.Builder().url(ServerUrl.REQUEST_URL + "/phonehtml/getOrderList").post(requestBody).build();
                try {
                    // A failed request, or a reply that is no JSON, is handled as no reply:
                    // showResponse(null).
                    String responseData = client.newCall(request).execute().body().string();
                    Log.d(TAG, "run: 第" + pageIndex + "页");
                    Log.d(TAG, "getOrderList: " + responseData);
                    showResponse(responseData);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    showResponse(null);
                }
            }
        }).start();
    }

    //获取解析后台返回数据，重点：orderList数据修改
    private void showResponse(String body) {
        // Runs on the worker thread, so list and view changes below are posted to the handler.
        Gson gson = new Gson();
        final HttpRes httpRes = gson.fromJson(body, HttpRes.class);
        // Only code "0000" counts as success. Any other code shows the server's msg, and no reply
        // shows 加载失败; both leave the list unchanged.
        if (httpRes != null && "0000".equals(httpRes.getCode())) {
            // The data payload is parsed a second time into Data, whose order list holds this
            // page's rows.
            final Data data = gson.fromJson(httpRes.getData(), Data.class);
            // orderList backs the adapter, so it is changed on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //初始化清空数据
                    if (pageIndex == 0){
                        orderList.clear();
                    }
                    // For example, 7 rows clear hasMore, so scrolling stops asking. Exactly 10
                    // rows keep it set, so one more request may come back empty and then clear it.
                    if (data.getOrderList().size() < PAGE_SIZE) {
                        orderAdapter.setHasMore(false);
                        orderList.addAll(data.getOrderList());
                    } else {
                        orderAdapter.setHasMore(true);
                        orderList.addAll(data.getOrderList());
                    }
                }
            });
            Log.d(TAG, "showResponse: 获取到加载数据");
            //handler发送信号
            Message msg = new Message();
            msg.what = COMPLETED;
            // The adapter is notified on the main thread, after the runnable above changed orderList.
            handler.sendMessage(msg);
        } else {
            //Toast须在主线程显示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), httpRes == null ? "加载失败" : httpRes.getMsg(), Toast.LENGTH_SHORT).show();
                    // 未加载的下一页在下次上拉时重新请求
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    // The message is sent from inside the runnable, so the adapter is only
                    // refreshed after the toast and the page rollback.
                    handler.sendEmptyMessage(COMPLETED);
                }
            });
        }
    }

    //item点击事件
    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
        // Position indexes orderList directly, and the order's ddh is passed to the detail screen
        // as the only extra.
        intent.putExtra("ddh", orderList.get(position).getDdh());
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        Log.d(TAG, "onRefresh: 上拉加载");
        jfOrderSwipeRefresh.setRefreshing(true);
        // Restoring hasMore lets scroll paging resume after an earlier short page had stopped it.
        orderAdapter.setHasMore(true);
        pageIndex = 0;
        lastVisibleItem = 0;
        // Current search terms are kept, so a refresh reloads the filtered list from page 0.
        orderRequest(user_info, "0", khsh, khmc);
    }

}
