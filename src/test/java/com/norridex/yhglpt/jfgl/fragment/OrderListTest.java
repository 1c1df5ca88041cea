/*
 * Drives both order tabs of JfglActivity against BackendStub. It covers paging by scrolling to the
 * end, search by taxpayer number or by name, the empty view, failed next pages, failed refreshes
 * and opening an order's detail. Each test starts from the unpaid tab with its first page loaded.
 * answerNext scripts only the next reply on the order list path, so one failure is tested at a
 * time.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.jfgl.activity.JfglActivity;
import com.norridex.yhglpt.jfgl.activity.OrderDetailActivity;
import com.norridex.yhglpt.stub.BackendStub;
import com.norridex.yhglpt.stub.SignInStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * In FAILURES, each pair is a scripted reply and the toast it must cause. Only the well-formed
     * error reply shows its own msg; a dropped connection (null), an empty body and an HTML page
     * all fall back to 加载失败.
     */
    private static final String ORDER_LIST = "/phonehtml/getOrderList";
    /** Replies that are no page: a dropped connection, an error code, an empty body, an error page. */
    private static final String[][] FAILURES = {{null, "加载失败"},
            {"{\"code\":\"0009\",\"msg\":\"服务繁忙\"}", "服务繁忙"}, {"", "加载失败"}, {"<html>502</html>", "加载失败"}};

    private BackendStub backend;
    private JfglActivity activity;
    private RecyclerView unpaid;

    @Before
    public void open() throws Exception {
        backend = BackendStub.start();
        SignInStub.signIn(RuntimeEnvironment.getApplication(), "u001", "张三");
        activity = Robolectric.setupActivity(JfglActivity.class);
        unpaid = list(fragment(activity, WjfOrderFragment.class));
        // setupActivity returns before the first page comes back from its thread, so the test
        // waits for the 11 rows.
        waitFor(() -> rows(unpaid) == 11);
    }

    private JfOrderFragment paidTab() {
        ((TabLayout) activity.findViewById(R.id.tab_jfgl)).getTabAt(1).select();
        JfOrderFragment paidTab = fragment(activity, JfOrderFragment.class);
        // The paid tab loads its own page when it is selected and reports 4 rows;
        // paidTabListsOnlyPaidOrders checks the first 3 of them.
        waitFor(() -> rows(list(paidTab)) == 4);
        return paidTab;
    }

    private void search(String content) {
        search(fragment(activity, WjfOrderFragment.class).getView(), content);
    }

    private void search(View page, String content) {
        ((EditText) page.findViewById(R.id.search_content)).setText(content);
        page.findViewById(R.id.img_search).performClick();
    }

    @Test
    public void unpaidTabListsFirstPageThenNextOnScrollingToItsEnd() {
        assertEquals(11, rows(unpaid));
        // Scrolling far past the end reaches the last row and loads the next page, which grows the
        // count from 11 to 13.
        unpaid.scrollBy(0, 100000);
        waitFor(() -> rows(unpaid) == 13);
    }

    @Test
    public void searchNarrowsByTaxpayerNumberOrChineseName() {
        search("913100002000000002");
        waitFor(() -> rows(unpaid) == 6);
        // The other customer's number leaves 6 rows, with 上海乙贸易有限公司 first. The name 北京甲 leaves 8
        // rows, with CUSTOMER_A's number in the first row.
        assertEquals("上海乙贸易有限公司", text(unpaid.getChildAt(0), R.id.nsrmc));

        search("北京甲");
        waitFor(() -> rows(unpaid) == 8);
        assertEquals("911100001000000001", text(unpaid.getChildAt(0), R.id.nsrsbh));
    }

    @Test
    public void searchMatchingNothingShowsEmptyView() {
        search("无此客户");
        waitFor(() -> rows(unpaid) == 1);
        // A search with no match leaves one row, the 暂无订单 text view, so the expected count is 1,
        // not 0.
        assertEquals("暂无订单", ((android.widget.TextView) unpaid.getChildAt(0)).getText().toString());
    }

    @Test
    public void aReplyChangesTheListOnlyOnTheMainThread() throws Exception {
        unpaid.scrollBy(0, 100000);
        // The sleep gives the reply time to return while the main looper is not running; the list
        // must still show 11 rows until waitFor runs the looper.
        Thread.sleep(1000);
        assertEquals(11, rows(unpaid));
        waitFor(() -> rows(unpaid) == 13);

        JfOrderFragment paidTab = paidTab();
        search(paidTab.getView(), "无此客户");
        // Same check for a search on the paid tab: its 4 rows stay until the looper runs, and then
        // the empty view leaves 1.
        Thread.sleep(1000);
        assertEquals(4, rows(list(paidTab)));
        waitFor(() -> rows(list(paidTab)) == 1);
    }

    @Test
    public void aNextPageThatFailsIsToldAndAskedForAgainOnScrolling() {
        for (String[] failure : FAILURES) {
            backend.answerNext(ORDER_LIST, failure[0]);
            int toasts = ShadowToast.shownToastCount();
            // The failed load before this one left the list at its end, so moving up a little
            // first lets the next scroll reach the end again. A failed page must leave the 11 rows
            // unchanged.
            unpaid.scrollBy(0, -10);
            unpaid.scrollBy(0, 100000);
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
            assertEquals(11, rows(unpaid));
        }
        unpaid.scrollBy(0, -10);
        unpaid.scrollBy(0, 100000);
        // After the four failures, the unscripted reply loads the next page, which shows that
        // failures do not stop paging.
        waitFor(() -> rows(unpaid) == 13);
    }

    @Test
    public void aRefreshThatFailsIsToldAndStopsTheSpinner() {
        JfOrderFragment paidTab = paidTab();
        SwipeRefreshLayout spinner = paidTab.getView().findViewById(R.id.jf_order_swipe_refresh);
        for (String[] failure : FAILURES) {
            backend.answerNext(ORDER_LIST, failure[0]);
            int toasts = ShadowToast.shownToastCount();
            // onRefresh is called directly, as a pull gesture would call it; after each failure
            // the spinner must be off.
            paidTab.onRefresh();
            waitFor(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals(failure[1], ShadowToast.getTextOfLatestToast());
            assertFalse(spinner.isRefreshing());
        }
    }

    @Test
    public void paidTabListsOnlyPaidOrders() {
        RecyclerView paid = list(paidTab());
        for (int i = 0; i < 3; i++) {
            assertEquals("已支付", text(row(paid, i), R.id.zfzt));
        }
    }

    @Test
    public void orderDetailOpensTheOrderWithItsProductLines() {
        unpaid.getChildAt(0).findViewById(R.id.order_detail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        RecyclerView lines = detail.findViewById(R.id.recycler_view);
        // The detail screen fetches its lines by request, so the test waits until the list has an
        // adapter before reading the rows.
        waitFor(() -> lines.getAdapter() != null);

        assertEquals("DD2026110001", text(detail, R.id.ddh));
        assertEquals("共3件产品", text(detail, R.id.cpTotal));
        // The three line amounts add up to the order's total: 240.00 + 80.00 + 300.50 = 620.50,
        // the same amount SettleTest sees for unpaid row 0.
        String[][] expected = {{"12月", "¥240.00"}, {"1次", "¥80.00"}, {"1年", "¥300.50"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(row(lines, i), R.id.yxq));
            assertEquals(expected[i][1], text(row(lines, i), R.id.cpmx_je));
        }
    }
}
