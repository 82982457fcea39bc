/*
 * Collects a registration form, checks it field by field and submits it through the API as a
 * RegisterInfo with three ID photos encoded as Base64 and both passwords MD5-hashed. A tap on
 * submit builds the RegisterInfo and calls register. When a bank card number is given, register
 * stops at the end of validation, bankCardIsXmccb asks the server about the card and, on a
 * positive answer, stores its id in flag and calls register again, which then finishes the upload.
 * The code button fetches yzm_id, which register requires, and locks itself for a countdown. Each
 * photo slot opens the photo selector, and currentIv records which slot the result in
 * onActivityResult belongs to.
 */
package com.garnenia.tongan;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.RegisterInfo;
import com.garnenia.bean.Yhk;
import com.garnenia.bean.Yzm;
import com.yixia.camera.util.StringUtils;
import com.quarerel.util.IDCard;
import com.quarerel.util.ImageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.image.Glider;
import jsd.lib.photoselector.PhotoSelectorUtils;
import jsd.lib.utils.MD5Util;

/**
 * Acts as its own click listener; onClick dispatches on the view id to submission, the code
 * request or one of three photo slots.
 */
public class RegisterActivity extends MyTopBaseActivity implements View.OnClickListener {
    private  EditText et_xm = null;//姓名
    private  EditText et_sfzh = null;//身份证号
    private  EditText et_lxdz = null;//联系地址
    private  EditText et_mm = null;//密码
    private  EditText et_cfmm = null;//重复密码
    private  EditText et_sjhm = null;//手机号码
    private  EditText et_yhk = null;//银行卡号
    private  EditText et_khm = null;//开户名
    private  EditText et_yzm = null;//验证码
    private  ImageView iv_sfzzmz = null;//身份证正面照
    private  ImageView iv_sfzfmz = null;//身份证反面照
    private  ImageView iv_scsfzz = null;//手持身份证照
    private  ImageView iv_back = null;//返回键
    private  Button bn_yzm = null;//验证码获取按钮
    private  Button bn_register_submit = null;//提交按钮
    /**
     * onActivityResult clears a list before adding, so after a result each list holds one path;
     * register treats an empty list as a missing photo and reads element 0.
     */
    private  ArrayList<String> sfzzm_locaImgpaths = new ArrayList<>();//sfzzm的图片地址集合
    private  ArrayList<String> sfzbm_locaImgpaths = new ArrayList<>();//sfzbm的图片地址集合
    private  ArrayList<String> scsfz_locaImgpaths = new ArrayList<>();//scsfz的图片地址集合
    /**
     * Path of the last chosen picture; it is kept between results, so a later result without
     * extras reuses the previous path.
     */
    private  String tempPath = null;
    /**
     * Slot the pending photo result belongs to; onClick sets it when a slot is tapped and
     * onActivityResult reads it.
     */
    private  ImageView currentIv= null;
    /**
     * Id returned by the send-code call; register refuses to submit while it is blank and sends it
     * along with the typed code.
     */
    private  String yzm_id;
    private  boolean yzm_isClick=false;
    private  boolean submit_isClick=false;
    private static final String[] permissionManifest = {
            Manifest.permission.CAMERA
    };
    private final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Static, so it is shared by every instance of this activity. Null means the card has not been
     * checked for the current submission; a non-null value is the bank id from the check, later
     * sent as yhid.
     */
    private static String flag = null;//判断银行卡号归属
    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContainer.setBackgroundResource(R.color.main);
        initView();
        initEvent();
        // On Android 6.0 and later, asks for the camera permission once the views and listeners
        // are set up.
        permissionCheck();
    }
    private void initView() {
        setTitle("注册");
        et_xm = $(R.id.et_xm);
        et_sfzh = $(R.id.et_sfzh);
        et_lxdz = $(R.id.et_lxdz);
        et_mm = $(R.id.et_mm);
        et_cfmm = $(R.id.et_cfmm);
        et_sjhm = $(R.id.et_sjhm);
        et_yhk = $(R.id.et_yhk);
        et_khm = $(R.id.et_khm);
        et_yzm = $(R.id.et_yzm);
        bn_yzm = $(R.id.bn_yzm);
        bn_register_submit = $(R.id.bn_register_submit);
        iv_sfzzmz = $(R.id.iv_sfzzmz);
        iv_sfzfmz = $(R.id.iv_sfzfmz);
        iv_scsfzz = $(R.id.iv_scsfzz);
        iv_back = (ImageView) findViewById(R.id.ivBaseBack);
        iv_back.setImageResource(R.mipmap.back);
        iv_back.setVisibility(View.VISIBLE);
    }

    private void initEvent() {
            bn_register_submit.setOnClickListener(this);
            bn_yzm.setOnClickListener(this);
            iv_sfzzmz.setOnClickListener(this);
            iv_sfzfmz.setOnClickListener(this);
            iv_scsfzz.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bn_register_submit:
                // The raw field text goes in unchanged; register does all checking on this object.
                RegisterInfo registerInfo = new RegisterInfo();
                registerInfo.setXm(et_xm.getText().toString());
                registerInfo.setSfzhm(et_sfzh.getText().toString());
                registerInfo.setLxdz(et_lxdz.getText().toString());
                registerInfo.setSjhm(et_sjhm.getText().toString());
                registerInfo.setYhkh(et_yhk.getText().toString());
                registerInfo.setKhm(et_khm.getText().toString());
                registerInfo.setYzmId(yzm_id);
                registerInfo.setYzm(et_yzm.getText().toString());
                registerInfo.setMm(et_mm.getText().toString());
                registerInfo.setCfmm(et_cfmm.getText().toString());
                // 每次提交都重新判断银行卡号归属
                flag = null;
                register(registerInfo);
                break;
            case R.id.bn_yzm:
                  // Sends the code to whatever number is typed now; only blankness is checked
                  // here, and the number format is checked later in register.
                  sendCode(et_sjhm.getText().toString(),"1");
                break;
            case R.id.iv_scsfzz:
                // currentIv can be set after launching the selector because the picked photo only
                // arrives later in onActivityResult.
                PhotoSelectorUtils.singlePhotoSelector(RegisterActivity.this,scsfz_locaImgpaths);
                currentIv = iv_scsfzz ;
                break;
            case R.id.iv_sfzfmz:
                PhotoSelectorUtils.singlePhotoSelector(RegisterActivity.this,sfzbm_locaImgpaths);
                currentIv = iv_sfzfmz;
                break;
            case R.id.iv_sfzzmz:
                PhotoSelectorUtils.singlePhotoSelector(RegisterActivity.this,sfzzm_locaImgpaths);
                currentIv = iv_sfzzmz;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == PhotoSelectorUtils.TACK_PHOTO_REQUEST && resultCode == RESULT_OK){
            // The path list is read before the extras check, but its first entry becomes tempPath
            // only when the intent carries extras.
            List<String> pathList = data.getStringArrayListExtra("select_result");
            Bundle bundle = data.getExtras();
            //获取相机返回的数据，并转换为Bitmap图片格式
            if(bundle != null){
                Bitmap bitmap = (Bitmap) bundle.get("data");
                tempPath = pathList.get(0);
            }

            // Replacing rather than appending keeps each slot list at one path, which register
            // reads with get(0).
            switch (currentIv.getId()){
                case R.id.iv_scsfzz:
                    scsfz_locaImgpaths.clear();
                    scsfz_locaImgpaths.add(tempPath);
                    break;
                case R.id.iv_sfzfmz:
                    sfzbm_locaImgpaths.clear();
                    sfzbm_locaImgpaths.add(tempPath);
                    break;
                case R.id.iv_sfzzmz:
                    sfzzm_locaImgpaths.clear();
                    sfzzm_locaImgpaths.add(tempPath);
                    break;
            }
            // Shows the chosen picture in the slot that was tapped.
            Glider.load(RegisterActivity.this, tempPath, currentIv,R.mipmap.base_top, R.mipmap.base_top);
        }else if(resultCode == RESULT_OK){//取消选图时照片位保持原样
            // Any other successful result puts the last tempPath back into the current slot.
            switch (currentIv.getId()){
                case R.id.iv_scsfzz:
                    scsfz_locaImgpaths.clear();
                    scsfz_locaImgpaths.add(tempPath);
                    break;
                case R.id.iv_sfzfmz:
                    sfzbm_locaImgpaths.clear();
                    sfzbm_locaImgpaths.add(tempPath);
                    break;
                case R.id.iv_sfzzmz:
                    sfzzm_locaImgpaths.clear();
                    sfzzm_locaImgpaths.add(tempPath);
                    break;
            }
            Glider.load(RegisterActivity.this,tempPath,currentIv,R.mipmap.base_top,R.mipmap.base_top);
        }
    }
    /**
     * Asks the server whether the card belongs to the required bank. An isXmccb of "0" ends the
     * attempt: the loading dialog closes and the submit button is restored. Any other value stores
     * the bank id in flag and re-enters register, which now skips the query because flag is
     * non-null. A failed call also restores the button and shows the server message. The return
     * value is flag as it stands when this method returns; the answer arrives later in the
     * callback.
     */
    public String bankCardIsXmccb(final RegisterInfo registerInfo) {
        if (StringUtils.isNotEmpty(registerInfo.getYhkh())) {
     ApiFactory.getApi(RegisterActivity.this).bankCardIsXmccb(new ApiRequestCallBack<Yhk>() {
         @Override
         public void onResponse(Result<Yhk> result) {
             if (result.isSuccess(0)) {
                Yhk data = result.getData();
                 if (data.getIsXmccb().equals("0")) {
                     dismissLoadDialog();
                     // The button was locked by register before the query, so each path that stops
                     // here must unlock it and reset its label.
                     bn_register_submit.setClickable(true);
                     bn_register_submit.setText("提交");
                     showToast("该卡号不是厦门建设银行卡,请更换");
                 } else {
                     flag = data.getYhId();
                     // 是厦门建设银行卡，接着提交注册
                     register(registerInfo);
                 }
             } else {
                 dismissLoadDialog();
                 bn_register_submit.setClickable(true);
                 bn_register_submit.setText("提交");
                 showToast(result.getMsg());
             }
         }
     },RegisterActivity.this,registerInfo.getYhkh());
        }
     return flag;
    }
    /**
     * Starts the lockout of the code button before the request, so the button stays locked even if
     * sending fails; a successful response stores yzm_id for register.
     */
    public void sendCode(String sjhm,String lx) {
        if (StringUtils.isBlank(sjhm)){
            showToast("请输入手机号码");
        }else {
            // Counts down 60 seconds in one-second ticks; onTick shows the whole seconds left on
            // the button.
            MyCountDownTimer mc = new MyCountDownTimer(60000, 1000);
            mc.start();
            ApiFactory.getApi(RegisterActivity.this).sendCode(new ApiRequestCallBack<Yzm>() {
                @Override
                public void onResponse(Result<Yzm> result) {
                    if (result.isSuccess(0)) {
                        Yzm data = result.getData();
                        yzm_id = data.getId();
                        showToast("验证码发送成功");
                    } else {
                        showToast("短信发送失败,请稍候重试");
                    }
                }
            },RegisterActivity.this,sjhm,lx);
        }
    }
    /**
     * Runs the checks in a fixed order and shows a toast for the first one that fails, so the user
     * fixes one field at a time. Once all pass, it locks the submit button and then either hands
     * off to bankCardIsXmccb (card given, not yet checked) or encodes the photos, hashes the
     * passwords and posts the form. A submission with a card runs it twice: once from onClick and
     * once from the card-check callback.
     */
    public void register(final RegisterInfo registerInfo) {
            if (StringUtils.isBlank(registerInfo.getXm())) {
                showToast("请输入姓名");
            } else if (StringUtils.isBlank(registerInfo.getSfzhm())) {
                showToast("请输入身份证号码");
            } else {
                //检验身份证号码是否正确
                try {
                    // IDCardValidate can throw on malformed input; a false result and an exception
                    // both show the same message and stop.
                    if (!IDCard.IDCardValidate(registerInfo.getSfzhm())) {
                        showToast("请输入正确的身份证号码");
                        return;
                    }
                } catch (Exception e) {
                    showToast("请输入正确的身份证号码");
                    return;
                }
                if (StringUtils.isBlank(registerInfo.getLxdz())) {
                    showToast("请输入联系地址");
                } else {
                    //检验银行卡是否有效
                    if (StringUtils.isNotEmpty(registerInfo.getYhkh())) {
                        // luhmCheck returns the string "true" when the number passes, and
                        // otherwise a message that is shown as is.
                        String result = YhkAddActivity.luhmCheck(String.valueOf(registerInfo.getYhkh()));
                        if (!result.equals("true")) {
                            showToast(result);
                            return;
                        }
                    }
                    if (StringUtils.isBlank(registerInfo.getSjhm())) {
                        showToast("请输入手机号码");
                    } else {
                        //手机号码要符合规范
                        String tel = "[1][3-9]\\d{9}";
                        if (!registerInfo.getSjhm().matches(tel)) {
                            showToast("请输入正确的手机号码");
                        } else if (StringUtils.isBlank(registerInfo.getYzm())) {
                            showToast("请输入手机验证码");
                        } else if (StringUtils.isBlank(registerInfo.getMm())) {
                            showToast("请输入密码");
                        } else if (StringUtils.isBlank(registerInfo.getCfmm())) {
                            showToast("请输入重复密码");
                        } else if (!registerInfo.getMm().equals(registerInfo.getCfmm())) {
                            showToast("两次密码输入不一致，请重新输入");
                        } else if (StringUtils.isBlank(yzm_id)) {
                            showToast("请重新获取验证码");
                        } else if (sfzzm_locaImgpaths.size() == 0) {
                            showToast("请上传身份证正面照");
                        } else if (sfzbm_locaImgpaths.size() == 0) {
                            showToast("请上传身份证反面照");
                        } else if (scsfz_locaImgpaths.size() == 0) {
                            showToast("请上传手持身份证照");
                        } else {
                            // From here the button stays locked until a response or a failure path
                            // restores it.
                            showLoadDialog();
                            bn_register_submit.setClickable(false);
                            bn_register_submit.setText("提交中...");
                            //判断银行卡号归属：等查询答复，是厦门建设银行卡时 bankCardIsXmccb 再次进入这里
                            if (StringUtils.isNotEmpty(registerInfo.getYhkh()) && flag == null) {
                                bankCardIsXmccb(registerInfo);
                                return;
                            }
                            try {
                                // Photos are encoded only on the pass after the card check, so
                                // each submission encodes them once; an IOException from any photo
                                // restores the button and stops.
                                registerInfo.setSfzzm(getBase64ForImageView(sfzzm_locaImgpaths.get(0)));
                                registerInfo.setSfzbm(getBase64ForImageView(sfzbm_locaImgpaths.get(0)));
                                registerInfo.setScsfz(getBase64ForImageView(scsfz_locaImgpaths.get(0)));
                            } catch (IOException e) {
                                dismissLoadDialog();
                                bn_register_submit.setClickable(true);
                                bn_register_submit.setText("提交");
                                showToast("照片上传失败");
                                return;
                            }
                            //MD5加密
                            registerInfo.setMm(MD5Util.encodeByMD5(registerInfo.getMm()));
                            registerInfo.setCfmm(MD5Util.encodeByMD5(registerInfo.getCfmm()));
                            // flag is null here when no card number was entered, because onClick
                            // reset it and no check ran.
                            registerInfo.setYhid(flag);
                            ApiFactory.getApi(RegisterActivity.this).registerByApp(new ApiRequestCallBack<Void>() {
                                @Override
                                public void onResponse(Result<Void> result) {
                                    dismissLoadDialog();
                                    yzm_isClick=false;
                                    if (result.isSuccess(0)) {
                                        // flag is cleared on both outcomes, so the next submission
                                        // queries the card again.
                                        flag = null;
                                        showToast("注册成功！");
                                        startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                    } else {
                                        flag = null;
                                        bn_register_submit.setClickable(true);
                                        bn_register_submit.setText("提交");
                                        showToast(result.getMsg());
                                    }
                                }
                                }, RegisterActivity.this, registerInfo);
                            }
                        }
                    }
                }
        }

    /**
     * Passes the path with 1280 and 960 to ImageUtil and turns a null result into an IOException,
     * so register's catch can restore the submit button.
     */
    public String getBase64ForImageView(String url) throws IOException {
        String imgStr = ImageUtil.bitmapCompressToStringBase64(url,1280,960);
        if (imgStr == null) {
            throw new IOException("照片无法转码: " + url);
        }
        return imgStr;
    }
    /**
     * Drives the code button: each tick disables it and shows the seconds left, and finishing
     * restores the label and enables it. As an inner class it reaches bn_yzm directly.
     */
    public class MyCountDownTimer extends CountDownTimer{
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            bn_yzm.setClickable(false);
            bn_yzm.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            bn_yzm.setText("获取验证码");
            bn_yzm.setClickable(true);
        }
    }
    /**
     * Runtime permissions apply only from Android 6.0; the whole array is requested if any entry
     * is not yet granted.
     */
    private void permissionCheck() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionState = true;
            for(String permission:permissionManifest){
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionState = false;
                }
            }
            if(!permissionState){
                ActivityCompat.requestPermissions(this, permissionManifest, PERMISSION_REQUEST_CODE);
            }
        }
    }
}
