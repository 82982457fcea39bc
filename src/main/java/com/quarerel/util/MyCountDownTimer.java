/*
 * Drives a resend-code button: each tick disables it and shows whole seconds left (59999 ms shows
 * "59s"), and finishing restores the retry label and clickability.
 */
package com.quarerel.util;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCountDownTimer extends CountDownTimer {

    private Button bn_yzm = null;
    public MyCountDownTimer(long millisInFuture, long countDownInterval, Button v) {
        super(millisInFuture, countDownInterval);
        bn_yzm = v;
    }

    @Override
    public void onFinish() {

        bn_yzm.setText("重新获取验证码");
        bn_yzm.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        bn_yzm.setClickable(false);
        bn_yzm.setText(millisUntilFinished / 1000 + "s");
    }

}
