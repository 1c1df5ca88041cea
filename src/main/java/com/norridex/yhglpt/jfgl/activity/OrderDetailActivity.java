/*
 * Shows one order's details, looked up by the order number passed in the "ddh" intent extra.
 * onCreate wires the views, shows a loading dialog and calls orderDetailRequest, which posts the
 * saved user info and the order number from a background thread. showResponse moves to the UI
 * thread and parses the reply envelope. On success it fills the text fields and builds a
 * CpmxAdapter for the product list, and the handler then attaches it and closes the dialog. On
 * failure the dialog is closed at once and a toast is shown.
 */
package com.norridex.yhglpt.jfgl.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.CpmxAdapter;
import com.norridex.yhglpt.model.Cpmx;
import com.norridex.yhglpt.model.HttpRes;
import com.norridex.yhglpt.model.Order;
import com.norridex.yhglpt.util.ServerUrl;
import com.norridex.yhglpt.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OrderDetailActivity extends AppCompatActivity {

    private static final String TAG = "OrderDetailActivity";
    /**
     * Message code the handler acts on; messages with any other what value are ignored.
     */
    private static final int COMPLETED = 0;
    RecyclerView recyclerView;
    private ProgressDialog loadDialog;
    private CpmxAdapter cpmxAdapter;
    private List<Cpmx> cpmxList = new ArrayList<>();

    // 页面元素
    private TextView ddh;
    private TextView ddmc;
    private TextView nsrmc;
    private TextView nsrsbh;
    private TextView zfzt;
    private TextView addTime;
    private TextView cpTotal;
    private TextView fkje; // 付款金额
    private TextView xje; //消费金额

    private TitleView titleView;

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the UI thread
     * during field initialization, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                //页面数据加载完毕
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.cancel();
                }
                Log.d(TAG, "适配器加载数据完毕");
                // The product rows appear only once this adapter is set; until then the list has a
                // layout manager but no adapter.
                recyclerView.setAdapter(cpmxAdapter);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        titleView = findViewById(R.id.title_view);
        titleView.setTitle("订单详情");
        titleView.setBackTitle("");
        titleView.setBackImgVisibility(true);
        titleView.setLeftToBack(this);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        ddh = findViewById(R.id.ddh);
        ddmc = findViewById(R.id.ddmc);
        nsrmc = findViewById(R.id.nsrmc);
        nsrsbh = findViewById(R.id.nsrsbh);
        zfzt = findViewById(R.id.zfzt);
        addTime = findViewById(R.id.add_time);

        xje = findViewById(R.id.xje);
        fkje = findViewById(R.id.fkje);
        cpTotal = findViewById(R.id.cpTotal);

        // 获取intent对象
        Intent intent = getIntent();

        // The dialog is shown before the request starts and is closed on either reply code, or when
        // the request throws IOException.
        loadDialog = new ProgressDialog(OrderDetailActivity.this);
        loadDialog.setMessage("加载中...");
        loadDialog.setCancelable(true);
        loadDialog.setCanceledOnTouchOutside(false);
        loadDialog.show();

        this.orderDetailRequest(intent.getStringExtra("ddh"));
    }

    /**
     * Android does not allow network calls on the main thread, so the blocking execute() runs on a
     * new plain thread and hands its text, or null after an IOException, to showResponse.
     */
    public void orderDetailRequest(String ddh) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                // The user_info string saved in the private "data" preferences is sent unchanged
                // as the user field.
                String userInfo = pref.getString("user_info", "");

                OkHttpClient client = new OkHttpClient();
                RequestBody formData = new FormBody.Builder()
                        .add("user", userInfo)
                        .add("ddh", ddh)
                        .add("czly", "5")
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/phonehtml/iosGetOrderByDdh")
                        .post(formData)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // body().string() reads the whole reply and closes the body whatever the HTTP
                    // status, so error pages are also passed to showResponse.
                    String responseData = response.body().string();

                    Log.d(TAG, "login: " + responseData);

                    showResponse(responseData);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 没有回复，关闭加载框并提示
                    showResponse(null);
                }
            }
        }).start();
    }

    /**
     * Runs its work on the UI thread because it writes to views and shows toasts. Gson.fromJson
     * returns null for a null string, which is how the IOException path ends in the else branch.
     */
    private void showResponse(final String response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                HttpRes httpRes = gson.fromJson(response, HttpRes.class);
                // Only code "0000" counts as success; any other code shows the server's msg as a
                // toast, and no reply shows 加载失败.
                if (httpRes != null && "0000".equals(httpRes.getCode())) {
                    // The envelope's data field is parsed a second time, into an Order.
                    Order order = gson.fromJson(httpRes.getData(), Order.class);
                    ddh.setText(order.getDdh());
                    ddmc.setText(order.getDdmc());
                    nsrmc.setText(order.getNsrmc());
                    nsrsbh.setText(order.getNsrsbh());
                    // Status 20 shows 已支付, 18 shows 未付款, and any other value shows 支付异常.
                    zfzt.setText(20 == order.getZfzt() ? "已支付" : (18 == order.getZfzt() ? "未付款" : "支付异常"));
                    addTime.setText(order.getAddTime());
                    // The count is the size of the order's product list; three entries give 共3件产品.
                    // The same list backs the adapter below.
                    cpTotal.setText("共" + order.getCpmxList().size() + "件产品");
                    xje.setText("¥" + order.getXje());
                    fkje.setText("¥" + order.getFkje());

                    cpmxAdapter = new CpmxAdapter(order.getCpmxList());

                    Log.d(TAG, "showResponse: 设置适配器");
                    // 发送消息，回调handleMessage方法设置适配器
                    Message msg = new Message();
                    msg.what = COMPLETED;
                    handler.sendMessage(msg);
                } else {
                    // The isShowing check skips cancelling a dialog the user has already dismissed
                    // with back, which setCancelable(true) allows.
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.cancel();
                    }
                    Toast.makeText(OrderDetailActivity.this, httpRes == null ? "加载失败" : httpRes.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
