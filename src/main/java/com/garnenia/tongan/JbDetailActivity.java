/*
 * Shows one traffic-violation report, fetched by the "wfid" extra. It fills the address, time,
 * status, three photos and, if one exists, the evaluation text and score. When there is no
 * evaluation, the top-right icon opens JbDetailEditActivity with the report's id. That screen
 * broadcasts the saved evaluation locally, and the receiver registered in onCreate writes it into
 * these views and hides the icon. Tapping a photo opens a preview over the urls list built in the
 * fetch callback.
 */
package com.garnenia.tongan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.VioTrafficDetail;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.image.Glider;
import jsd.lib.photopreview.ActivityPhotoPreView;

public class JbDetailActivity extends MyTopBaseActivity {

    private ImageView back;
    private ImageView ivRight;
    private ImageView wftp1;
    private ImageView wftp2;
    private ImageView wftp3;
    private Context mContext;
    private TextView tv_pjnr;
    private RatingBar rb_pjfs;
    private LinearLayout ll_pjnr;
    /**
     * Null until the fetch succeeds. The edit icon's click reads its id, and the icon's visibility
     * is decided only in the same callback.
     */
    private VioTrafficDetail trafficDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTitle("举报详情");
        back = (ImageView) findViewById(R.id.ivBaseBack);
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        ivRight = $(R.id.ivBaseRight);
        tv_pjnr = $(R.id.tv_pjnr);
        rb_pjfs = $(R.id.rb_pjfs);
        ll_pjnr = $(R.id.ll_pjnr);
        // The icon image is set here, but whether it shows is decided by the fetched evaluation
        // state.
        ivRight.setBackgroundResource(R.mipmap.edit);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JbDetailEditActivity.class);
                intent.putExtra("id", trafficDetail.getId());
                startActivity(intent);

            }
        });

        // Tapping the bar only shows a hint; scoring is done on the edit screen.
        rb_pjfs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请点击右上角图标发表评价");
            }
        });

        initView();
        // This string must equal JbDetailEditActivity.action, or that screen's broadcast will
        // never reach this receiver.
        IntentFilter filter = new IntentFilter("com.garnenia.tongan.JbDetailEditActivity");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver,filter);
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_jb_detail;
    }

    private void initView() {
        String wfid = getIntent().getStringExtra("wfid");
        ApiFactory.getApi(mContext).myVioTrafficDetail(new ApiRequestCallBack<VioTrafficDetail>() {
            @Override
            public void onResponse(Result<VioTrafficDetail> response) {
                // On failure only the message is shown; the views keep their layout defaults and
                // trafficDetail stays null.
                if (!response.isSuccess(0)) {
                    showToast(response.getMsg());
                    return;
                }
                trafficDetail = response.getData();
                TextView tv_jb_detail_wfdz = (TextView) findViewById(R.id.tv_jb_detail_wfdz);
                TextView tv_jb_detail_wfsj = (TextView) findViewById(R.id.tv_jb_detail_wfsj);
                TextView tv_jb_detail_zt = (TextView) findViewById(R.id.tv_jb_detail_zt);
                wftp1 = (ImageView) findViewById(R.id.iv_jb_detail_wftp1);
                wftp2 = (ImageView) findViewById(R.id.iv_jb_detail_wftp2);
                wftp3 = (ImageView) findViewById(R.id.iv_jb_detail_wftp3);

                tv_jb_detail_wfdz.setText(trafficDetail.getWfdz());
                tv_jb_detail_wfsj.setText(trafficDetail.getWfsj());
                // An existing evaluation is shown with its score and the edit icon is hidden, so a
                // second one cannot be started here. If there is none, a blue placeholder appears
                // and the icon stays visible.
                if (!StringUtils.isEmpty(trafficDetail.getPjnr())) {
                    tv_pjnr.setText(trafficDetail.getPjnr());
                    rb_pjfs.setRating(trafficDetail.getPjfs());
                    ivRight.setVisibility(View.GONE);
                } else {
                    tv_pjnr.setText("待评价");
                    tv_pjnr.setTextColor(Color.BLUE);
                    ivRight.setVisibility(View.VISIBLE);
                }
                // Photos are loaded and added to urls in the same order, so index 0, 1 or 2 passed
                // to the preview matches the tapped view.
                Glider.load(mContext, trafficDetail.getWftp()[0], wftp1);
                Glider.load(mContext, trafficDetail.getWftp()[1], wftp2);
                Glider.load(mContext, trafficDetail.getWftp()[2], wftp3);
                urls = new ArrayList<>();
                urls.add(trafficDetail.getWftp()[0]);
                urls.add(trafficDetail.getWftp()[1]);
                urls.add(trafficDetail.getWftp()[2]);
                wftp1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPreView(v, 0);
                    }
                });
                wftp2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPreView(v, 1);
                    }
                });
                wftp3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPreView(v, 2);
                    }
                });
                // Status "0", "1" and "2" map to blue, red and green texts. Any other value leaves
                // the field as it is in the layout.
                switch (trafficDetail.getZt()) {
                    case "0":
                        tv_jb_detail_zt.setText("待审核");
                        tv_jb_detail_zt.setTextColor(Color.BLUE);
                        break;
                    case "1":
                        tv_jb_detail_zt.setText("未采纳");
                        tv_jb_detail_zt.setTextColor(Color.RED);
                        break;
                    case "2":
                        tv_jb_detail_zt.setText("已采纳");
                        tv_jb_detail_zt.setTextColor(Color.GREEN);
                        break;
                }
            }
        }, mContext, AppContext.getUserToken(mContext), wfid);
    }
    /**
     * Filled in the fetch callback and handed whole to the preview.
     */
    private ArrayList<String> urls;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * The preview gets the full list plus the tapped index, so it can open on that image and still
     * page to the others.
     */
    private void photoPreView(View v, int i) {
        Intent intent = new Intent(v.getContext(), ActivityPhotoPreView.class);
        intent.putExtra("photoUrls", urls);
        intent.putExtra("index", i);
        startActivity(intent);
    }


    /**
     * Copies the broadcast text and score into the views, using a score of 0 if "pjfs" is absent,
     * shows the text in grey and hides the edit icon. It then unregisters itself, so only the
     * first broadcast is applied.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tv_pjnr.setText(intent.getStringExtra("pjnr"));
            tv_pjnr.setTextColor(Color.GRAY);
            rb_pjfs.setRating(intent.getFloatExtra("pjfs",0));
            ivRight.setVisibility(View.GONE);
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(broadcastReceiver);
        }
    };

}
