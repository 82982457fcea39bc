/*
 * Shows the signed-in user's profile and counters from the myPersonalMsg request, reloads them on
 * pull-down, and listens for a local broadcast that carries a changed phone number. init runs
 * initView first, which stores the host activity in fragmentActivity and sends the first request.
 * Only after that is the receiver registered on that activity's LocalBroadcastManager and the
 * tv_yhk handler attached. The review status from the last successful response is kept in shzt and
 * passed to YhkActivity when tv_yhk is tapped.
 */
package com.garnenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyBaseFragment;
import com.garnenia.bean.PersonalMsg;
import com.garnenia.tongan.R;
import com.garnenia.tongan.SetCenterActivity;
import com.garnenia.tongan.YhkActivity;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayout;
import jsd.lib.widget.refreshlayout.SwipyRefreshLayoutDirection;

public class MeFragment extends MyBaseFragment {

    private TextView tv_me_xm;
    private TextView tv_me_sfzhm;
    private TextView tv_me_lxdz;
    private TextView tv_me_sjhm;
    private TextView tv_me_wftotal;
    private TextView tv_me_lastMonth_wftotal;
    private TextView tv_me_thisMonth_wftotal;
    private TextView tv_me_wfcnl;
    private TextView tv_me_bonustotal;
    private TextView tv_me_lastMonth_bonustotal;
    private TextView tv_me_thisMonth_bonustotal;
    private TextView tv_me_shzt;
    private PersonalMsg personalMsg;
    private SwipyRefreshLayout refreshLayout;
    private FragmentActivity fragmentActivity;
    private TextView tv_yhk;

    /**
     * -1 until a profile response succeeds. After that it holds whatever getShzt returned.
     */
    private int shzt=-1;
    private View view;

    @Override
    protected int getLayout() {
        return R.layout.fragment_me;
    }

    @Override
    protected void init() {
        // Must run before the registration below, because it assigns fragmentActivity.
        initView();

        // Only broadcasts sent through LocalBroadcastManager with exactly this action reach the
        // receiver.
        IntentFilter intentFilter = new IntentFilter("com.garnenia.tongan.ChangeSjhmActivity");
        LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(broadcastReceiver,intentFilter);

        tv_yhk = $(R.id.tv_yhk);

        tv_yhk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragmentActivity,YhkActivity.class);
                // If tapped before any profile has loaded, this still passes -1.
                intent.putExtra("shzt",shzt);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver unregisters itself after its first broadcast. Unregistering it again
        // does nothing.
        LocalBroadcastManager.getInstance(fragmentActivity).unregisterReceiver(broadcastReceiver);
    }

    private void initView() {
        ImageView iv_me_set = $(R.id.iv_me_set);
        // Used later by the click handlers, the broadcast receiver and onDestroy.
        fragmentActivity = getActivity();
        tv_me_sjhm = $(R.id.tv_me_sjhm);
        iv_me_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragmentActivity,SetCenterActivity.class);
                startActivity(intent);
            }
        });
        refreshLayout = $(R.id.refreshView);
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    // Waits 1000 ms before sending the request. The indicator is cleared right
                    // after the request goes out, not when its response arrives.
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                            refreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
            }
        });

        initData();

    }

    private void initData() {
        // Sends the user token and a fixed string argument.
        ApiFactory.getApi(getContext()).myPersonalMsg(new ApiRequestCallBack<PersonalMsg>() {
            @Override
            public void onResponse(Result<PersonalMsg> result) {
                // Views are looked up again on every response. tv_me_sjhm is also set in initView,
                // so a phone number change can be shown before any profile has arrived.
                if (!result.isSuccess(0)) {
                    // On failure the server's message is shown and the values already on screen
                    // are left unchanged.
                    showToast(result.getMsg());
                    return;
                }
                personalMsg = result.getData();
                tv_me_xm = $(R.id.tv_me_xm);
                tv_me_sfzhm = $(R.id.tv_me_sfzhm);
                tv_me_lxdz = $(R.id.tv_me_lxdz);
                tv_me_sjhm = $(R.id.tv_me_sjhm);
                tv_me_shzt = $(R.id.tv_me_shzt);

                tv_me_wftotal = $(R.id.tv_me_wftotal);
                tv_me_lastMonth_wftotal = $(R.id.tv_me_lastMonth_wftotal);
                tv_me_thisMonth_wftotal = $(R.id.tv_me_thisMonth_wftotal);
                tv_me_wfcnl = $(R.id.tv_me_wfcnl);
                tv_me_bonustotal = $(R.id.tv_me_bonustotal);
                tv_me_lastMonth_bonustotal = $(R.id.tv_me_lastMonth_bonustotal);
                tv_me_thisMonth_bonustotal = $(R.id.tv_me_thisMonth_bonustotal);

                tv_me_xm.setText(personalMsg.getXm());
                tv_me_sfzhm.setText(personalMsg.getSfzhm());
                tv_me_lxdz.setText(personalMsg.getLxdz());
                tv_me_sjhm.setText(personalMsg.getSjhm());
                tv_me_wftotal.setText(personalMsg.getZjbs());
                tv_me_lastMonth_wftotal.setText(personalMsg.getSyjbs());
                tv_me_thisMonth_wftotal.setText(personalMsg.getByjbs());
                // The rate arrives as a fraction string and is scaled to a percentage, e.g. "0.25"
                // gives 25.0, shown as "25.0%".
                tv_me_wfcnl.setText(Double.parseDouble(personalMsg.getJbcnl())*100+"%");
                tv_me_bonustotal.setText(personalMsg.getZjbjj());
                tv_me_lastMonth_bonustotal.setText(personalMsg.getSyjbjj());
                tv_me_thisMonth_bonustotal.setText(personalMsg.getByjbjj());

                // Stored before the switch, so even a code with no case below is passed on to
                // YhkActivity.
                shzt = personalMsg.getShzt();
                // Each known code sets a label and an opaque ARGB color: 0 blue, 1 green, 2 red, 3
                // dark grey. Any other code leaves the previous text and color in place.
                switch (personalMsg.getShzt()){
                    case 0:
                        tv_me_shzt.setText("待审核");
                        tv_me_shzt.setTextColor(0xff0000ff);

                        break;
                    case 1:
                        tv_me_shzt.setText("审核通过");
                        tv_me_shzt.setTextColor(0xff00ff00);

                        break;
                    case 2:
                        tv_me_shzt.setText("审核不通过");
                        tv_me_shzt.setTextColor(0xffff0000);

                        break;
                    case 3:
                        tv_me_shzt.setText("已解绑");
                        tv_me_shzt.setTextColor(0xff444444);

                        break;
                }
            }
        }, getContext(),
                AppContext.getUserToken(getContext()),
                "C7D205D4E0500001C4CB447241906140"
        );
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the phone field is updated. Every other value stays as it was until the profile
            // is reloaded.
            tv_me_sjhm.setText(intent.getStringExtra("sjhm"));
            showToast("手机号码更换成功");
            // Once unregistered, a second phone change during this fragment's life shows only
            // after a pull-down reload.
            LocalBroadcastManager.getInstance(fragmentActivity).unregisterReceiver(broadcastReceiver);
        }
    };

}
