/*
 * Shows a payment QR code for an order and polls the server until the order is paid. onCreate
 * reads the JSON "data" extra, fills the order fields, rebuilds the order-number list into the
 * ddhs payload, decodes the QR image and starts a Timer. Each tick calls getPayResRequest, which
 * queries the payment state on its own thread. The first success reply claims the paid flag, calls
 * addIntegral and sends a message, so the UI-thread handler opens PaySuccessActivity, stops the
 * timer and finishes. Polling also stops after 30 minutes or when the activity is destroyed.
 */
package com.norridex.yhglpt.jfgl.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norridex.yhglpt.BaseActivity;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.model.HttpRes;
import com.norridex.yhglpt.model.HttpRes2;
import com.norridex.yhglpt.util.ServerUrl;
import com.norridex.yhglpt.view.TitleView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PayActivity extends BaseActivity {

    private final static int COMPLETED = 0;
    private static final String TAG = "PayActivity";
    private TitleView titleView;

    // 页面元素
    private TextView ddmc;
    private TextView nsrmc;
    private TextView nsrsbh;
    private TextView ddh;
    private TextView fkzje;
    private ImageView ewm;
    /**
     * Captured when the activity object is created, so the 30-minute limit is counted from then,
     * not from the first poll.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime = System.currentTimeMillis();

    private int count = 0;
    /**
     * JSON array of {"ddh": ...} objects built in onCreate and sent as the order field of
     * addIntegral.
     */
    private String ddhs = "";
    /**
     * Payment method taken from the data extra and sent with every poll.
     */
    private String zffs = "";
    // 已查到支付成功；重叠的查询只处理一次
    private final AtomicBoolean paid = new AtomicBoolean(false);

    /**
     * Created on the UI thread during field initialization, so startActivity and finish run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == COMPLETED) {
                //支付成功
                logSys.info("已支付，跳转付款成功界面");
                logData.info("已支付，跳转付款成功界面");
                Intent intent = new Intent(PayActivity.this, PaySuccessActivity.class);
                startActivity(intent);
                // Cancelling here stops any further polls once the success screen opens; onDestroy
                // cancels again, and a second Timer.cancel has no effect.
                if (timer != null) {
                    timer.cancel();
                    logSys.info("关闭定时器");
                    logData.info("关闭定时器");
                }
                finish();
            }
        }
    };

    /**
     * A single Timer thread runs task; after cancel, no runs still pending take place, and a
     * cancelled Timer cannot be scheduled again.
     */
    Timer timer = new Timer();

    /**
     * Runs on the Timer's own background thread, not the UI thread, and reads the order number
     * from the ddh view that onCreate filled.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            count++;
            endTime = System.currentTimeMillis();
            // Integer division gives whole minutes elapsed; 1,799,999 ms is 29 and keeps polling,
            // while 1,800,000 ms is 30 and stops.
            Log.d(TAG, "run: " + (endTime - startTime) / 60000);
            // 超过30分钟后停止查询支付结果
            if ((endTime - startTime) / 60000 >= 30L) {
                if (timer != null) {
                    // No further ticks run after this, but a poll already started on its own
                    // thread may still complete.
                    timer.cancel();
                }
                logSys.info("超过30分钟关闭定时器");
                logData.info("超过30分钟关闭定时器");
            } else {
                logSys.info("定时器执行一次");
                logData.info("定时器执行一次");
                // Each call starts its own thread, so a reply slower than the 5 s period lets
                // several polls overlap; the paid flag makes only one of them act on success.
                getPayResRequest(ddh.getText().toString(), zffs);
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        titleView = findViewById(R.id.title_view);
        titleView.setTitle("支付二维码");
        titleView.setBackTitle("");
        titleView.setBackImgVisibility(true);
        titleView.setLeftToBack(this);


        ddmc = findViewById(R.id.ddmc);
        nsrmc = findViewById(R.id.nsrmc);
        nsrsbh = findViewById(R.id.nsrsbh);
        ddh = findViewById(R.id.ddh);
        fkzje = findViewById(R.id.fkzje);
        ewm = findViewById(R.id.ewm);

        // 取出数据
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        Gson gson = new Gson();
        // Gson maps a raw Map with JSON strings as String and numbers as Double, so the casts
        // below expect ddmc, nsrmc, nsrsbh, ddh, fkje, zffs, ddhs and ewm to arrive as JSON
        // strings.
        Map obj = gson.fromJson(data, Map.class);
        this.zffs = (String) obj.get("zffs");

        ddmc.setText((CharSequence) obj.get("ddmc"));
        nsrmc.setText((CharSequence) obj.get("nsrmc"));
        nsrsbh.setText((CharSequence) obj.get("nsrsbh"));
        ddh.setText((CharSequence) obj.get("ddh"));
        fkzje.setText("¥" + (String) obj.get("fkje"));

        //json字符串转list
        String ddhsJson = (String) obj.get("ddhs");
        // ddhs holds a JSON array inside a string, so it is parsed again, and each element becomes
        // a Map.
        List<Map> ddhsList = gson.fromJson(ddhsJson, List.class);
        // 格式化
        List<Map> ddhsList2 = new ArrayList<>();
        // Only the ddh key of each element is kept; for example, [{"ddh":"A1","x":1}] becomes
        // [{"ddh":"A1"}].
        for (Map map : ddhsList) {
            Map tmp = new HashMap();
            tmp.put("ddh", map.get("ddh"));
            ddhsList2.add(tmp);
        }

        this.ddhs = gson.toJson(ddhsList2);

        // 二维码为 data URI，逗号后为 base64 数据
        String ewmBase64 = (String) obj.get("ewm");
        // The value must contain a comma; split[1] is the text between the first comma and any
        // second one.
        String[] split = ewmBase64.split(",");
        Bitmap ewmBitmap = this.base64ToBitmap(split[1]);
        ewm.setImageBitmap(ewmBitmap);

        // The first poll comes after 3 s and then one every 5 s, which is about 360 polls before
        // the 30-minute stop.
        timer.schedule(task, 3000, 5000); //延时3000ms，每隔5000ms循环执行run方法
        logSys.info("开启定时器");
        logData.info("开启定时器");
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling when the user leaves by back; polls already running on their threads still
        // complete.
        if (timer != null) {
            timer.cancel();
            logSys.info("关闭定时器");
            logData.info("关闭定时器");
        }
    }

    /**
     * Code "0000" means paid, and only the first poll that sees it adds the points and opens the
     * success screen; any other code is logged and the next tick polls again.
     */
    public void getPayResRequest(String ddh, String zffs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();
                RequestBody formData = new FormBody.Builder()
                        .add("ddh", ddh)
                        .add("zffs", zffs)
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/pay/queryPayResult")
                        .post(formData)
                        .build();
                try {
                    // Non-2xx replies are still read and parsed; only a network failure throws
                    // IOException, which just ends this poll.
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.d(TAG, "getPayResRequest: " + result);
                    logSys.info("查询订单支付状态，结果为" + result);
                    logData.info("查询订单支付状态，结果为" + result);
                    Gson gson = new Gson();
                    HttpRes2 httpRes = gson.fromJson(result, HttpRes2.class);
                    if ("0000".equals(httpRes.getCode())) {
                        if (!paid.compareAndSet(false, true)) {
                            return;
                        }
                        // 发起积分增加
                        addIntegral(ddhs);
                        Message msg = new Message();
                        msg.what = COMPLETED;
                        // The handler reads only msg.what; the Response in obj is not used there.
                        msg.obj = response;
                        handler.sendMessage(msg);
                    } else {
                        logSys.info("订单未支付");
                        logData.info("订单未支付");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends ddhs as the order field along with the saved user info. The result is only logged, and
     * the switch to the success screen does not wait for it.
     */
    public void addIntegral(String order) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                logSys.info("执行增加会员请求");
                logData.info("执行增加会员请求");
                SharedPreferences pref = getSharedPreferences("data", MODE_PRIVATE);
                String userInfo = pref.getString("user_info", "");

                OkHttpClient client = new OkHttpClient();
                RequestBody formData = new FormBody.Builder()
                        .add("order", order)
                        .add("czly", "5")
                        .add("user", userInfo)
                        .build();

                Request request = new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/phonehtml/addIntegral")
                        .post(formData)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = response.body().string();
                    Log.d(TAG, "addIntegral: " + result);
                    Gson gson = new Gson();
                    HttpRes httpRes = gson.fromJson(result, HttpRes.class);
                    // Success and failure are only logged; nothing is retried.
                    if ("0000".equals(httpRes.getCode())) {
                        logSys.info("会员积分增加成功" + httpRes.getMsg());
                        logData.info("会员积分增加成功" + httpRes.getMsg());
                    } else {
                        logSys.info("会员积分增加失败" + httpRes.getMsg());
                        logData.info("会员积分增加失败" + httpRes.getMsg());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
