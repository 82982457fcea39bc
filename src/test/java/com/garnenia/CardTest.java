/*
 * Robolectric tests for the bank card list, add, bind and unbind screens, using fresh users and
 * cards bound through bindCard, with waitFor polling until asynchronous loads settle.
 */
package com.garnenia;

import static com.garnenia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnenia.bean.User;
import com.garnenia.tongan.R;
import com.garnenia.tongan.YhkActivity;
import com.garnenia.tongan.YhkAddActivity;
import com.garnenia.tongan.YhkBindingActivity;
import com.garnenia.tongan.YhkDetailActivity;
import com.garnenia.tongan.YhkUnbindActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我的银行卡、添加绑定、解绑（对着服务器替身）
 */
@RunWith(RobolectricTestRunner.class)
public class CardTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startServer();
    }

    /**
     * Waits until the list has an adapter holding exactly rows items; 0 means waiting for an empty
     * loaded result, not merely for no adapter.
     */
    private static ListView cards(YhkActivity a, int rows) {
        ListView lv = a.findViewById(R.id.lv_yhk);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
        return lv;
    }

    @Test
    public void noCardsShowsEmptyViewWithAddThenCardsListedMasked() {
        User user = newUser(app);
        YhkActivity a = open(YhkActivity.class);
        View add = a.findViewById(R.id.ivBaseRight);
        // Waiting for the add button to show gives the card query time to answer before the empty
        // view is checked.
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        add.performClick();
        assertEquals(YhkAddActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        bindCard(user, "6222020000000000018");
        bindCard(user, "6228480000000000018");
        // A freshly opened list loads both cards bound above.
        ListView lv = cards(open(YhkActivity.class), 2);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("中国农业银行", ((TextView) row.findViewById(R.id.khh)).getText().toString());
        // Only the last four digits stay visible.
        assertEquals("****  ****  ****  0018", ((TextView) row.findViewById(R.id.yhkh)).getText().toString());
        // The card background is checked by the resource it was created from.
        assertEquals(R.mipmap.abc, shadowOf(((ImageView) row.findViewById(R.id.iv_bank_bg)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void addRefusesBadCardNumberThenBindsAndListReloads() {
        newUser(app);
        YhkActivity list = open(YhkActivity.class);
        cards(list, 0);
        // With no cards, reload leads to the add screen, as openNext checks.
        click(list, R.id.reload);
        YhkAddActivity add = openNext(list, YhkAddActivity.class);
        type(add, R.id.et_ckr, "张三");
        // Differs from the accepted number below only in its last digit, and is refused at once
        // with no waiting.
        type(add, R.id.et_yhkh, "6222020000000000019");
        click(add, R.id.btn_next);
        assertEquals("银行卡不符合规则", toast());
        type(add, R.id.et_yhkh, "6222020000000000018");
        click(add, R.id.btn_next);
        // The next screen starts asynchronously, so the test polls for it before openNext.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        YhkBindingActivity bind = openNext(add, YhkBindingActivity.class);
        assertEquals("中国工商银行", text(bind, R.id.tv_khh));
        // Bank and region come back filled in for this card number.
        assertEquals("厦门市", text(bind, R.id.tv_xzqh));
        click(bind, R.id.bn_bind);
        waitToast("绑定成功");
        // The list opened at the start now holds one row without being reopened.
        cards(list, 1);
        // Binding finished the add screen.
        assertTrue(add.isFinishing());
    }

    @Test
    public void unbindRefusedOutsideReviewStateThenCodeRemovesCard() {
        User user = newUser(app);
        bindCard(user, "6217000000000000012");
        // Opened with no extras, the detail screen refuses to unbind.
        click(open(YhkDetailActivity.class), R.id.bn_unbind);
        assertEquals("待审核的数据才能解绑", toast());
        // This list is opened with the extra shzt set to 0; the detail reached from it accepts the
        // unbind.
        YhkActivity a = open(YhkActivity.class, new Intent(app, YhkActivity.class).putExtra("shzt", 0));
        ListView lv = cards(a, 1);
        // Tapping the first row opens its detail screen.
        lv.performItemClick(null, 0, 0);
        YhkDetailActivity d = openNext(a, YhkDetailActivity.class);
        assertEquals("中国建设银行", text(d, R.id.tv_khh));
        click(d, R.id.bn_unbind);
        YhkUnbindActivity u = openNext(d, YhkUnbindActivity.class);
        type(u, R.id.et_yzm, codeAfter(user.getMobile(), () -> click(u, R.id.btn_get_yzm)));
        click(u, R.id.btn_unbind);
        waitToast("解绑成功");
        // The same list empties once unbinding succeeds.
        waitFor(() -> lv.getAdapter().getCount() == 0);
    }
}
