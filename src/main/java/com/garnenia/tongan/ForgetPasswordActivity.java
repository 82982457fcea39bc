/*
 * Runs the password-reset screen, in two steps. The first button sends the phone number to the
 * code API and keeps the returned id in yzm_id. The submit button then validates all four fields
 * and hashes both passwords with MD5. It sends those hashes along with the typed code, the stored
 * id and the number. Because submit refuses to continue while yzm_id is blank, a code request must
 * have succeeded before any reset can be sent. After a successful reset the screen opens
 * LoginActivity and closes itself.
 */
package com.garnenia.tongan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.Yzm;
import com.quarerel.util.MyCountDownTimer;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.MD5Util;
import jsd.lib.utils.StringUtils;

public class ForgetPasswordActivity  extends MyTopBaseActivity implements View.OnClickListener {

    private EditText et_sjhm = null;
    private EditText et_mm = null;
    private EditText et_cfmm = null;
    private EditText et_yzm = null;
    private ImageView iv_back = null;
    private Button bn_register_submit = null;
    private Button bn_yzm = null;
    /**
     * Set only by a successful code response and null until then. A later successful request
     * overwrites it, so submit always sends the id of the most recent code.
     */
    private String  yzm_id = null;


    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContainer.setBackgroundResource(R.color.main);
        // initView must run before initEvent, because initEvent attaches listeners to the buttons
        // that initView looks up and would otherwise dereference null fields.
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("忘记密码");
        et_sjhm  = this.$(R.id.et_sjhm);
        et_mm  = this.$(R.id.et_mm);
        et_cfmm  = this.$(R.id.et_cfmm);
        et_yzm  = this.$(R.id.et_yzm);
        bn_register_submit  = this.$(R.id.bn_register_submit);
        bn_yzm  = this.$(R.id.bn_yzm);

        // Only the icon and its visibility are set here; no click listener is attached to it in
        // this class.
        iv_back = (ImageView)findViewById(R.id.ivBaseBack);
        iv_back.setImageResource(R.mipmap.back);
        iv_back.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
        bn_register_submit.setOnClickListener(this);
        bn_yzm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.bn_register_submit:
                forgetPassword(et_sjhm.getText().toString(),et_mm.getText().toString(),et_cfmm.getText().toString(),et_yzm.getText().toString());
                break;
            case R.id.bn_yzm:
                // The type argument "2" is passed unchanged to the API as lx.
                sendCode(et_sjhm.getText().toString(),"2");
                break;
            default:
                break;
        }
    }

    public void sendCode(String sjhm,String lx){
        if(StringUtils.isBlank(sjhm)){
            showToast("请输入手机号码");
            return;
        }else{
            // The 60000 ms countdown with 1000 ms ticks (60 ticks) starts on bn_yzm before the
            // request is sent. It therefore runs whatever the response turns out to be.
            MyCountDownTimer myCountDownTimer=new MyCountDownTimer(60000, 1000, bn_yzm);
            myCountDownTimer.start();
            ApiFactory.getApi(ForgetPasswordActivity.this).sendCode(new ApiRequestCallBack<Yzm>() {
                @Override
                public void onResponse(Result<Yzm> response) {
                    // Only result code 0 stores the id and shows a toast. Any other response is
                    // dropped silently, leaving yzm_id as it was.
                    if(response.isSuccess(0)){
                        Yzm yzm = response.getData();
                        yzm_id=yzm.getId();
                        showToast("验证码发送成功");
                    }
                }
            }, ForgetPasswordActivity.this,
                    sjhm,
                    lx
            );
        }
    }

    public void forgetPassword(String sjhm,String mm,String cfmm,String yzm)
    {
        if(StringUtils.isBlank(sjhm)){
            showToast("请输入手机号码");
            return;
        }else{
            // matches() must cover the whole string: a 1, then a digit from 3 to 9, then nine more
            // digits, 11 in all. For example "13812345678" passes, "12812345678" fails on its
            // second digit, and "1381234567" fails because it has only 10 digits.
            String regex = "[1][3-9]\\d{9}";
            if (sjhm.matches(regex) != true) {
                showToast("请输入正确的手机号码");
                return;
            }else if(StringUtils.isBlank(mm)){
                showToast("请输入新密码");
                return;
            }else if(StringUtils.isBlank(cfmm)){
                showToast("请输入重复密码");
                return;
            }else if(StringUtils.isBlank(yzm)){
                showToast("请输入短信验证码");
                return;
            }else if(!mm.equals(cfmm)){
                showToast("两次密码输入不一致，请重新输入");
                return;
            }else if(StringUtils.isBlank(yzm_id)){
                showToast("请重新获取验证码");
                return;
            }else{
                // Both entries are hashed separately and the server receives both hashes, even
                // though they are equal by this point.
                String mm_md5 = MD5Util.encodeByMD5(mm);
                String cfmm_md5 = MD5Util.encodeByMD5(cfmm);
                ApiFactory.getApi(ForgetPasswordActivity.this).forgetPassword(new ApiRequestCallBack<Void>() {
                    @Override
                    public void onResponse(Result<Void> response) {
                        // The server message is shown for every result; only code 0 moves on to
                        // the login screen.
                        showToast(response.getMsg());
                        if(response.isSuccess(0))
                        {
                            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
                            ForgetPasswordActivity.this.finish();
                        }
                    }
                },   ForgetPasswordActivity.this,
                        yzm,  //验证码
                        yzm_id,
                        sjhm,
                        mm_md5,
                        cfmm_md5
                );
            }
        }
    }
}
