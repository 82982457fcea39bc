/*
 * Collects a star rating and a written evaluation for the report whose id arrives as the "id"
 * extra, and posts them with the user's token. On success it broadcasts the same score and text
 * locally under the action constant, then closes. JbDetailActivity listens for that action so it
 * can show the new evaluation without fetching again.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;

import java.io.IOException;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.LogUtils;

public class JbDetailEditActivity extends MyTopBaseActivity {

    private ImageView back;
    private EditText et_pj;
    private Button bn_submit;
    private Context mContext;
    /**
     * Holds the last value reported by the rating listener. It stays 0 if the bar is never
     * touched, and that 0 is what gets submitted and broadcast.
     */
    private float star;
    private RatingBar ratingbar;
    /**
     * JbDetailActivity builds its IntentFilter from this same string.
     */
    public static final String action = "com.garnenia.tongan.JbDetailEditActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle("发表评价");
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        ratingbar = $(R.id.ratingbar);
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                JbDetailEditActivity.this.star = v;
            }
        });

        et_pj =$(R.id.et_pj);
        bn_submit =$(R.id.bn_submit);

        bn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; text made only of spaces is still submitted.
                if(et_pj.getText().length()==0){
                    showToast("评价内容不能为空");
                }else{
                    String id = getIntent().getStringExtra("id");
                    ApiFactory.getApi(mContext).addVioTrafficPjnr(new ApiRequestCallBack<Void>() {
                        @Override
                        public void onResponse(Result<Void> response) throws IOException {
                            // The server message appears for every result, and on success a second
                            // confirmation toast follows it.
                            showToast(response.getMsg());
                            if(response.isSuccess(0)){
                                showToast("评价成功");
                                // The broadcast carries star and the text read again from et_pj
                                // when the response arrives, matching what was submitted unless
                                // the field changed while the request was in flight.
                                Intent intent = new Intent(action);
                                intent.putExtra("pjfs",star);
                                intent.putExtra("pjnr",String.valueOf(et_pj.getText()));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                finish();
                            }else {
                                LogUtils.e(response.getMsg());
                            }
                        }
                    }, mContext, AppContext.getUserToken(mContext), id, String.valueOf(et_pj.getText()), star);

                }
            }
        });
        initView();
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_jb_detail_pj;
    }

    private void initView() {

    }

}
