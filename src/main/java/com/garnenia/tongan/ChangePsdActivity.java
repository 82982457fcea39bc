/*
 * Password change screen that checks the three password fields in order. Only when every check
 * passes does it send MD5 hashes of the old, new and repeated passwords, with the user token,
 * through updatePassword. A success response shows a toast and opens MainActivity; any other
 * response logs the server message and shows it.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.yixia.camera.util.StringUtils;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.LogUtils;
import jsd.lib.utils.MD5Util;

public class ChangePsdActivity extends MyTopBaseActivity {

    private Context mContext;
    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_reput_password;
    private Button btn_submit;
    private ImageView back;

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        mContext = this;
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        et_old_password = (EditText) findViewById(R.id.et_old_password);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_reput_password = (EditText) findViewById(R.id.et_reput_password);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The checks run in a fixed order and only the first failing one is reported: empty old,
        // empty new, empty repeat, new equal to old, new shorter than six characters, repeat not
        // matching new. For example, old abc123 with new abc12 passes the first four checks and
        // stops at the length check.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //原密码不能为空
                if (StringUtils.isEmpty(String.valueOf(et_old_password.getText()))){
                    showToast("请输入原始密码");
                }else if (StringUtils.isEmpty(String.valueOf(et_new_password.getText()))){
                    //新密码不能为空
                    showToast("请输入新密码");
                }else if (StringUtils.isEmpty(String.valueOf(et_reput_password.getText()))){
                    //重复密码
                    showToast("请输入重复密码");
                }else if ((et_old_password.getText().toString()).equals(et_new_password.getText().toString())){
                    //新密码不能与旧密码一致
                    showToast("新旧密码不能一致");
                    et_new_password.setFocusable(true);
                }else if (et_new_password.getText().length() <6){
                    showToast("新密码必须不小于6位");
                    et_new_password.setFocusable(true);
                }else if (!(et_new_password.getText().toString().equals(et_reput_password.getText().toString()))){
                    //重新密码必须与新密码一致
                    showToast("重复密码输入有误");
                    et_reput_password.setFocusable(true);
                }else {
                    //旧密码
                    String jmm = MD5Util.encodeByMD5(et_old_password.getText().toString());
                    //新密码
                    String xmm = MD5Util.encodeByMD5(et_new_password.getText().toString());
                    //重复密码
                    String cfmm = MD5Util.encodeByMD5(et_reput_password.getText().toString());
                    // All three values are sent hashed, the repeat included. The earlier match
                    // check guarantees the new and repeated strings are equal, so cfmm always
                    // equals xmm when this request is made.
                    ApiFactory.getApi(mContext).updatePassword(new ApiRequestCallBack<Void>() {
                        @Override
                        public void onResponse(Result<Void> result) {
                            // Zero is the success code given to isSuccess. Since finish is not
                            // called, this activity stays on the back stack after MainActivity
                            // starts.
                            if (result.isSuccess(0)) {
                                //修改成功，跳转到主页面
                                showToast("密码修改成功");
                                Intent intent = new Intent(mContext,MainActivity.class);
                                startActivity(intent);
                            } else {
                                // On failure the server message is both logged at error level and
                                // shown to the user.
                                LogUtils.e(result.getMsg());
                                showToast(result.getMsg());
                            }
                        }
                    },mContext, AppContext.getUserToken(mContext),jmm,xmm,cfmm);
                }
            }
        });

    }
}
