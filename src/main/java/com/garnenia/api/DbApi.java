/*
 * Provides an Api implementation, created lazily as a singleton, that answers every operation with
 * null. No method reads its arguments or calls its listener. ApiFactory hands it out when no
 * network is available, so callers on that path get a null Result and a listener that is never
 * called.
 */
package com.garnenia.api;

import android.content.Context;

import com.garnenia.bean.Bank;
import com.garnenia.bean.BankCard;
import com.garnenia.bean.FtpInfo;
import com.garnenia.bean.PersonalMsg;
import com.garnenia.bean.RegisterInfo;
import com.garnenia.bean.User;
import com.garnenia.bean.UserShzt;
import com.garnenia.bean.VioRange;
import com.garnenia.bean.VioTraffic;
import com.garnenia.bean.VioTrafficDetail;
import com.garnenia.bean.Yhk;
import com.garnenia.bean.Yzm;

import java.util.List;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;

public class DbApi implements Api{
    /**
     * Single shared instance, null until getInstance first runs.
     */
    private static DbApi inStance;
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DbApi(){
    }

    /**
     * The method itself is synchronized, so concurrent first calls cannot create two instances,
     * and every later call returns the same object.
     */
    public static synchronized DbApi getInstance(){
        if(inStance==null){
            synchronized (DbApi.class){
                if(inStance==null){
                    inStance = new DbApi();
                }
            }
        }
        return inStance;
    }


	@Override
	public Result<FtpInfo> getFtpInfo(ApiRequestCallBack<FtpInfo> listener, Context context, String xzqh) {
		// Nothing is looked up for xzqh and the listener is not notified.
		return null;
	}

	@Override
	public Result<Void> uploadVioTraffic(ApiRequestCallBack<Void> listener, Context context, double jd, double wd,
			String address, String[] pics) {
		// The pics array and coordinates are not read.
		return null;
	}

	@Override
	public Result<List<VioRange>> getRangeInfos(ApiRequestCallBack<List<VioRange>> listener, Context context,
			String xzqh) {
		return null;
	}


    @Override
	public Result<Void> addVioTrafficPjnr(ApiRequestCallBack<Void> listener, Context context, String token,
			String id, String pjnr, float pjfs) {
		return null;
	}
    
    @Override
	public Result<List<VioTraffic>> myVioTraffic(ApiRequestCallBack<List<VioTraffic>> listener, Context context,
			String token, String sbId, String zt, String sj, String ksjls, String myjls) {
		return null;
	}

	@Override
	public Result<VioTrafficDetail> myVioTrafficDetail(ApiRequestCallBack<VioTrafficDetail> listener, Context context,
			String token, String id) {
		return null;
	}

	@Override
	public Result<PersonalMsg> myPersonalMsg(ApiRequestCallBack<PersonalMsg> listener, Context context, String token,
			String khid) {
		return null;
	}


	@Override
	public Result<User> login(ApiRequestCallBack<User> listener, Context context, String mobile, String password) {
		// Yields null whatever mobile and password are given.
		return null;
	}

	@Override
	public Result<Yzm> sendCode(ApiRequestCallBack<Yzm> listener, Context context, String mobile, String lx) {
		return null;
	}

	@Override
	public Result<Void> registerByApp(ApiRequestCallBack<Void> listener, Context context, RegisterInfo registerInfo) {
		return null;
	}

	@Override
	public Result<Void> updateMobile(ApiRequestCallBack<Void> listener, Context context, String token, String jsjhm,
			String yzmId, String yzm, String xsjhm, String xyzmId, String xyzm) {
		return null;
	}

	@Override
	public Result<Void> updatePassword(ApiRequestCallBack<Void> listener, Context context, String token, String jmm,
			String xmm, String cfmm) {
		return null;
	}

	@Override
	public Result<Void> forgetPassword(ApiRequestCallBack<Void> listener, Context context, String yzm, String yzmId,
			String sjhm, String mm, String cfmm) {
		return null;
	}

	@Override
	public Result<Void> verifyCode(ApiRequestCallBack<Void> listener, Context context, String sjhm, String yzmid,
			String yzm) {
		return null;
	}

	@Override
	public Result<UserShzt> verifyUserShzt(ApiRequestCallBack<UserShzt> listener, Context context) {
		return null;
	}

	@Override
	public Result<BankCard> getBankCard(ApiRequestCallBack<BankCard> listener, Context context, String token,
			String yhkh, String zhm) {
		return null;
	}

	@Override
	public Result<Void> bindBank(ApiRequestCallBack<Void> listener, Context context, String token, String yhkh, String zhm) {
		return null;
	}

	@Override
	public Result<List<Bank>> myBank(ApiRequestCallBack<List<Bank>> listener, Context context, String token,
			int ksjls, int myjls) {
		// ksjls and myjls are ignored, and null is returned rather than an empty list.
		return null;
	}

	@Override
	public Result<Void> deleteBank(ApiRequestCallBack<Void> listener, Context context, String token, String id,
			String sjhm, String yzmId, String yzm) {
		return null;
	}

	@Override
	public Result<Yhk> bankCardIsXmccb(ApiRequestCallBack<Yhk> listener, Context context, String yhkh) {
		return null;
	}

	@Override
	public String syncPost(String url, String param) {
		// Returns null, not an empty string, so code that parses the reply needs a null check.
		return null;
	}


}
