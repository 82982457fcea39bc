/*
 * Saves a User with only a mobile number under wfjb_user through SpUtils, then drops Robolectric's
 * in-memory SharedPreferences cache. It then checks that VerifySjhmActivity reads the user back
 * and shows the number masked.
 */
package jsd.lib.utils;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.garnenia.bean.User;
import com.garnenia.tongan.R;
import com.garnenia.tongan.VerifySjhmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SpUtilsTest {

    @Test
    public void loggedInUserComesBackAfterRestart() throws Exception {
        User user = new User();
        user.setMobile("13812345678");
        SpUtils.saveObj2SP(RuntimeEnvironment.getApplication(), user, "wfjb_user");
        // 丢掉内存中的 SharedPreferences，像重启后一样从文件读
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);

        // This screen, built after the cache reset, must read the user from the file. The mask
        // keeps the first three and last four of the 11 digits, so 13812345678 becomes
        // 138****5678.
        VerifySjhmActivity screen = Robolectric.buildActivity(VerifySjhmActivity.class).setup().get();
        TextView tip = screen.findViewById(R.id.tv_sjhm);
        assertEquals("向手机号码:138****5678发送验证码", tip.getText().toString());
    }
}
