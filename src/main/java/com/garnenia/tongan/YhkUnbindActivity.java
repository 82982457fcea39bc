/*
 * Unbinds a bank card after SMS verification. The user's mobile number is read from
 * SharedPreferences and shown masked. "Get code" starts a Handler countdown and calls sendCode,
 * whose response is kept in yzm. Unbind needs a typed code and a received yzm, then calls
 * deleteBank with the token, the card "id" extra, the mobile, yzm's id and the typed code. On
 * success it broadcasts this class's action and finishes both this screen and
 * YhkDetailActivity.yhkDetailActivity.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.User;
import com.garnenia.bean.Yzm;
import com.yixia.camera.util.StringUtils;

import java.io.IOException;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.SpUtils;

public class YhkUnbindActivity extends MyTopBaseActivity {
    public static String action = "com.garnenia.tongan.YhkUnbindActivity";
    private ImageView back;
    private Context mContext;
    private TextView tv_sjhm;
    private User user;
    private Button btn_get_yzm;
    private Yzm yzm;
    private EditText et_yzm;
    private Button btn_unbind;
    /**
     * Seconds left on the resend countdown. The handler decrements it and puts it back to 60 when
     * it reaches zero.
     */
    private int time = 60;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle("解绑银行卡");
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        initView();
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_yhk_unbind;
    }
    private void initView () {
        tv_sjhm = $(R.id.tv_sjhm);
        et_yzm = $(R.id.et_yzm);
        btn_get_yzm = $(R.id.btn_get_yzm);
        // The code below dereferences this stored user at once, so a User must already be saved
        // under "wfjb_user".
        user = (User) SpUtils.getObjFromSp(mContext, "wfjb_user");
        // Keeps the first 3 and last 4 characters with four asterisks between. An 11-digit number
        // shows digits 1 to 3, then "****", then digits 8 to 11. The number needs at least 4
        // characters, or the substring calls throw.
        tv_sjhm.setText("向手机号码:" + user.getMobile().substring(0, 3) + "****" + user.getMobile().substring(user.getMobile().length() - 4, user.getMobile().length()) + "发送验证码");
        btn_unbind = $(R.id.btn_unbind);
        btn_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty code first, then yzm still null, meaning no
                // sendCode response has arrived yet.
                if (StringUtils.isEmpty(et_yzm.getText().toString().trim())) {
                    showToast("请输入验证码");
                } else if (yzm == null) {
                    showToast("验证码有误");
                }
                else {
                    // Disabled during the request and re-enabled only on failure, because success
                    // closes the screen.
                    btn_unbind.setClickable(false);
                    // The code id comes from the earlier sendCode response, and the typed code is
                    // sent alongside it.
                    ApiFactory.getApi(mContext).deleteBank(new ApiRequestCallBack<Void>() {
                        @Override
                        public void onResponse(Result<Void> result) throws IOException {
                            if (result.isSuccess(0)) {
                                showToast(result.getMsg());
                                Intent intent = new Intent(action);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                finish();
                                // Closes the detail screen through its static reference, so the
                                // user does not return to the card that was removed.
                                YhkDetailActivity.yhkDetailActivity.finish();
                            }
                            else {
                                showToast(result.getMsg());
                                btn_unbind.setClickable(true);
                            }
                        }
                    }, mContext, AppContext.getUserToken(mContext), getIntent().getStringExtra("id"), user.getMobile(), yzm.getId(), String.valueOf(et_yzm.getText()));
                }
            }
        });
        btn_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero delay makes the first tick run at once, so the label reads "59S" right
                // after the tap.
                Message message = handler.obtainMessage(1);
                handler.sendMessageDelayed(message, 0);
                // The response does not re-enable the button; only the countdown does so when time
                // reaches zero.
                btn_get_yzm.setClickable(false);
                // Sends the mobile number with the fixed type argument "3".
                ApiFactory.getApi(mContext).sendCode(new ApiRequestCallBack<Yzm>() {
                    @Override
                    public void onResponse(Result<Yzm> result) {
                        // Each response overwrites yzm with whatever getData returns. If that is
                        // null, the unbind click stops at the yzm null check.
                        yzm = result.getData();
                    }
                }, mContext, user.getMobile().toString(), "3");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开时停止倒计时
        handler.removeCallbacksAndMessages(null);
    }

    // Counts down the resend button once per second
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; other messages fall through to the superclass.
            switch (msg.what) {
                case 1:
                    // Traced from 60: ticks show 59S, 58S and so on down to 0S. On that tick the
                    // else branch replaces the label at once, so "0S" is never visible for a
                    // second.
                    time--;
                    btn_get_yzm.setText(time + "S");
                    if (time > 0) {
                        Message message = handler.obtainMessage(1);
                        // Re-posts itself one second later, so each tick schedules the next.
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        // The reset lets the next tap start again from 60.
                        time = 60;
                        btn_get_yzm.setClickable(true);
                        btn_get_yzm.setText("获取验证码");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
