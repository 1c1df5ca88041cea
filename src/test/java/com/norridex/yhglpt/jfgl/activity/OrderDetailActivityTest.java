/*
 * Opens the order detail screen for an order number the back end does not know. It checks that the
 * back end's own msg, not a fixed text, reaches the user as a toast.
 */
package com.norridex.yhglpt.jfgl.activity;

import static com.norridex.yhglpt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.norridex.yhglpt.stub.BackendStub;
import com.norridex.yhglpt.stub.SignInStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Test
    public void unknownOrderShowsTheBackEndsMessage() throws Exception {
        BackendStub.start();
        SignInStub.signIn(RuntimeEnvironment.getApplication(), "u001", "张三");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("ddh", "DD0000000000");
        Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        // The request runs on its own thread and hands its result to the main looper, so the test
        // waits for the toast while waitFor runs that looper.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
    }
}
