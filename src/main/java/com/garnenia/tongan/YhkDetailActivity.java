/*
 * Shows the details of one bank card from intent extras and stores itself in a static field so
 * YhkUnbindActivity can close it after a successful unbind. The unbind button opens
 * YhkUnbindActivity, passing the "id" extra, only when the "shzt" extra is 0; any other value
 * shows a toast instead.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.base.MyTopBaseActivity;

public class YhkDetailActivity extends MyTopBaseActivity {
    private ImageView back;
    private Context mContext;
    private Button bn_unbind;
    private TextView tv_bdsj,tv_khh,tv_ckr,tv_yhkh,tv_xzqh;
    /**
     * Set at the end of onCreate and read by YhkUnbindActivity, which calls finish on it after
     * deletion succeeds.
     */
    public static YhkDetailActivity yhkDetailActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle("银行卡详情");
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        initView();
        yhkDetailActivity = this;
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_yhk_detail;
    }

    private void initView () {
        tv_bdsj = $(R.id.tv_bdsj);
        tv_khh = $(R.id.tv_khh);
        tv_ckr = $(R.id.tv_ckr);
        tv_yhkh = $(R.id.tv_yhkh);
        tv_xzqh = $(R.id.tv_xzqh);
        bn_unbind = $(R.id.bn_unbind);
        tv_bdsj.setText(getIntent().getStringExtra("bdsj"));
        tv_khh.setText(getIntent().getStringExtra("khh"));
        // This field is filled from the "zhm" extra, not from a "ckr" extra as in the binding
        // screen.
        tv_ckr.setText(getIntent().getStringExtra("zhm"));
        tv_yhkh.setText(getIntent().getStringExtra("yhkh"));
        tv_xzqh.setText(getIntent().getStringExtra("xzqh"));
        bn_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "shzt" extra defaults to -1, so it takes the toast branch just like
                // any nonzero status.
                if (getIntent().getIntExtra("shzt", -1) == 0) {
                    Intent intent = new Intent(mContext, YhkUnbindActivity.class);
                    // Only the "id" extra is forwarded; the unbind screen sends it to the server
                    // unchanged.
                    intent.putExtra("id", getIntent().getStringExtra("id"));
                    startActivity(intent);
                } else {
                    showToast("待审核的数据才能解绑");
                }
            }
        });
    }
}
