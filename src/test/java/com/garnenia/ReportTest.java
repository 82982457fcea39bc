/*
 * Drives the report list, report detail, rating editor and the me tab against StubServer, which
 * setUp starts or reuses before each test. Reports are made directly over HTTP with
 * TestSupport.report for a fresh user, and then the screens are opened. The main looper is idled
 * or polled with waitFor until the server's answers reach the views. The tab and list helpers open
 * a new MainActivity on a named tab and wait for an exact row count, so each check runs only after
 * the page it expects has arrived.
 */
package com.garnenia;

import static com.garnenia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnenia.bean.User;
import com.garnenia.tongan.JbDetailActivity;
import com.garnenia.tongan.JbDetailEditActivity;
import com.garnenia.tongan.MainActivity;
import com.garnenia.tongan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jsd.lib.photopreview.ActivityPhotoPreView;

/**
 * 我的举报、举报详情、评价、我的（对着服务器替身）
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * The Robolectric application, used as the context for saving each new user and for building
     * detail intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before every test because each Robolectric sandbox needs the server check and a
        // fresh broadcast manager singleton.
        startServer();
    }

    /**
     * Each call builds a new MainActivity. Idling after the tab switch lets the fragment attach
     * before callers look up its views.
     */
    private static MainActivity tab(String title) {
        MainActivity m = open(MainActivity.class);
        m.mTabHost.setCurrentTabByTag(title);
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    /**
     * Polls until the adapter holds exactly rows items. For example, after eleven reports the
     * first page shows 10, and a later wait for 11 proves that a second page was appended.
     */
    private static ListView list(MainActivity m, int rows) {
        ListView list = m.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void myReportsPageByTenAndAdoptedFilterShowsEmptyView() {
        User user = newUser(app);
        // Eleven is one more than the page of ten, so a second page exists to load.
        for (int i = 0; i < 11; i++) {
            report(user);
        }
        MainActivity m = tab("查违法");
        ListView list = list(m, 10);
        // Selecting row 9, the last of the first page, and idling puts the list at its end. The
        // upward drag (negative dy) then loads the next page.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(m.findViewById(R.id.refreshView), -400);
        list(m, 11);
        // 换时间筛选后答复未到（断网）：列表已清空
        offline(() -> {
            click(m, R.id.ll_date);
            ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_jb_sj)).performItemClick(null, 1, 1);
            return null;
        });
        assertEquals("今年", text(m, R.id.btn_wfsj));
        assertEquals(0, list.getCount());
        click(m, R.id.ll_zt);
        ListView states = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_jb_sj);
        // Position 3 of the state popup is the adopted filter. The new reports are all still
        // pending review, so the reply has no rows and the empty view appears.
        states.performItemClick(null, 3, 3);
        assertEquals("已采纳", text(m, R.id.btn_wfzt));
        waitFor(() -> m.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void detailShowsReportAndOpensPhotoPreviewAtItsIndex() {
        // An id of 0 exercises the unknown-record toast before the real report is opened from the
        // list.
        report(newUser(app));
        open(JbDetailActivity.class, new Intent(app, JbDetailActivity.class).putExtra("wfid", "0"));
        waitToast("举报记录不存在");
        MainActivity m = tab("查违法");
        list(m, 1).performItemClick(null, 0, 0);
        JbDetailActivity d = openNext(m, JbDetailActivity.class);
        waitFor(() -> text(d, R.id.tv_jb_detail_zt).equals("待审核"));
        // The pending state is drawn in blue.
        assertEquals(Color.BLUE, ((TextView) d.findViewById(R.id.tv_jb_detail_zt)).getCurrentTextColor());
        assertEquals("同安区环城西路88号", text(d, R.id.tv_jb_detail_wfdz));
        // Clicking the rating bar before any rating exists only shows a hint toast and opens
        // nothing.
        click(d, R.id.rb_pjfs);
        assertEquals("请点击右上角图标发表评价", toast());
        // The second photo view starts the preview at index 1 with all three photo URLs, since
        // report uploads wftp1 to wftp3.
        click(d, R.id.iv_jb_detail_wftp2);
        Intent preview = shadowOf(d).getNextStartedActivity();
        assertEquals(ActivityPhotoPreView.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("index", -1));
        assertEquals(3, preview.getStringArrayListExtra("photoUrls").size());
    }

    @Test
    public void rateRefusesEmptyTextThenDetailShowsRating() {
        Intent intent = new Intent(app, JbDetailActivity.class).putExtra("wfid", report(newUser(app)));
        JbDetailActivity d = open(JbDetailActivity.class, intent);
        View edit = d.findViewById(R.id.ivBaseRight);
        // The top-right edit icon becomes visible once the detail has loaded with no rating yet.
        // It turns GONE after a successful rating.
        waitFor(() -> edit.getVisibility() == View.VISIBLE);
        edit.performClick();
        JbDetailEditActivity e = openNext(d, JbDetailEditActivity.class);
        // Submitting with empty text is refused before anything is sent.
        click(e, R.id.bn_submit);
        assertEquals("评价内容不能为空", toast());
        ((RatingBar) e.findViewById(R.id.ratingbar)).setRating(4);
        type(e, R.id.et_pj, "处理及时");
        click(e, R.id.bn_submit);
        waitToast("评价成功");
        waitFor(() -> edit.getVisibility() == View.GONE);
        assertEquals("处理及时", text(d, R.id.tv_pjnr));
        // A fresh detail activity built from the same intent proves that the rating and the text
        // were stored by the server, not only shown on the old screen.
        JbDetailActivity again = open(JbDetailActivity.class, intent);
        waitFor(() -> text(again, R.id.tv_pjnr).equals("处理及时"));
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb_pjfs)).getRating(), 0);
    }

    @Test
    public void meShowsCountsAndStateAndPullReloads() {
        User user = newUser(app);
        report(user);
        MainActivity m = tab("我的");
        // The null check covers the time before the me fragment's view exists.
        waitFor(() -> m.findViewById(R.id.tv_me_wftotal) != null && text(m, R.id.tv_me_wftotal).equals("1"));
        assertEquals(user.getMobile(), text(m, R.id.tv_me_sjhm));
        assertEquals("1", text(m, R.id.tv_me_thisMonth_wftotal));
        assertEquals("0", text(m, R.id.tv_me_lastMonth_wftotal));
        // One report and none adopted give an adoption rate of 0.0%.
        assertEquals("0.0%", text(m, R.id.tv_me_wfcnl));
        assertEquals("0", text(m, R.id.tv_me_bonustotal));
        assertEquals("待审核", text(m, R.id.tv_me_shzt));
        // 0xff0000ff is opaque blue, the same value as Color.BLUE used for the pending state in
        // the detail test.
        assertEquals(0xff0000ff, ((TextView) m.findViewById(R.id.tv_me_shzt)).getCurrentTextColor());
        // The second report is made directly on the server, so the count changes only after the
        // downward pull refreshes it. Idling one second lets the refresh's delayed work run.
        report(user);
        pull(m.findViewById(R.id.refreshView), 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> text(m, R.id.tv_me_wftotal).equals("2"));
    }
}
