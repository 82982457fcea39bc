/*
 * Declares the data operations the app requests: FTP settings and capture ranges by area,
 * uploading violations and listing them with details and ratings, and login and registration. It
 * also covers sending and checking codes, changing the mobile number and password, personal info,
 * and looking up, binding, listing and deleting bank cards. ApiFactory returns either NetApi or
 * DbApi as the implementation, so callers code against this interface alone.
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

/**
 * Every method except syncPost takes a Context and an ApiRequestCallBack, and returns a Result of
 * the same payload type. Calls tied to a signed-in account take a token string. login, sendCode,
 * registerByApp, forgetPassword, verifyCode, verifyUserShzt, bankCardIsXmccb and the first three
 * methods do not. Paging arguments differ in type: ksjls and myjls are Strings in myVioTraffic but
 * ints in myBank. updateMobile takes two pairs, yzmId/yzm and xyzmId/xyzm. Only syncPost returns a
 * String directly, with no listener.
 */
public interface Api {
    /**
     * 获取ftp信息
     * @param xzqh 行政区划
     */
    public Result<FtpInfo> getFtpInfo(ApiRequestCallBack<FtpInfo> listener, Context context, String xzqh);

    /**
     * 上传违法
     */
    public Result<Void> uploadVioTraffic(ApiRequestCallBack<Void> listener, Context context, double jd, double wd, String address, String[] pics);

    /**
     * 获取抓拍范围信息
     * @param xzqh 行政区划
     */
    public Result<List<VioRange>> getRangeInfos(ApiRequestCallBack<List<VioRange>> listener, Context context, String xzqh);


    /**
     * 提交评价内容
     */

    public Result<Void> addVioTrafficPjnr(ApiRequestCallBack<Void> listener, Context context, String token,
                                       String id, String pjnr, float pjfs);

  
    
    /**
     * 登陆
     * @param mobile 手机号码
     */
    public Result<User> login(ApiRequestCallBack<User> listener, Context context, String mobile, String password);

    /**
     * 发送验证码
     */
    public Result<Yzm> sendCode(ApiRequestCallBack<Yzm> listener, Context context, String mobile, String lx);

    /**
     * 提交注册信息
     */
    public Result<Void> registerByApp(ApiRequestCallBack<Void> listener, Context context, RegisterInfo registerInfo);

    /**
     * 修改手机号码
     */

    public Result<Void> updateMobile(ApiRequestCallBack<Void> listener, Context context, String token, String jsjhm, String yzmId, String yzm,
                                     String xsjhm, String xyzmId, String xyzm);

    /**
     * 修改密码
     */

    public Result<Void> updatePassword(ApiRequestCallBack<Void> listener, Context context, String token, String jmm,
                                       String xmm,String cfmm);

    /**
     * 忘记密码
     */
     public Result<Void> forgetPassword(ApiRequestCallBack<Void> listener, Context context,  String yzm,
                                       String yzmId,String sjhm,String mm,String cfmm);

    /**
     * 校验验证码
     */
     public Result<Void> verifyCode(ApiRequestCallBack<Void> listener, Context context,  String sjhm,
                                       String yzmid,String yzm);
	     /**
	     * 用户审核状态校验
	     */
	public Result<UserShzt> verifyUserShzt(ApiRequestCallBack<UserShzt> listener, Context context);

    /**
     * 我的违法
     */

    public Result<List<VioTraffic>> myVioTraffic(ApiRequestCallBack<List<VioTraffic>> listener, Context context, String token, String sbId, String zt, String sj,
                                                 String ksjls, String myjls);

    /**
     * 违法详情
     */
    public Result<VioTrafficDetail> myVioTrafficDetail(ApiRequestCallBack<VioTrafficDetail> listener, Context context,  String token,String id);

    /**
     * 我的信息
     */
    public Result<PersonalMsg> myPersonalMsg(ApiRequestCallBack<PersonalMsg> listener, Context context,  String token,String khid);

    /**
     * 获取银行卡信息
     */
    public Result<BankCard> getBankCard(ApiRequestCallBack<BankCard> listener, Context context, String token, String yhkh, String zhm);
    
    /**
     * 绑定银行卡
     */
    public Result<Void> bindBank(ApiRequestCallBack<Void> listener, Context context, String token, String yhkh, String zhm);

    /**
     * 我的银行卡
     */

    public Result<List<Bank>> myBank(ApiRequestCallBack<List<Bank>> listener, Context context, String token, int ksjls, int myjls);

       /**
     * 删除银行卡
     */

    public Result<Void> deleteBank(ApiRequestCallBack<Void> listener, Context context, String token, String id,
                                   String sjhm,String yzmId,String yzm);

    /**
     * 校验银行卡
     */
    public Result<Yhk> bankCardIsXmccb(ApiRequestCallBack<Yhk> listener, Context context, String yhkh);
	
    /**
     * 获取数据
     * @param url
     * @param param
     * @return
     */
    public String syncPost(String url, String param);
}
