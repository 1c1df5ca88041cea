/*
 * Checks the two ways out of the home screen. Tapping each grid entry starts the screen for that
 * position. Back asks for confirmation: cancelling leaves every open screen alone, and confirming
 * finishes them all.
 */
package com.norridex.yhglpt;

import static com.norridex.yhglpt.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.norridex.yhglpt.gdcl.activity.DispatchActivity;
import com.norridex.yhglpt.jfgl.activity.JfglActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachFunctionOpensItsScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        RecyclerView functions = main.findViewById(R.id.recycler_view);
        Class<?>[] screens = {JfglActivity.class, DispatchActivity.class};
        for (int i = 0; i < screens.length; i++) {
            row(functions, i).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // start caused by its own click, and position i must map to screens[i].
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backAsksBeforeClosingEveryOpenScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // A second open screen shows that confirming also closes screens other than the one that
        // got the back key.
        DispatchActivity dispatch = Robolectric.setupActivity(DispatchActivity.class);

        main.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the dismissal that the button click posted, so the dialog and finishing state can
        // be checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());
        assertFalse(dispatch.isFinishing());

        // The cancelled dialog left everything open, so a new dialog is raised to test the
        // confirming branch.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertTrue(dispatch.isFinishing());
    }
}
