/*
 * Tests the location picker and the range map against StubServer. The first test opens
 * SetLocationActivity from the 拍违停 tab's address, checks the nearby list and the city-limited
 * input tips, and picks a tip so the tab shows its name and coordinates. The second relocates and
 * checks that cancelling clears the tips after a late nearby reply. The third taps
 * VioRangeActivity's map before and after its ranges load. Private fields are read by reflection
 * through field and list.
 */
package com.garnenia.tongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnenia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 定位、选地点（任务 10）和举报范围地图（任务 12）
 */
@RunWith(RobolectricTestRunner.class)
public class MapPlaceTest {

    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void pickedTipGoesBackToCameraTab() throws Exception {
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.mTabHost.setCurrentTabByTag("拍违停");
        // 打开时显示定位到的地址
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_lat) != null
                && "同安区环城西路88号".equals(((TextView) main.findViewById(R.id.tv_lat)).getText().toString()));
        TextView tvLat = main.findViewById(R.id.tv_lat);
        tvLat.performClick();
        // Clicking the address starts SetLocationActivity. Its intent is built into a real
        // activity.
        Intent it = shadowOf(main).getNextStartedActivity();
        SetLocationActivity set = Robolectric.buildActivity(SetLocationActivity.class, it).setup().get();
        // 附近 1000 米内的五个地点，近的在前
        ListView near = set.findViewById(R.id.near);
        // Waiting for exactly five rows means the nearby reply has been shown.
        TestSupport.waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 5);
        assertEquals("同安区环城西路100号", item(near, 0, R.id.tv_single));
        // 只提示本市（厦门市）的地点，泉州影视城不在其中；每次的提示替换上一次的
        ((AutoCompleteTextView) set.findViewById(R.id.et_lat)).setText("影");
        ((AutoCompleteTextView) set.findViewById(R.id.et_lat)).setText("影视城");
        // Only the tips for the second text are checked; a single row means the tips for the first
        // text didn't stay.
        ListView tips = set.findViewById(R.id.inputlist);
        TestSupport.waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        assertEquals("同安影视城", item(tips, 0, R.id.poi_field_id));
        // Picking the tip returns to the camera tab, which keeps longitude in jd and latitude in
        // wd. They are compared with a 1e-9 tolerance.
        tips.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> "同安影视城".equals(tvLat.getText().toString()));
        Fragment camera = main.getSupportFragmentManager().findFragmentByTag("拍违停");
        assertEquals(118.17, field(camera, "jd"), 1e-9);
        assertEquals(24.765, field(camera, "wd"), 1e-9);
    }

    @Test
    public void relocateFillsPlaceAndNearbyList() {
        // Opened without a user, because relocating needs no session.
        SetLocationActivity set = Robolectric.setupActivity(SetLocationActivity.class);
        set.findViewById(R.id.cxdw).performClick();
        ListView near = set.findViewById(R.id.near);
        TestSupport.waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 5);
        assertEquals("同安区环城西路88号", ((TextView) set.findViewById(R.id.tv_nowdz)).getText().toString());
        assertEquals("厦门市", ((TextView) set.findViewById(R.id.tv_city)).getText().toString());
        // 提示显示后再定位，附近地点的答复到了，再取消输入：提示列表清空
        set.findViewById(R.id.et_lat).requestFocus();
        ((AutoCompleteTextView) set.findViewById(R.id.et_lat)).setText("影视城");
        ListView tips = set.findViewById(R.id.inputlist);
        TestSupport.waitFor(() -> tips.getAdapter() != null && tips.getAdapter().getCount() == 1);
        // The adapter is kept before the second relocate. A new adapter instance marks that the
        // reply has arrived, and only then is the input cancelled.
        Object nearby = near.getAdapter();
        set.findViewById(R.id.cxdw).performClick();
        TestSupport.waitFor(() -> near.getAdapter() != nearby);
        set.findViewById(R.id.tv_cancel).performClick();
        assertEquals(0, tips.getCount());
    }

    @Test
    public void rangesDrawnAndTapShowsRange() throws Exception {
        // 范围还没答复（断网）时点地图
        VioRangeActivity early = TestSupport.offline(() -> Robolectric.setupActivity(VioRangeActivity.class));
        tap(early.findViewById(R.id.map), 0, 0);
        assertNull(early.findViewById(R.id.tv_fwmc));
        VioRangeActivity map = Robolectric.setupActivity(VioRangeActivity.class);
        // The map waits on polygonList and then checks circleList. Both are filled from the reply:
        // one circle and one polygon.
        TestSupport.waitFor(() -> !list(map, "polygonList").isEmpty());
        assertEquals(1, list(map, "circleList").size());
        assertEquals(1, list(map, "polygonList").size());
        View mapView = map.findViewById(R.id.map);
        // 地图中心即圆心
        tap(mapView, 0, 0);
        assertEquals("同安城区违停抓拍区", text(map, R.id.tv_fwmc));
        assertEquals("00:00:00-23:59:59", text(map, R.id.tv_sjfw));
        // 缩放 12 级约 34.7 米一像素：左 117、下 72 像素在工业区里
        tap(mapView, -117, 72);
        assertEquals("同安工业集中区", text(map, R.id.tv_fwmc));
        assertEquals("07:00:00-20:00:00", text(map, R.id.tv_sjfw));
        // 右 200 像素（约 7 公里）不在任何范围，信息窗关掉
        tap(mapView, 200, 0);
        assertNull(map.findViewById(R.id.tv_fwmc));
    }

    private static String item(ListView list, int i, int id) {
        // Builds the row straight from the adapter, so rows need not be laid out on screen.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(VioRangeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void tap(View v, float dx, float dy) {
        // Offsets are measured from the view's center. A down and an up at the same point with no
        // move make a tap.
        float x = v.getWidth() / 2f + dx, y = v.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static double field(Object o, String name) throws Exception {
        // Reads a private double declared on the object's own class, not on a superclass.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getDouble(o);
    }

    private static List<?> list(Object o, String name) {
        // Reflection errors become IllegalStateException, so the helper can be used inside
        // waitFor's lambda, which can't throw checked exceptions.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (List<?>) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
