/*
 * Confirms the user's current phone number by SMS code before moving on to the change-number
 * screen. The stored user is read from shared preferences and shown with a masked number.
 * Requesting a code starts a 60-second countdown on a main-thread Handler and asks the server for
 * a code of type "3", keeping the returned Yzm because its id is needed to verify. The next button
 * checks the typed code with that id, and on success opens ChangeSjhmActivity with the old number,
 * code and code id, then finishes.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.User;
import com.garnenia.bean.Yzm;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.utils.SpUtils;

/**
 * 变更手机号
 */
public class VerifySjhmActivity extends MyTopBaseActivity {
	private Context mContext;
	private ImageView back;
	private TextView tv_sjhm;
	private Yzm yzm;
	private Button btn_next,btn_get_yzm;
	private EditText et_yzm;
	/**
	 * Seconds left in the countdown; it is reset to 60 when the countdown reaches 0.
	 */
	private int time = 60;
	private User user;

	@Override
	protected int getMyLayoutId() {

		return R.layout.activity_verify_sjhm;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("更换手机号码");
		mContext = this;
		back = (ImageView) this.findViewById(R.id.ivBaseBack);
		back.setImageResource(R.mipmap.back);
		back.setVisibility(View.VISIBLE);
		tv_sjhm = (TextView) findViewById(R.id.tv_sjhm);
		user = (User) SpUtils.getObjFromSp(mContext, "wfjb_user");
		// Keeps the first three and last four digits, so "12345678901" is shown as "123****8901".
		tv_sjhm.setText("向手机号码:"+user.getMobile().substring(0, 3)+"****"+user.getMobile().substring(user.getMobile().length()-4, user.getMobile().length())+"发送验证码");
		btn_get_yzm = (Button) findViewById(R.id.btn_get_yzm);
		btn_next =(Button) findViewById(R.id.btn_next);
		et_yzm = (EditText) findViewById(R.id.et_yzm);
		btn_get_yzm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A zero delay makes the first tick run at once, so the button shows "59S"
				// straight after the tap.
				Message m = handler.obtainMessage(1);
				handler.sendMessageDelayed(m, 0);
				// The button stays disabled until the countdown ends, whether or not the request
				// succeeds.
				btn_get_yzm.setClickable(false);
				ApiFactory.getApi(mContext).sendCode(new ApiRequestCallBack<Yzm>() {

					@Override
					public void onResponse(Result<Yzm> result) {
						yzm = result.getData();
					}
				}, mContext, user.getMobile(), "3");
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(et_yzm.getText().toString().trim().equals("")){
					showToast("请输入验证码");
				}else{
					// yzm stays null until a code has been requested and its answer has arrived,
					// so its id is not yet available.
					if(yzm==null){
						showToast("验证码有误");
					}else{
						ApiFactory.getApi(mContext).verifyCode(new ApiRequestCallBack<Void>() {

							@Override
							public void onResponse(Result<Void> result) {
								if(result.isSuccess(0)){
									Intent intent = new Intent(mContext, ChangeSjhmActivity.class);
									intent.putExtra("oldsjhm", user.getMobile());
									intent.putExtra("oldyzm", et_yzm.getText()
											.toString());
									intent.putExtra("oldyzmid", yzm.getId());
									startActivity(intent);
									finish();
								}else{
									showToast("验证码有误,请重新输入");
								}
							}
						}, mContext, user.getMobile(), yzm.getId(), et_yzm.getText()
								.toString());
					}
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开时停止倒计时
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Each tick decrements and shows the time, then reschedules itself after 1000 ms while time is
	 * above 0. The tick that shows "0S" restores 60, the label and clickability.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				time--;
				btn_get_yzm.setText(time + "S");
				if (time > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					time = 60;
					btn_get_yzm.setClickable(true);
					btn_get_yzm.setText("获取验证码");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
