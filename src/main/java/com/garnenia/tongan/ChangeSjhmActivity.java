/*
 * Screen for changing the bound phone number. The get-code button checks the new number, starts a
 * 60-second countdown and requests an SMS code, keeping the returned Yzm. Once a code has arrived,
 * submit calls updateMobile with the old number, old code and old code id from the intent, plus
 * the new number, new code id and typed code. On success it saves the new number into the stored
 * User, broadcasts it locally under this class's action with the sjhm extra, and closes.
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

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.User;
import com.garnenia.bean.Yzm;

import java.util.regex.Pattern;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.SpUtils;

public class ChangeSjhmActivity extends MyTopBaseActivity {
    private Context mContext;
    public static final String action = "com.garnenia.tongan.ChangeSjhmActivity";
    private ImageView back;
    private EditText et_sjhm;
    private EditText et_yzm;
    private Button btn_submit;
    private Button btn_get_yzm;
    /**
     * Seconds left on the resend countdown; the handler counts it down from 60 and resets it to 60
     * when it reaches zero.
     */
    private int time = 60;
    /**
     * Filled asynchronously by the sendCode callback and null until a response arrives; submit
     * refuses to send while it is null.
     */
    private Yzm yzm;
    private User user;

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_change_sjhm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("更换手机号码");
        mContext = this;
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        //获取验证码
        btn_get_yzm = (Button) findViewById(R.id.btn_get_yzm);
        et_sjhm = (EditText) findViewById(R.id.et_sjhm);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断手机号码
                if (et_sjhm.getText().toString().trim().isEmpty()){
                    showToast("请输入手机号码");
                }else if (et_sjhm.getText().toString().length() >11){
                    showToast("手机号码超过11位");
                }else {
                    //正则验证
                    Pattern p=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                    // The pattern accepts the prefixes 13x, 18x, and 15x where x is not 4, each
                    // followed by eight digits, eleven digits in all. For example, 13812345678
                    // matches, while 15412345678 and 17012345678 do not.
                    if (!(p.matcher(et_sjhm.getText()).matches())) {
                        showToast("手机号码不存在");
                    }else {
                        if (et_yzm.getText().toString().trim().isEmpty()) {
                            showToast("请输入验证码");
                        } else {
                            if (yzm == null) {
                                showToast("验证码有误");
                            }else {
                                //获取首次绑定时候的手机号码
                                String oldsjhm =  getIntent().getStringExtra("oldsjhm");
                                //获取旧手机号码的验证码
                                String oldyzm = getIntent().getStringExtra("oldyzm");
                                //获取旧手机号码的验证码id
                                String oldyzmid = getIntent().getStringExtra("oldyzmid");
                                //对这个号码进行验证 网络请求
                                ApiFactory.getApi(mContext).updateMobile(new ApiRequestCallBack<Void>() {
                                    @Override
                                    public void onResponse(Result<Void> result) {
                                        // Result code 0 means success. The stored User is
                                        // reloaded, given the typed number and saved back under
                                        // the same wfjb_user key before the broadcast, so
                                        // listeners and later reads both see the new number.
                                        if (result.isSuccess(0)) {
                                            //更改成功，保存新号码，发送广播并关闭页面
                                            user = (User) SpUtils.getObjFromSp(mContext, "wfjb_user");
                                            user.setMobile(et_sjhm.getText().toString());
                                            SpUtils.saveObj2SP(mContext, user, "wfjb_user");
                                            Intent intent = new Intent(action);
                                            intent.putExtra("sjhm", et_sjhm.getText().toString());
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            finish();
                                        } else {
                                            // Every failure shows this same fixed message, not the
                                            // server's message.
                                            showToast("短信验证过于频繁,请稍后再试");
                                        }
                                    }
                                },mContext, AppContext.getUserToken(mContext),oldsjhm,oldyzmid, oldyzm,et_sjhm.getText().toString(),yzm.getId(),et_yzm.getText().toString());
                            }
                        }
                    }
                }
            }
        });
        btn_get_yzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_sjhm.getText().toString().trim().isEmpty()){
                    showToast("请输入手机号码");
                }else {
                    String oldsjhm =  getIntent().getStringExtra("oldsjhm");
                    // The old number comes from the oldsjhm intent extra, and a new number
                    // identical to it is rejected before any request is made.
                    if(oldsjhm.equals(et_sjhm.getText().toString())){
                        showToast("新手机号码不能与旧手机号码一致");
                    }else{
                        if (et_sjhm.getText().toString().length() > 11) {
                            showToast("手机号码超过11位");
                        } else {
                            //正则验证
                            Pattern p=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                            if (!(p.matcher(et_sjhm.getText()).matches())) {
                                showToast("手机号码不存在");
                            } else {
                                // The first countdown message is sent with no delay, and the
                                // button is disabled before the request, so it stays locked for
                                // the whole countdown whatever sendCode returns.
                                Message message = handler.obtainMessage(1);
                                handler.sendMessageDelayed(message, 0);
                                btn_get_yzm.setClickable(false);
                                //获取验证码
                                ApiFactory.getApi(mContext).sendCode(new ApiRequestCallBack<Yzm>() {
                                    @Override
                                    public void onResponse(Result<Yzm> result) {
                                        // Each response replaces yzm, so submit uses the id of the
                                        // most recent code request.
                                        yzm = result.getData();
                                    }
                                },mContext,et_sjhm.getText().toString(),"1");
                            }
                        }
                    }
                }
            }
        });
    }
    /**
     * Each what=1 message lowers time, shows it as for example 59S, and reschedules itself one
     * second later. The message that brings time to 0 restores 60, the label and clickability, so
     * 60 messages run over about 59 seconds.
     */
    final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    time --;
                    btn_get_yzm.setText(time + "S");
                    if(time > 0){
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }else{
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
