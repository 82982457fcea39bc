/*
 * Wraps a 50-row ListView in a SwipyRefreshLayout sized 480×800 and drives it with
 * TestSupport.pull drags. Short drags, and drags the list can still scroll for, fire nothing. A
 * long downward pull at the top fires TOP and a long upward pull at the bottom fires BOTTOM.
 */
package jsd.lib.widget.refreshlayout;

import static com.garnenia.TestSupport.pull;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipyRefreshLayoutTest {

    @Test
    public void pullAtTopRefreshesTopAndAtBottomRefreshesBottom() {
        Context context = RuntimeEnvironment.getApplication();
        SwipyRefreshLayout layout = new SwipyRefreshLayout(context, null);
        ListView list = new ListView(context);
        String[] rows = new String[50];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        layout.addView(list);
        List<SwipyRefreshLayoutDirection> got = new ArrayList<>();
        // Each refresh appends its direction, so the final list records both the order and the
        // count of refreshes.
        layout.setOnRefreshListener(got::add);
        layOut(layout);

        pull(layout, 30);      // 太短
        // The list is at its first row and can still scroll down, so this upward pull belongs to
        // the list and fires no bottom refresh.
        pull(layout, -300);    // 列表还能往下滚
        assertEquals(0, got.size());
        list.setSelection(0);
        layOut(layout);
        pull(layout, 300);
        // Clears the refreshing state left by the TOP pull before the BOTTOM pull is tried.
        layout.setRefreshing(false);
        // Row 49 is the last of the 50. After layout the list cannot scroll further, so the upward
        // pull reaches the layout.
        list.setSelection(49);
        layOut(layout);
        pull(layout, -300);
        assertEquals(Arrays.asList(SwipyRefreshLayoutDirection.TOP, SwipyRefreshLayoutDirection.BOTTOM), got);
    }

    /**
     * Exact 480 by 800 measure specs followed by layout let the list place its rows. This runs
     * again after each setSelection so the new position takes effect.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }
}
