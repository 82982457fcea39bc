/*
 * Shows the four values passed in as intent extras "ckr", "xzqh", "khh" and "yhkh", and when the
 * bind button is pressed sends a bindBank request built from the user token and the displayed yhkh
 * and ckr texts. The button stays disabled while the request is in flight. On success a local
 * broadcast with this class's action is sent, and both this screen and the one held in
 * YhkAddActivity.yhkAddActivity are finished; on failure the button is enabled again.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;

import java.io.IOException;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;

public class YhkBindingActivity extends MyTopBaseActivity {
    /**
     * Action of the local broadcast sent after a successful bind; the intent carries no extras.
     */
    public static String action = "com.garnenia.tongan.YhkBindingActivity";
    private ImageView back;
    private Context mContext;
    private TextView tv_ckr,tv_xzqh,tv_khh,tv_yhkh;
    private Button bn_bind;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle("绑定银行卡");
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        initView();
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_yhk_binding;
    }
    private void initView() {
        tv_ckr = $(R.id.tv_ckr);
        tv_xzqh = $(R.id.tv_xzqh);
        tv_khh = $(R.id.tv_khh);
        tv_yhkh = $(R.id.tv_yhkh);
        bn_bind = $(R.id.bn_bind);
        // A missing extra yields null, which leaves the field empty; the request later reads these
        // views, so it sends whatever was passed in here.
        tv_ckr.setText(getIntent().getStringExtra("ckr"));
        tv_xzqh.setText(getIntent().getStringExtra("xzqh"));
        tv_khh.setText(getIntent().getStringExtra("khh"));
        tv_yhkh.setText(getIntent().getStringExtra("yhkh"));

        bn_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps so only one bind request is outstanding; only the failure
                // branch turns it back on, because success closes the screen.
                bn_bind.setClickable(false);
                ApiFactory.getApi(mContext).bindBank(new ApiRequestCallBack<Void>() {
                    @Override
                    public void onResponse(Result<Void> result) throws IOException {
                        // The server message is shown for both success and failure.
                        showToast(result.getMsg());
                        if (result.isSuccess(0)) {
                            Intent intent = new Intent(action);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            finish();
                            // Also closes the screen stored in the static field
                            // YhkAddActivity.yhkAddActivity, so both screens go away together
                            // after binding.
                            YhkAddActivity.yhkAddActivity.finish();
                        } else
                            bn_bind.setClickable(true);
                    }
                }, mContext, AppContext.getUserToken(mContext), String.valueOf(tv_yhkh.getText()), String.valueOf(tv_ckr.getText()));
            }
        });
    }
}
