/*
 * Lists orders fetched page by page from the getOrderList endpoint, lets the user select several
 * orders from one nsrsbh and see their summed fkje, then pays them in one of two ways. Cash pays
 * through batchPay. WeChat or Alipay first requests a QR code and then opens PayActivity with it.
 * Every network call runs on its own new Thread, and the result comes back to the main thread
 * through handler, which switches on three message codes. orderList, pageIndex and checkedNum are
 * shared between the list callbacks, the settle button and the payment popup, and all of them are
 * changed on the main thread.
 */
package com.norridex.yhglpt.jfgl.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.norridex.yhglpt.R;
import com.norridex.yhglpt.adapter.OrderAdapter;
import com.norridex.yhglpt.inter.OnItemCheckBoxClickListener;
import com.norridex.yhglpt.inter.OnItemClickListener;
import com.norridex.yhglpt.jfgl.activity.OrderDetailActivity;
import com.norridex.yhglpt.jfgl.activity.PayActivity;
import com.norridex.yhglpt.jfgl.activity.PaySuccessActivity;
import com.norridex.yhglpt.jfgl.window.ZffsPopWin;
import com.norridex.yhglpt.model.Data;
import com.norridex.yhglpt.model.HttpRes;
import com.norridex.yhglpt.model.HttpRes2;
import com.norridex.yhglpt.model.Order;
import com.norridex.yhglpt.model.UserInfo;
import com.norridex.yhglpt.util.CommonUtils;
import com.norridex.yhglpt.util.ServerUrl;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as its own item-click, checkbox and pull-to-refresh listener. These are registered in
 * initRecyclerView and initRefreshLayout.
 */
