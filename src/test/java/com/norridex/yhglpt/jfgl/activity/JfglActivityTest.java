/*
 * Opens the payment screen with a signed-in user and checks its two tab labels. It also checks
 * that every tab view has the same left and right margin, that both tabs share one width, and that
 * the back arrow finishes the screen.
 */
package com.norridex.yhglpt.jfgl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.stub.BackendStub;
import com.norridex.yhglpt.stub.SignInStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JfglActivityTest {

    @Test
    public void tabsAreEvenWithTheirMarginsAndBackArrowCloses() throws Exception {
        BackendStub.start();
        SignInStub.signIn(RuntimeEnvironment.getApplication(), "u001", "张三");
        JfglActivity activity = Robolectric.setupActivity(JfglActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_jfgl);
        assertEquals("未缴费订单", tabs.getTabAt(0).getText().toString());
        assertEquals("已缴费订单", tabs.getTabAt(1).getText().toString());
        // The TabLayout's first child is the strip whose children are the tab views themselves.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        // The expected margin is 11 dp in pixels, cut down by the int cast: at density 1.5 that is
        // 16.5, which becomes 16.
        int margin = (int) (activity.getResources().getDisplayMetrics().density * 11); // TAB_MARGIN_DIP
        for (int i = 0; i < 2; i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            assertEquals(margin, params.leftMargin);
            assertEquals(margin, params.rightMargin);
        }
        View first = strip.getChildAt(0);
        assertTrue(first.getWidth() > 0);
        // The width is first checked to be above zero, so two tabs that were never laid out cannot
        // pass as equal.
        assertEquals(first.getWidth(), strip.getChildAt(1).getWidth());

        activity.findViewById(R.id.back_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
