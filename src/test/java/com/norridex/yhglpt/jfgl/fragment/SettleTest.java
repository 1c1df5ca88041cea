/*
 * Tests settling unpaid orders from the first tab of JfglActivity. Ticking rows updates the count
 * and the sum, and the settle button refuses an empty choice or orders from two customers. The
 * popup then leads either to cash payment or to a QR screen that polls the back end. The
 * BackendStub handle scripts failures, marks orders paid and reports poll counts and customer
 * points, so each step of a payment can be checked from outside the app.
 */
package com.norridex.yhglpt.jfgl.fragment;

import static com.norridex.yhglpt.TestSupport.fragment;
import static com.norridex.yhglpt.TestSupport.list;
import static com.norridex.yhglpt.TestSupport.row;
import static com.norridex.yhglpt.TestSupport.rows;
import static com.norridex.yhglpt.TestSupport.text;
import static com.norridex.yhglpt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.jfgl.activity.JfglActivity;
import com.norridex.yhglpt.jfgl.activity.PayActivity;
import com.norridex.yhglpt.jfgl.activity.PaySuccessActivity;
import com.norridex.yhglpt.stub.BackendStub;
import com.norridex.yhglpt.stub.SignInStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettleTest {

    /**
     * Taxpayer number of the customer who owns unpaid row 0, order DD2026110001.
     */
    private static final String CUSTOMER_A = "911100001000000001";

    private BackendStub backend;
    private JfglActivity activity;
    private View page;
    private RecyclerView unpaid;

    @Before
    public void open() throws Exception {
        backend = BackendStub.start();
        SignInStub.signIn(RuntimeEnvironment.getApplication(), "u001", "张三");
        activity = Robolectric.setupActivity(JfglActivity.class);
        page = fragment(activity, WjfOrderFragment.class).getView();
        unpaid = list(fragment(activity, WjfOrderFragment.class));
        waitFor(() -> rows(unpaid) == 11);
    }

    private void tick(int position) {
        row(unpaid, position).findViewById(R.id.checkbox).performClick();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
    }

    /** Settles the ticked orders: the popup opens, the method (if any) is chosen, then 确认. */
    private View settle(int method) {
        click(R.id.btn_total);
        // The latest popup window is the one btn_total just opened; a refused settle opens none,
        // which settlingIsRefusedWithoutOrdersOrAcrossCustomers checks.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A method of 0 means none is chosen, which lets a test confirm without a payment method.
        if (method != 0) {
            popup.findViewById(method).performClick();
        }
        popup.findViewById(R.id.btn_qrzf).performClick();
        return popup;
    }

    private Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        // Starts are read from the application shadow because they may come from PayActivity
        // rather than JfglActivity. The loop polls because each start follows a reply handled on
        // the main looper.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    @Test
    public void tickingRowsAndSelectAllUpdateCountAndSum() {
        tick(0);
        tick(1);
        assertEquals("结算(2)", text(page, R.id.btn_total));
        // Row 0 is 620.50 and row 1 is 300.50, so both together give 921.00; unticking row 1
        // leaves 620.50.
        assertEquals("921.00", text(page, R.id.sum_je));
        tick(1);
        assertEquals("结算(1)", text(page, R.id.btn_total));
        assertEquals("620.50", text(page, R.id.sum_je));

        click(R.id.all_checked);
        // Select all ticks the 10 orders of the first page, summing 2482.00, and changes its own
        // label to 取消; a second click clears everything back to 0 orders and 0.00.
        assertEquals("结算(10)", text(page, R.id.btn_total));
        assertEquals("2482.00", text(page, R.id.sum_je));
        assertEquals("取消", text(page, R.id.all_checked));
        click(R.id.all_checked);
        assertEquals("结算(0)", text(page, R.id.btn_total));
        assertEquals("0.00", text(page, R.id.sum_je));
    }

    @Test
    public void settlingIsRefusedWithoutOrdersOrAcrossCustomers() {
        click(R.id.btn_total);
        assertEquals("请选择订单", ShadowToast.getTextOfLatestToast());

        tick(0);
        // Rows 0 and 7 belong to different customers, so the settle is refused before any popup
        // opens.
        tick(7);
        click(R.id.btn_total);
        assertEquals("请选择同一个客户的订单进行结算", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void confirmingWithoutAMethodAsksForOne() {
        tick(0);
        View popup = settle(0);
        assertEquals("¥620.50", text(popup, R.id.zfje));
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cashPaysTheOrdersAndOpensPaySuccess() {
        tick(0);
        tick(1);
        settle(R.id.xjzf);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请确认使用现金支付", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Cash payment starts PaySuccessActivity only after the dialog is confirmed.
        started(PaySuccessActivity.class);

        // After paying, a refresh removes the paid orders, so DD2026110003 comes first. The
        // view-holder check keeps the test from reading a row that is not laid out yet.
        fragment(activity, WjfOrderFragment.class).onRefresh();
        waitFor(() -> unpaid.findViewHolderForAdapterPosition(0) != null
                && "DD2026110003".equals(text(unpaid.getChildAt(0), R.id.ddh)));
    }

    @Test
    public void cashPaymentCutOffByTheNetworkIsToldAsFailed() {
        // A null reply drops the connection on the next batchPay call, and the payment must end in
        // a 支付失败 toast.
        backend.answerNext("/phonehtml/batchPay", null);
        tick(0);
        settle(R.id.xjzf);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private ActivityController<PayActivity> openPayScreen() {
        tick(0);
        settle(R.id.wxzf);
        // Choosing wxzf starts PayActivity; building it from that exact intent gives it the order
        // data that the checks below read.
        return Robolectric.buildActivity(PayActivity.class, started(PayActivity.class)).setup();
    }

    @Test
    public void qrCodeIsPolledUntilPaidThenAddsPointsAndOpensPaySuccess() {
        PayActivity pay = openPayScreen().get();
        assertEquals("税控服务费订单", text(pay, R.id.ddmc));
        assertEquals("北京甲科技有限公司", text(pay, R.id.nsrmc));
        assertEquals(CUSTOMER_A, text(pay, R.id.nsrsbh));
        assertEquals("DD2026110001", text(pay, R.id.ddh));
        assertEquals("¥620.50", text(pay, R.id.fkzje));
        assertNotNull(((ImageView) pay.findViewById(R.id.ewm)).getDrawable());

        // One poll while the order is unpaid must leave the QR screen open.
        waitFor(() -> backend.pay().queries("DD2026110001") == 1);
        assertFalse(pay.isFinishing());

        // Once the order is paid, the next poll must start PaySuccessActivity, finish the QR
        // screen and add 620 points for the ¥620.50 paid.
        backend.pay().markPaid("DD2026110001");
        started(PaySuccessActivity.class);
        assertTrue(pay.isFinishing());
        waitFor(() -> backend.points(CUSTOMER_A) == 620);
    }

    @Test
    public void overlappingPollsOfAPaidCodeAddPointsAndOpenPaySuccessOnce() throws Exception {
        PayActivity pay = openPayScreen().get();
        backend.pay().markPaid("DD2026110001");
        // Two polls fired together after payment must still add the points only once and start
        // only one success screen. The sleep and the idle give any second reply time to act before
        // the checks run.
        pay.getPayResRequest("DD2026110001", "wx");
        pay.getPayResRequest("DD2026110001", "wx");
        started(PaySuccessActivity.class);
        waitFor(() -> backend.points(CUSTOMER_A) > 0);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(620, backend.points(CUSTOMER_A));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void leavingTheQrCodeScreenStopsPolling() throws Exception {
        ActivityController<PayActivity> pay = openPayScreen();
        pay.get().findViewById(R.id.back_img).performClick();
        assertTrue(pay.get().isFinishing());
        pay.pause().stop().destroy();
        // Not a single query for the order during four seconds after the screen is destroyed shows
        // that leaving the screen stopped polling before its first query.
        Thread.sleep(4000);
        assertEquals(0, backend.pay().queries("DD2026110001"));
    }
}