public class WjfOrderFragment extends Fragment implements OnItemClickListener,OnItemCheckBoxClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private static final String TAG = "WjfOrderFragment";
    /**
     * Values of Message.what read by handler: COMPLETED ends a list load, XJZFRES carries a cash
     * payment reply, and HXJHZFRES carries a QR code reply.
     */
    private static final int COMPLETED = 0;
    private static final int XJZFRES = 1;
    private static final int HXJHZFRES = 2;
    private OrderAdapter orderAdapter;
    /**
     * Holds the orders passed to OrderAdapter. It is only replaced or appended to on the main
     * thread, and each change is followed by a notifyUpdate through COMPLETED.
     */
    private List<Order> orderList=new ArrayList<>();
    /**
     * Search filters sent with every list request. afterTextChanged fills at most one of them and
     * leaves the other empty.
     */
    private String khsh="";
    private String khmc="";
    private boolean isSearch=false;
    /**
     * Index of the last page requested. showResponse clears the list only when it is 0, so refresh
     * and search must reset it for the new results to replace the old ones.
     */
    private int pageIndex=0;
    /**
     * Page length sent to the server, and also the threshold for the last page: a reply with fewer
     * rows turns off hasMore.
     */
    private final int PAGE_SIZE=10;
    private int lastVisibleItem=0;

    private SwipeRefreshLayout wjfOrderSwipeRefresh;
    private RecyclerView recyclerView;
    private Button btnAllChecked;
    private TextView sumJe;
    private Button btnTotal;
    private EditText searchContent;
    private ImageView imgSearch;
    private LinearLayoutManager layoutManager;
    private View view;
    private View zffsPop;
    private ProgressDialog orderLoadDialog;
    private ProgressDialog buildEwmDialog;
    String user_info="";
    /**
     * Count of selected orders, kept in step by the checkbox, select-all and reset paths. The
     * settle button refuses to act while it is 0.
     */
    private int checkedNum=0;
    /**
     * State of the select-all toggle. It decides whether the next tap selects everything or clears
     * everything.
     */
    private boolean isAllChecked=false;
    /**
     * Radio buttons looked up in zffsPop. The confirm button reads which one is checked to choose
     * the payment path.
     */
    private RadioButton xjzfRbtn;
    private RadioButton wxzfRbtn;
    private RadioButton zfbRbtn;
    /**
     * Each payment request and reply is written to both of these loggers with the same text.
     */
    Logger logSys = LoggerFactory.getLogger("log_sys");
    Logger logData = LoggerFactory.getLogger("log_data");

    /**
     * Bound to the main looper so that background threads can post UI work here. Anything other
     * than COMPLETED or XJZFRES falls through to the QR code branch.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler= new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            Gson gson=new Gson();
            // Ends a load started by onCreateView, a search, a refresh or a scroll. It closes the
            // dialog, stops the spinner and redraws the list.
            if(msg.what==COMPLETED){
                if (orderLoadDialog !=null && orderLoadDialog.isShowing()){
                    orderLoadDialog.cancel();
                }
                Log.d(TAG, "handleMessage: 适配器加载数据完毕");
                wjfOrderSwipeRefresh.setRefreshing(false);
                // Clearing the loading flag lets onScrolled request the next page again.
                orderAdapter.setLoading(false);
                orderAdapter.notifyUpdate();
            }else if(msg.what==XJZFRES){
                // msg.obj is the raw response body of the cash payment, or null when none came.
                // Only the code "0000" counts as success.
                HttpRes httpRes=gson.fromJson(String.valueOf(msg.obj), HttpRes.class);
                if(httpRes!=null&&"0000".equals(httpRes.getCode())){
                    //支付成功
                    Intent intent=new Intent(getActivity(), PaySuccessActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"支付失败",Toast.LENGTH_LONG).show();
                }
            }else{
                // Closes the progress dialog that the confirm button opened for WeChat or Alipay,
                // whatever the reply turns out to be.
                if (buildEwmDialog !=null && buildEwmDialog.isShowing()){
                    buildEwmDialog.cancel();
                }
                // The message body is a JSON map holding the original request ("req") and the
                // server reply ("res", left out when none came) as two strings. It is built in
                // showHxjhzfResponse and parsed twice here.
                Map<String,String> map=gson.fromJson(String.valueOf(msg.obj),Map.class);
                HttpRes2 res=gson.fromJson(map.get("res"), HttpRes2.class);
                Map<String,String> reqMap=gson.fromJson(map.get("req"), Map.class);
                if(res!=null&&"0000".equals(res.getCode())){
                    //获取二维码成功进入二维码界面
                    Intent intent=new Intent(getActivity(), PayActivity.class);
                    // Adds the QR data from the reply to the request fields, so PayActivity gets
                    // the order details and the code in one JSON string.
                    reqMap.put("ewm",res.getData());
                    intent.putExtra("data",gson.toJson(reqMap));
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"获取支付二维码失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Handles the clicks inside the payment popup. Tapping a row checks its radio button, and the
     * confirm button starts the payment that matches the checked one.
     */
    private View.OnClickListener onClickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Each of these rows only checks its own radio button.
                case R.id.xjzf:
                    xjzfRbtn.setChecked(true);
                    break;
                case R.id.wxzf:
                    wxzfRbtn.setChecked(true);
                    break;
                case R.id.zfb:
                    zfbRbtn.setChecked(true);
                    break;
                // The popup opens only after the settle button has found at least one selected
                // order and a single nsrsbh, so selectList and order are not empty here.
                case R.id.btn_qrzf:
                    if(xjzfRbtn.isChecked()){
                        new AlertDialog.Builder(getActivity())
                                .setMessage("请确认使用现金支付")
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //使用现金支付一个或多个订单
                                        String order="";
                                        String nsrsbh="";
                                        for(Order tempOrder: orderList){
                                            if(tempOrder.isSelect()){
                                                // The customer id for the batch is taken from the
                                                // first selected order. The settle check has already
                                                // made all of them equal.
                                                if("".equals(nsrsbh)){
                                                    nsrsbh=tempOrder.getNsrsbh();
                                                }
                                                String item="{\"ddh\":\""+tempOrder.getDdh()+"\",\"fkje\":\""+tempOrder.getFkje()+"\"}";
                                                order=order+","+item;
                                            }
                                        }
                                        // Drops the leading comma and wraps the rest, so
                                        // ",{a},{b}" becomes "[{a},{b}]".
                                        String ddhs="["+order.substring(1)+"]";
                                        payByXj(nsrsbh,ddhs);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }else if(wxzfRbtn.isChecked()){
                        //使用微信支付
                        buildEwmDialog =new ProgressDialog(getActivity());
                        // Cancellable, but not by an outside touch. handler closes it when the QR
                        // reply or the failure arrives.
                        buildEwmDialog.setMessage("生成二维码中");
                        buildEwmDialog.setCancelable(true);
                        buildEwmDialog.setCanceledOnTouchOutside(false);
                        buildEwmDialog.show();
                        String ddhs="";
                        // Sums fkje as double over the selected orders while building the same
                        // ddhs array as the cash path.
                        Double fkje=new Double("0");
                        List<Order> selectList=new ArrayList<>();
                        String ddh;
                        String ddmc;
                        for (Order order: orderList) {
                            if(order.isSelect()){
                                selectList.add(order);
                                String item="{\"ddh\":\""+order.getDdh()+"\",\"fkje\":\""+order.getFkje()+"\"}";
                                ddhs=ddhs+","+item;
                                fkje+=Double.parseDouble(order.getFkje());
                            }
                        }
                        ddhs="["+ddhs.substring(1)+"]";
                        // Rounds the sum half-up to two places for the request and the display.
                        // For example, a sum of 3.125 gives "3.13", and 10.00 plus 5.25 gives
                        // "15.25".
                        String fkjeStr=new BigDecimal(fkje).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        // ddms, qy, nsrmc and nsrsbh come from the first selected order only.
                        String ddms=selectList.get(0).getDdmc();
                        String qy=selectList.get(0).getQy();
                        String nsrmc=selectList.get(0).getNsrmc();
                        String nsrsbh=selectList.get(0).getNsrsbh();
                        //一个订单和多个订单生成单据编号和订单名称
                        if(selectList.size()==1){
                            // A single order is paid under its own ddh and ddmc.
                            ddh=selectList.get(0).getDdh();
                            ddmc=selectList.get(0).getDdmc();
                        }else{
                            // Several orders are merged under a new id, "HB_" plus the current
                            // epoch milliseconds, and a fixed merged-payment name.
                            ddh="HB_"+new Date().getTime();
                            ddmc="订单合并支付";
                        }
                        Map<String,String> req=new HashMap<>();
                        req.put("ddh",ddh);
                        req.put("fkje",fkjeStr);
                        req.put("ddmc",ddmc);
                        req.put("ddms",ddms);
                        req.put("nsrmc",nsrmc);
                        req.put("nsrsbh",nsrsbh);
                        req.put("qy",qy);
                        req.put("zffs","wx");
                        req.put("ddhs",ddhs);
                        // The request map travels as JSON to payByHxjh and comes back unchanged as
                        // "req" in the HXJHZFRES message.
                        String data=new Gson().toJson(req);
                        payByHxjh(data);

                    }else if(zfbRbtn.isChecked()){
                        //使用支付宝支付
                        buildEwmDialog =new ProgressDialog(getActivity());
                        // Same steps as the WeChat branch. Only zffs differs.
                        buildEwmDialog.setMessage("生成二维码中");
                        buildEwmDialog.setCancelable(true);
                        buildEwmDialog.setCanceledOnTouchOutside(false);
                        buildEwmDialog.show();
                        String ddhs="";
                        Double fkje=new Double("0");
                        List<Order> selectList=new ArrayList<>();
                        String ddh;
                        String ddmc;
                        for (Order order: orderList) {
                            if(order.isSelect()){
                                selectList.add(order);
                                String item="{\"ddh\":\""+order.getDdh()+"\",\"fkje\":\""+order.getFkje()+"\"}";
                                ddhs=ddhs+","+item;
                                fkje+=Double.parseDouble(order.getFkje());
                            }
                        }
                        ddhs="["+ddhs.substring(1)+"]";
                        String fkjeStr=new BigDecimal(fkje).setScale(2,BigDecimal.ROUND_HALF_UP).toString();
                        String ddms=selectList.get(0).getDdmc();
                        String qy=selectList.get(0).getQy();
                        String nsrmc=selectList.get(0).getNsrmc();
                        String nsrsbh=selectList.get(0).getNsrsbh();
                        //一个订单和多个订单生成单据编号和订单名称
                        if(selectList.size()==1){
                            ddh=selectList.get(0).getDdh();
                            ddmc=selectList.get(0).getDdmc();
                        }else{
                            ddh="HB_"+new Date().getTime();
                            ddmc="订单合并支付";
                        }
                        Map<String,String> req=new HashMap<>();
                        req.put("ddh",ddh);
                        req.put("fkje",fkjeStr);
                        req.put("ddmc",ddmc);
                        req.put("ddms",ddms);
                        req.put("nsrmc",nsrmc);
                        req.put("nsrsbh",nsrsbh);
                        req.put("qy",qy);
                        req.put("zffs","zfb");
                        req.put("ddhs",ddhs);
                        String data=new Gson().toJson(req);
                        payByHxjh(data);
                    }else{
                        // Shown when no payment radio button is checked.
                        Toast.makeText(WjfOrderFragment.this.getActivity(),"请选择支付方式",Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Shown before the first request and closed by the COMPLETED message.
        orderLoadDialog =new ProgressDialog(getActivity());
        orderLoadDialog.setMessage("加载中...");
        orderLoadDialog.setCancelable(true);
        orderLoadDialog.setCanceledOnTouchOutside(false);
        orderLoadDialog.show();
        view=inflater.inflate(R.layout.wjf_order_fragment,container,false);
        findFragmentView(view);
        // The payment popup layout is inflated once here. Its context and radio buttons are reused
        // by every showPopFormBottom call.
        zffsPop=inflater.inflate(R.layout.zffs_pop,container,false);
        findPopView(zffsPop);
        // Order matters here. findFragmentView must run first so that wjfOrderSwipeRefresh and
        // recyclerView exist, and the adapter must exist before orderRequest, because handler
        // calls it when the reply arrives.
        initRefreshLayout();
        initRecyclerView();
        Log.d(TAG, "onCreateView: 初始化未缴费订单数据");
        // The stored user_info string is sent unchanged as the "user" field of every list request.
        // It is empty when nothing was stored.
        user_info=getActivity().getSharedPreferences("data", Context.MODE_PRIVATE).getString("user_info","");
        // The first load asks for page 0 with no search filter.
        orderRequest(user_info,String.valueOf(pageIndex),"","");
        return view;
    }

    /**
     * Binds the views of the list layout and wires the select-all, settle, scroll paging and
     * search controls.
     */
    private void findFragmentView(View view){
        wjfOrderSwipeRefresh=view.findViewById(R.id.wjf_order_swipe_refresh);
        recyclerView=view.findViewById(R.id.recycler_view);
        btnAllChecked=view.findViewById(R.id.all_checked);
        sumJe=view.findViewById(R.id.sum_je);
        btnTotal=view.findViewById(R.id.btn_total);
        searchContent=view.findViewById(R.id.search_content);
        imgSearch=view.findViewById(R.id.img_search);
        btnAllChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double fkje=new Double("0");
                // Selects every loaded order and sums it. For example, fkje values of "1.50",
                // "2.00" and "0.25" give "3.75" and "结算(3)".
                if(!isAllChecked&&orderList.size()!=0){
                    isAllChecked=true;
                    for(int i=0;i<orderList.size();i++){
                        orderList.get(i).setSelect(true);
                        fkje+=Double.parseDouble(orderList.get(i).getFkje());
                    }
                    checkedNum=orderList.size();
                    sumJe.setText(new BigDecimal(fkje).setScale(2,BigDecimal.ROUND_HALF_UP).toString());
                    btnTotal.setText("结算("+orderList.size()+")");
                    btnAllChecked.setText("取消");
                    orderAdapter.notifyUpdate();
                }else {
                    // Also reached on an empty list, so a tap with nothing loaded only resets the
                    // counters and labels.
                    isAllChecked=false;
                    for(int i=0;i<orderList.size();i++){
                        orderList.get(i).setSelect(false);
                    }
                    checkedNum=0;
                    sumJe.setText("0.00");
                    btnTotal.setText("结算(0)");
                    btnAllChecked.setText("全选");
                    orderAdapter.notifyUpdate();
                }
            }
        });
        btnTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // checkedNum guards the popup. With nothing selected, only a toast is shown.
                if(checkedNum==0){
                    Toast.makeText(getActivity(),"请选择订单",Toast.LENGTH_SHORT).show();
                }else{
                    List<Order> selectedList=new ArrayList<>();
                    for (Order order : orderList) {
                        if (order.isSelect()) {
                            selectedList.add(order);
                        }
                    }
                    boolean flag=true;
                    // Each selected order is compared with the first one. A single mismatch blocks
                    // settling, because one payment goes to a single nsrsbh.
                    for(int i=0;i<selectedList.size();i++){
                        if(!selectedList.get(0).getNsrsbh().equals(selectedList.get(i).getNsrsbh())){
                            flag=false;
                        }
                    }
                    if(flag==false){
                        Toast.makeText(getActivity(),"请选择同一个客户的订单进行结算",Toast.LENGTH_SHORT).show();
                    }else {
                        showPopFormBottom(view);
                    }
                }
            }
        });
        wjfOrderSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                orderRequest(user_info,"0","","");
                orderAdapter.notifyUpdate();
                wjfOrderSwipeRefresh.setRefreshing(false);
            }
        });

        // Loads pages as the user scrolls. Each time, it compares the adapter's item count with
        // the last visible position.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int itemSum = orderAdapter.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                Log.d(TAG,"已加载item的总数: "+itemSum);
                Log.d(TAG,"最后显示的item: "+lastVisibleItem);
                //当已加载元素等于最后一个可见时，就加载下一页元素
                if (!orderAdapter.isLoading()&&orderAdapter.isHasMore() && itemSum == (lastVisibleItem + 1)&&itemSum!=1) {
                    Log.d(TAG, "onScrolled: 加载下一页");
                    pageIndex=pageIndex+1;
                    orderRequest(user_info,String.valueOf(pageIndex),khsh,khmc);
                    // Marks a load as running so further scroll events don't request the same page
                    // again before COMPLETED clears the flag.
                    orderAdapter.setLoading(true);
                }
            }
        });

        searchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only stores the filter; the request is sent when the search icon is tapped. Text
                // that CommonUtils.includeChineseStr accepts goes to khmc, and any other text goes
                // to khsh.
                String text=searchContent.getText().toString();
                if ("".equals(text)){
                    khsh="";
                    khmc="";
                    isSearch=false;
                }else {
                    if(CommonUtils.includeChineseStr(text)){
                        khmc=text;
                        khsh="";
                    }else{
                        khmc="";
                        khsh=text;
                    }
                    isSearch=true;
                }
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts page 0 with the current filters and clears the selection counters and
                // labels for the new result set.
                orderRequest(user_info,"0",khsh,khmc);
                isSearch=true;
                pageIndex=0;
                checkedNum=0;
                isAllChecked=false;
                sumJe.setText("0.00");
                btnTotal.setText("结算(0)");
                btnAllChecked.setText("全选");
                // A fresh dialog is created for each search, and the COMPLETED message closes it.
                orderLoadDialog =new ProgressDialog(getActivity());
                orderLoadDialog.setMessage("加载中...");
                orderLoadDialog.setCancelable(true);
                orderLoadDialog.setCanceledOnTouchOutside(false);
                orderLoadDialog.show();
            }
        });
    }

    /**
     * The radio buttons come from the popup layout, not from the fragment layout.
     */
    private void findPopView(View view){
        xjzfRbtn=view.findViewById(R.id.xjzf);
        wxzfRbtn=view.findViewById(R.id.wxzf);
        zfbRbtn=view.findViewById(R.id.zfb);
    }

    private void initRefreshLayout(){
        wjfOrderSwipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light
        );
        // Registers the fragment's own onRefresh, defined at the end of the class.
        wjfOrderSwipeRefresh.setOnRefreshListener(this);
    }

    private void initRecyclerView(){
        // The second argument is passed to OrderAdapter as true. The fragment receives item clicks
        // and checkbox clicks through the two listener interfaces.
        orderAdapter = new OrderAdapter(orderList,true);
        orderAdapter.setItemClickListener(this);
        orderAdapter.setItemCheckBoxListener(this);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(orderAdapter);
        Log.d(TAG, "initRecyclerView: recyclerView初始化完成");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Posts the list query on a new thread. The reply goes to showResponse, which decides between
     * replacing and appending by the field pageIndex, not by the string passed in here.
     */
    public void orderRequest(String user_info, String pageIndex,String khsh,String khmc){
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client=new OkHttpClient();
                // Sends the page, the page size, fixed ddzt, zfzt and czly values, the user and
                // both search filters as form fields.
                RequestBody requestBody=new FormBody.Builder()
                        .add("pageIndex",pageIndex)
                        .add("pageSize",String.valueOf(PAGE_SIZE))
                        .add("ddzt","1")
                        .add("zfzt","18")
                        .add("czly","5")
                        .add("user",user_info)
                        .add("khsh",khsh)
                        .add("khmc",khmc)
                        .build();
                Request request=new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/phonehtml/getOrderList")
                        .post(requestBody)
                        .build();
                try {
                    Response response=client.newCall(request).execute();
                    // The body is read on the background thread, and the parsed result is handed
                    // to the UI through the handler. A failed request, or a reply that is no JSON,
                    // is handled as no reply: showResponse(null).
                    String json=response.body().string();
                    Log.d(TAG, "run: 第"+pageIndex+"页");
                    Log.d(TAG,"getOrderList: "+json);
                    showResponse(json);
                } catch (IOException | JsonParseException e) {
                    e.printStackTrace();
                    showResponse(null);
                }
            }
                    }).start();
    }

    /**
     * Runs on the request thread, and changes orderList on the main thread: it is replaced only
     * when pageIndex is 0 and is appended to otherwise. Fewer than PAGE_SIZE rows, e.g. 7 of 10,
     * marks the last page. No reply, or another code than "0000", shows a message.
     */
    private void showResponse(String json){
        Gson gson=new Gson();
        HttpRes httpRes=gson.fromJson(json,HttpRes.class);
        if(httpRes!=null&&"0000".equals(httpRes.getCode())){
            Data data=gson.fromJson(httpRes.getData(),Data.class);
            // orderList backs the adapter, so it is changed on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Page 0 replaces the list, and later pages append. For example, a refresh
                    // resets pageIndex to 0, so the old rows are cleared first.
                    if(pageIndex==0){
                        orderList.clear();
                    }
                    // A short page, such as 7 rows of 10, turns off hasMore, and onScrolled stops
                    // requesting further pages.
                    if(data.getOrderList().size()<PAGE_SIZE){
                        orderAdapter.setHasMore(false);
                        orderList.addAll(data.getOrderList());
                    }else {
                        orderAdapter.setHasMore(true);
                        orderList.addAll(data.getOrderList());
                    }
                }
            });
            Log.d(TAG, "showResponse: 获取到加载数据");
            // Sent after the post on the same handler, so the list is already updated when
            // COMPLETED calls notifyUpdate.
            Message message=new Message();
            message.what=COMPLETED;
            handler.sendMessage(message);
        }else{
            // called from the request thread, so the toast is posted to the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(),httpRes==null?"加载失败":httpRes.getMsg(),Toast.LENGTH_SHORT).show();
                    // 未加载的下一页在下次上拉时重新请求
                    if(pageIndex>0){
                        pageIndex--;
                    }
                    // Clears the loading state and dialog even when the load failed.
                    handler.sendEmptyMessage(COMPLETED);
                }
            });
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
        // Opens the detail screen of the tapped order, passing only its ddh.
        intent.putExtra("ddh",orderList.get(position).getDdh());
        startActivity(intent);
    }

    @Override
    public void onItemCheckBoxClick(int position) {
        // Toggles one order and adjusts checkedNum by one. The sum is then recomputed from every
        // selected order rather than by adding or subtracting the tapped one.
        if(orderList.get(position).isSelect()){
            orderList.get(position).setSelect(false);
            checkedNum=checkedNum-1;
        }else{
            orderList.get(position).setSelect(true);
            checkedNum=checkedNum+1;
        }
        Double fkje=new Double("0");
        for(int i=0;i<orderList.size();i++){
           if(orderList.get(i).isSelect()){
               fkje=fkje+Double.parseDouble(orderList.get(i).getFkje());
           }
        }
        // Shows the sum rounded half-up to two places, together with the count on the settle
        // button.
        sumJe.setText(new BigDecimal(fkje).setScale(2,BigDecimal.ROUND_HALF_UP).toString());
        btnTotal.setText("结算("+checkedNum+")");
        orderAdapter.notifyUpdate();
    }

    /**
     * Shows the payment popup at the bottom of the view with id wjf_win, passing the click
     * listener and the total currently displayed. The activity window stays dimmed until the popup
     * is dismissed.
     */
    public void showPopFormBottom(View parent) {
        ZffsPopWin zffsPopWin = new ZffsPopWin(zffsPop.getContext(), onClickListener,sumJe.getText().toString());
        zffsPopWin.showAtLocation((View) parent.findViewById(R.id.wjf_win), Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.5f);

        zffsPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popwindow消失时，恢复透明度
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window. 0.5 dims the window behind the popup, and 1
     * restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
        lp.alpha=bgAlpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Sends a cash batch payment on a new thread. The reply body, or null when the request fails,
     * goes to showXjzfResponse.
     */
    public void payByXj(String khsh,String ddhs){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_info=getActivity().getSharedPreferences("data",Context.MODE_PRIVATE).getString("user_info","");
                OkHttpClient client=new OkHttpClient();
                // The nsrsbh passed in as khsh is sent as customer_id, next to a fixed zffs and
                // czly and the JSON order array.
                RequestBody requestBody=new FormBody.Builder()
                        .add("customer_id",khsh)
                        .add("zffs","7")
                        .add("czly","5")
                        .add("order",ddhs)
                        .add("user",user_info)
                        .build();
                Request request=new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/phonehtml/batchPay")
                        .post(requestBody)
                        .build();
                try {
                    // Logged before and after the call, so a payment whose reply never arrives
                    // still leaves a trace.
                    logSys.info("订单"+ddhs+"使用现金支付");
                    logData.info("订单"+ddhs+"使用现金支付");
                    Response response=client.newCall(request).execute();
                    String payRes=response.body().string();
                    logSys.info("订单"+ddhs+"使用现金支付，返回结果"+payRes);
                    logData.info("订单"+ddhs+"使用现金支付，返回结果"+payRes);
                    showXjzfResponse(payRes);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 没有回复，提示支付失败
                    showXjzfResponse(null);
                }
            }
        }).start();
    }

    /**
     * Asks the server for a WeChat or Alipay QR code on a new thread, using the request map built
     * by the confirm button.
     */
    public void payByHxjh(String data){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String user_info=getActivity().getSharedPreferences("data",Context.MODE_PRIVATE).getString("user_info","");
                Gson gson=new Gson();
                // userid and username come from the stored user_info JSON parsed as UserInfo.
                UserInfo userInfo=gson.fromJson(user_info,UserInfo.class);
                Map<String,String> req=gson.fromJson(data,Map.class);
                OkHttpClient client=new OkHttpClient();
                RequestBody requestBody=new FormBody.Builder()
                        .add("ddh",req.get("ddh"))
                        .add("fkje",req.get("fkje"))
                        .add("ddmc",req.get("ddmc"))
                        .add("ddms",req.get("ddms"))
                        .add("zffs",req.get("zffs"))
                        .add("qy",req.get("qy"))
                        .add("czly","5")
                        .add("ddhs",req.get("ddhs"))
                        .add("userid",userInfo.getUserId())
                        .add("username", userInfo.getUserName())
                        .build();
                Request request=new Request.Builder()
                        .url(ServerUrl.REQUEST_URL + "/pay/aisinopaySmzfGetCodeUrl")
                        .post(requestBody)
                        .build();
                try {
                    logSys.info("订单"+req.get("ddh")+"使用聚合支付"+req.get("zffs"));
                    logSys.info("ddhs为"+req.get("ddhs"));
                    logData.info("订单"+req.get("ddh")+"使用聚合支付"+req.get("zffs"));
                    logData.info("ddhs为"+req.get("ddhs"));
                    Response response=client.newCall(request).execute();
                    String res=response.body().string();
                    logSys.info("订单"+req.get("ddh")+"使用聚合支付，返回结果"+res);
                    logData.info("订单"+req.get("ddh")+"使用聚合支付，返回结果"+res);
                    // The original request JSON is passed back with the reply so that the handler
                    // can forward the order fields to PayActivity.
                    showHxjhzfResponse(data,res);
                } catch (IOException e) {
                    e.printStackTrace();
                    // 没有回复，关闭进度框并提示获取失败
                    showHxjhzfResponse(data,null);
                }
            }
        }).start();
    }

    /**
     * Hands the cash reply, or null, to the main thread as XJZFRES.
     */
    private void showXjzfResponse(String json){
        Message message=new Message();
        message.what= XJZFRES;
        message.obj=json;
        handler.sendMessage(message);
    }

    /**
     * Wraps the request and the reply into a single JSON string, because a Message carries only
     * one obj. The handler unpacks both.
     */
    private void showHxjhzfResponse(String req,String res){
        Gson gson=new Gson();
        Map<String,String> resMap=new HashMap<>();
        resMap.put("req",req);
        resMap.put("res",res);
        String json=gson.toJson(resMap);
        Message message=new Message();
        message.what=HXJHZFRES;
        message.obj=json;
        handler.sendMessage(message);
    }

    @Override
    public void onRefresh() {
        // Resets the paging, the selection, the sum and the labels before asking for page 0 again
        // with the current filters.
        Log.d(TAG, "onRefresh: 上拉加载");
        wjfOrderSwipeRefresh.setRefreshing(true);
        // Turns paging back on, which a short last page may have turned off.
        orderAdapter.setHasMore(true);
        pageIndex = 0;
        checkedNum=0;
        isAllChecked=false;
        lastVisibleItem=0;
        sumJe.setText("0.00");
        btnTotal.setText("结算(0)");
        btnAllChecked.setText("全选");
        // The spinner keeps running until the COMPLETED message stops it.
        orderRequest(user_info,"0",khsh,khmc);
    }
}
