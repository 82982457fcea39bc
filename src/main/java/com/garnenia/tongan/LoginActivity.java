/*
 * Signs in with a phone number and password. The password is hashed with MD5 before the login
 * call. On success the returned user, with the entered number set as its mobile, is saved to
 * shared preferences under "wfjb_user", and then MainActivity opens and this screen closes. The
 * other two buttons open registration and password reset. isClick blocks a second login request
 * while one is waiting for its response.
 */
package com.garnenia.tongan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.User;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.MD5Util;
import jsd.lib.utils.SpUtils;
import jsd.lib.utils.StringUtils;

public class LoginActivity  extends MyTopBaseActivity implements View.OnClickListener  {

    private EditText et_mobile = null;
    private EditText et_password = null;
    private TextView tv_forget_password = null;
    private Button bn_login = null;
    private Button bn_register = null;

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContainer.setBackgroundResource(R.color.main);
        initView();
        initEvent();
    }

    private void initView() {
        setTitle("登录");
        et_mobile  = $(R.id.et_xm);
        et_password  = $(R.id.et_password);
        tv_forget_password  = $(R.id.tv_forget_password);
        bn_login  = $(R.id.bn_login);
        bn_register  = $(R.id.bn_register);
    }

    private void initEvent() {
        tv_forget_password.setOnClickListener(this);
        bn_login.setOnClickListener(this);
        bn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.bn_login:
                // isClick becomes true just before the request and false at the start of its
                // callback, so taps in between are ignored.
                if(!isClick){
                    login(et_mobile.getText().toString(),et_password.getText().toString());
                }
                break;
            case R.id.bn_register:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
                break;
            default:
                break;
        }
    }
    /**
     * Shared by onClick and the login callback; it is false only while no login request is waiting
     * for its response.
     */
    private boolean isClick=false;
    private void login(final String zh, String mm){
        // Only blank checks are done here; unlike the reset screen, no number format is enforced.
        if(StringUtils.isBlank(zh)){
            showToast("请输入手机号码");
        }else if(StringUtils.isBlank(mm)){
            showToast("请输入手机密码");
        }else{
            String mm_md5 = MD5Util.encodeByMD5(mm);
            isClick=true;
            ApiFactory.getApi(LoginActivity.this).login(new ApiRequestCallBack<User>() {
                @Override
                public void onResponse(Result<User> response) {
                    isClick=false;
                    showToast(response.getMsg());
                    if(response.isSuccess(0)){
                        User user = response.getData();
                        // The mobile field comes from the typed zh, which is why zh is declared
                        // final for use inside the callback.
                        user.setMobile(zh);
                        // Stored under the key "wfjb_user", so code reading the saved user must
                        // use the same key.
                        SpUtils.saveObj2SP(LoginActivity.this, user, "wfjb_user");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                    }
                }
            }, LoginActivity.this,
                    zh,  //用户名
                    mm_md5  //md5密码
                    );
        }
    }
}
