/*
 * Opens the dispatch screen and checks its two tab labels. Then, on the order-number tab, it
 * checks that row 0 shows order 100100 with its details hidden, and that the open button first
 * shows the details and then hides them.
 */
package com.norridex.yhglpt.gdcl.activity;

import static com.norridex.yhglpt.TestSupport.fragment;
import static com.norridex.yhglpt.TestSupport.list;
import static com.norridex.yhglpt.TestSupport.row;
import static com.norridex.yhglpt.TestSupport.text;
import static com.norridex.yhglpt.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norridex.yhglpt.R;
import com.norridex.yhglpt.gdcl.fragment.DispatchIdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    @Test
    public void opensWithTheEntryWhoseDetailsTheOpenButtonShowsAndHides() {
        DispatchActivity activity = Robolectric.setupActivity(DispatchActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tab_gdcl);
        assertEquals("派工状态", tabs.getTabAt(0).getText().toString());
        assertEquals("派工单号", tabs.getTabAt(1).getText().toString());

        RecyclerView list = list(fragment(activity, DispatchIdFragment.class));
        // row scrolls to the position and returns whichever view holds it at that moment, so each
        // step below fetches the row again rather than keeping one view.
        assertEquals("100100", text(row(list, 0), R.id.text_dispatch_id));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.hide_content).getVisibility());
        row(list, 0).findViewById(R.id.btn_dispatch_open).performClick();
        // waitFor runs the main looper between checks, so the first click's effect has settled
        // before the second click toggles it back.
        waitFor(() -> row(list, 0).findViewById(R.id.hide_content).getVisibility() == View.VISIBLE);
        row(list, 0).findViewById(R.id.btn_dispatch_open).performClick();
        waitFor(() -> row(list, 0).findViewById(R.id.hide_content).getVisibility() == View.GONE);
    }
}
