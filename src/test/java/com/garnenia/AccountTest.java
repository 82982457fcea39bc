/*
 * Robolectric tests driving the account screens through their views: each test creates a fresh
 * user or phone number, types into fields, clicks buttons and checks toasts, launched activities
 * and stored state. Local input checks are read at once with toast(), while answers that depend on
 * the server are awaited with waitToast or waitFor. Success is confirmed with canLogin using the
 * new credentials, and the "wfjb_user" preference is checked where a screen should update it.
 */
package com.garnenia;

import static com.garnenia.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.garnenia.bean.User;
import com.garnenia.tongan.ChangePsdActivity;
import com.garnenia.tongan.ChangeSjhmActivity;
import com.garnenia.tongan.ForgetPasswordActivity;
import com.garnenia.tongan.LoginActivity;
import com.garnenia.tongan.MainActivity;
import com.garnenia.tongan.R;
import com.garnenia.tongan.RegisterActivity;
import com.garnenia.tongan.SetCenterActivity;
import com.garnenia.tongan.VerifySjhmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import jsd.lib.utils.SpUtils;

/**
 * 登录、注册、忘记密码、修改密码、更换手机号（对着服务器替身）
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        startServer();
    }

    @Test
    public void loginRefusesEmptyPhoneAndWrongPasswordThenStoresUser() {
        User user = newUser(app);
        // Cleared so the final check reads what this login stored, not an earlier value.
        SpUtils.remove(app, "wfjb_user");
        LoginActivity a = open(LoginActivity.class);
        click(a, R.id.bn_login);
        // An empty phone number is refused before any request, so the toast is already there.
        assertEquals("请输入手机号码", toast());
        type(a, R.id.et_xm, user.getMobile());
        type(a, R.id.et_password, "654321");
        click(a, R.id.bn_login);
        waitToast("用户名或密码错误");
        // 123456 is the password the new user logs in with; 654321 above was the wrong one.
        type(a, R.id.et_password, "123456");
        click(a, R.id.bn_login);
        waitToast("登录成功");
        assertEquals(user.getMobile(), ((User) SpUtils.getObjFromSp(app, "wfjb_user")).getMobile());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerWithCodeAndIdPhotosThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.bn_register);
        RegisterActivity a = openNext(login, RegisterActivity.class);
        // Keeps a fresh number but forces a "19" prefix, e.g. "13912345678" becomes "19912345678".
        String mobile = "19" + newMobile().substring(2);
        type(a, R.id.et_xm, "李四");
        type(a, R.id.et_sfzh, "350212199001011236");
        type(a, R.id.et_lxdz, "厦门市同安区环城西路1号");
        type(a, R.id.et_sjhm, mobile);
        type(a, R.id.et_yhk, "6217000000000000012");
        type(a, R.id.et_khm, "李四");
        type(a, R.id.et_mm, "123456");
        // Differs from the password on purpose so the first submit trips the mismatch check.
        type(a, R.id.et_cfmm, "123465");
        click(a, R.id.bn_yzm);
        waitToast("验证码发送成功");
        // The button text now ends in "s", showing a countdown has replaced its label after
        // sending.
        assertTrue(text(a, R.id.bn_yzm).endsWith("s"));
        type(a, R.id.et_yzm, smsCode(mobile));
        File photo = new File(a.getCacheDir(), "sfz.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 48 JPEG, so decoding the picked path succeeds.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ShadowBitmapFactory.setAllowInvalidImageData(false); // 读不出的照片像真机一样得 null
        File notPhoto = new File(a.getCacheDir(), "sfz.txt");
        // Not image data, so decoding it yields null now that invalid data is disallowed above.
        Files.write(notPhoto.toPath(), "不是照片".getBytes(StandardCharsets.UTF_8));
        // 选正面照时取消：照片位仍是空的
        click(a, R.id.iv_sfzzmz);
        // The cancel comes back with no data intent.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        click(a, R.id.bn_register_submit);
        // Both the mismatch and the missing photo are pending here; the password check is reported
        // first.
        assertEquals("两次密码输入不一致，请重新输入", toast());
        type(a, R.id.et_cfmm, "123456");
        click(a, R.id.bn_register_submit);
        assertEquals("请上传身份证正面照", toast());
        pick(a, R.id.iv_sfzzmz, photo);
        pick(a, R.id.iv_sfzfmz, photo);
        // 手持照读不出来：不提交注册
        pick(a, R.id.iv_scsfzz, notPhoto);
        click(a, R.id.bn_register_submit);
        // An unreadable photo stops the submit, and the button keeps its idle label "提交".
        waitToast("照片上传失败");
        assertEquals("提交", text(a, R.id.bn_register_submit));
        pick(a, R.id.iv_scsfzz, photo);
        click(a, R.id.bn_register_submit);
        waitToast("注册成功！");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The new account works with the password typed at registration.
        assertTrue(canLogin(mobile, "123456"));
    }

    // 点照片位，在选图界面选中 f
    private static void pick(RegisterActivity a, int iv, File f) {
        click(a, iv);
        // Takes the picker intent the click just started, consuming it, so the next pick reads a
        // fresh one.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(f.getPath());
        // Answers as the selector does: RESULT_OK with a one-path list under "select_result".
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void forgetPasswordRefusesWrongCodeThenNewPasswordWorks() {
        User user = newUser(app);
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class);
        type(a, R.id.et_sjhm, user.getMobile());
        // codeAfter performs the click and yields the code sent to that number.
        String code = codeAfter(user.getMobile(), () -> click(a, R.id.bn_yzm));
        type(a, R.id.et_mm, "654321");
        type(a, R.id.et_cfmm, "654321");
        // Appending a digit makes a code that cannot match.
        type(a, R.id.et_yzm, code + "0");
        click(a, R.id.bn_register_submit);
        waitToast("验证码错误");
        type(a, R.id.et_yzm, code);
        click(a, R.id.bn_register_submit);
        waitToast("密码重置成功");
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(canLogin(user.getMobile(), "654321"));
    }

    @Test
    public void changePasswordRefusesWrongOldOneThenNewWorks() {
        User user = newUser(app);
        SetCenterActivity set = open(SetCenterActivity.class);
        click(set, R.id.tv_change_psd);
        ChangePsdActivity a = openNext(set, ChangePsdActivity.class);
        type(a, R.id.et_old_password, "111111");
        type(a, R.id.et_new_password, "654321");
        type(a, R.id.et_reput_password, "654321");
        click(a, R.id.btn_submit);
        waitToast("原密码错误");
        // Correct old password; the new password fields keep their earlier values.
        type(a, R.id.et_old_password, "123456");
        click(a, R.id.btn_submit);
        waitToast("密码修改成功");
        assertTrue(canLogin(user.getMobile(), "654321"));
    }

    @Test
    public void changeMobileRefusesWrongOldCodeThenNewNumberLogsIn() {
        User user = newUser(app);
        // 我的 页开着，个人信息还没答复（断网）
        MainActivity main = offline(() -> {
            MainActivity m = open(MainActivity.class);
            m.mTabHost.setCurrentTabByTag("我的");
            // Runs the pending main-thread work so the tab switch takes effect.
            shadowOf(Looper.getMainLooper()).idle();
            return m;
        });
        SetCenterActivity set = open(SetCenterActivity.class);
        click(set, R.id.tv_change_sjhm);
        VerifySjhmActivity v = openNext(set, VerifySjhmActivity.class);
        String code = codeAfter(user.getMobile(), () -> click(v, R.id.btn_get_yzm));
        type(v, R.id.et_yzm, code + "0");
        click(v, R.id.btn_next);
        waitToast("验证码有误,请重新输入");
        type(v, R.id.et_yzm, code);
        click(v, R.id.btn_next);
        // The verify screen finishes itself after a correct code; waiting for that ensures the
        // next screen has been started.
        waitFor(v::isFinishing);
        ChangeSjhmActivity c = openNext(v, ChangeSjhmActivity.class);
        // A different fresh number with a "13" prefix.
        String mobile = "13" + newMobile().substring(2);
        type(c, R.id.et_sjhm, mobile);
        type(c, R.id.et_yzm, codeAfter(mobile, () -> click(c, R.id.btn_get_yzm)));
        click(c, R.id.btn_submit);
        waitFor(c::isFinishing);
        assertTrue(canLogin(mobile, "123456"));
        // The stored user follows the change too.
        assertEquals(mobile, ((User) SpUtils.getObjFromSp(app, "wfjb_user")).getMobile());
        // The already open 我的 page must show the new number without being reopened.
        waitFor(() -> mobile.equals(text(main, R.id.tv_me_sjhm)));
    }
}
