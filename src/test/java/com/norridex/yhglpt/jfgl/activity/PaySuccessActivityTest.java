/*
 * Checks the title of the pay success screen. It also checks that the screen's back button starts
 * JfglActivity and finishes the success screen, so the success screen does not stay behind the
 * order list.
 */
package com.norridex.yhglpt.jfgl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norridex.yhglpt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessActivityTest {

    @Test
    public void backButtonOpensJfglAndClosesItself() {
        PaySuccessActivity activity = Robolectric.setupActivity(PaySuccessActivity.class);
        assertEquals("支付完成", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());

        activity.findViewById(R.id.btn_back_jfgl).performClick();

        // Only the target class of the started intent is checked, not its extras or flags.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JfglActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
