/*
 * Collects three photos of a traffic violation, finds the device's position, and submits a report
 * only when that position and the current time fall inside a range fetched from the server. A
 * photo slot is filled by launching CameraActivity and waiting for a local broadcast that carries
 * the saved file path, which lands in wftpUrl and the matching ImageView. The position comes first
 * from a single successful AMap fix and can be replaced by a manual pick from SetLocationActivity,
 * also delivered by local broadcast. On submit, getRanges matches jd/wd against each range, then
 * converts the three paths to Base64 and calls uploadVioTraffic. Most outcomes end in clearPhotos,
 * which empties the slots, deletes the captured files and re-enables the submit button.
 */
package com.garnenia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.garnenia.api.ApiFactory;
import com.garnenia.base.MyBaseFragment;
import com.garnenia.bean.VioPoint;
import com.garnenia.bean.VioRange;
import com.garnenia.tongan.CameraActivity;
import com.garnenia.tongan.R;
import com.garnenia.tongan.SetLocationActivity;
import com.garnenia.util.DateUtil;
import com.garnenia.util.MapDistanceUtil;
import com.yixia.camera.util.StringUtils;
import com.quarerel.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jsd.lib.http.ApiRequestCallBack;
import jsd.lib.http.Result;
import jsd.lib.image.Glider;
import jsd.lib.photopreview.ActivityPhotoPreView;

public class CameraFragment extends MyBaseFragment implements View.OnClickListener {


    /**
     * The three wftp views show the photos, and the del views clear the slot with the same index.
     */
    private ImageView iv_wftp1, iv_wftp2, iv_wftp3, iv_del1, iv_del2, iv_del3;
    private Button bn_submit;
    private TextView tv_lat;
    private FragmentActivity fragmentActivity;
    private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3;
    /**
     * Set only when a location arrives from SetLocationActivity; while it is false, init starts
     * automatic positioning.
     */
    private boolean hasLat = false;
    /**
     * Reset at the start of each getRanges response cycle and set once a range contains the point,
     * so a false value after the loop means no range matched.
     */
    private boolean isInRange = false;
    /**
     * 当前点的经纬度
     */
    private double jd, wd;
    /**
     * One entry per photo slot, holding a local file path or null when empty; getRanges overwrites
     * the paths with Base64 text just before upload.
     */
    private String[] wftpUrl = new String[3];

    @Override
    protected int getLayout() {
        return R.layout.fragment_camera;
    }

    @Override
    protected void init() {
        // Cached so the click listeners, the broadcast receiver and onDestroy can all use the same
        // activity.
        fragmentActivity = getActivity();
        iv_wftp1 = $(R.id.iv_wftp1);
        iv_wftp2 = $(R.id.iv_wftp2);
        iv_wftp3 = $(R.id.iv_wftp3);
        iv_del1 = $(R.id.iv_del1);
        iv_del2 = $(R.id.iv_del2);
        iv_del3 = $(R.id.iv_del3);
        bn_submit = $(R.id.bn_submit);
        tv_lat = $(R.id.tv_lat);
        relativeLayout1 = $(R.id.rl_wftp1);
        relativeLayout2 = $(R.id.rl_wftp2);
        relativeLayout3 = $(R.id.rl_wftp3);
        // Only rl_wftp3 starts visible; capturing into slot 2 reveals rl_wftp1 and capturing into
        // slot 3 reveals rl_wftp2.
        relativeLayout1.setVisibility(View.GONE);
        relativeLayout2.setVisibility(View.GONE);
        tv_lat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the current city, address and coordinates so the picker can start from
                // them; the chosen place comes back through broadcastReceiver, not as an activity
                // result.
                Intent it = new Intent(fragmentActivity, SetLocationActivity.class);
                it.putExtra("city", city);
                it.putExtra("location", address);
                it.putExtra("jd", jd);
                it.putExtra("wd", wd);
                startActivity(it);
            }
        });
        iv_wftp1.setOnClickListener(this);
        iv_wftp2.setOnClickListener(this);
        iv_wftp3.setOnClickListener(this);
        iv_del1.setOnClickListener(this);
        iv_del2.setOnClickListener(this);
        iv_del3.setOnClickListener(this);
        bn_submit.setOnClickListener(this);
        // 只收本应用内的广播
        IntentFilter intentFilter = new IntentFilter("com.garnenia.tongan.SetLocationActivity");
        // One receiver is registered for both actions and tells them apart by action string, so
        // onDestroy needs only one unregister call.
        LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(broadcastReceiver, intentFilter);
        IntentFilter intentFilter1 = new IntentFilter("CameraSurfaceView");
        LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(broadcastReceiver, intentFilter1);
        // A manual location must not be overwritten by a later GPS fix, so positioning starts only
        // when none has been chosen.
        if (!hasLat) {
            initLocation();
            startLocation();
        }
    }

    @Override
    public void onClick(View view) {
        // Each wftp click either opens the camera for an empty slot or previews the stored photo;
        // each del click removes that slot's file.
        switch (view.getId()) {
            case R.id.iv_wftp1:
                if (StringUtils.isEmpty(wftpUrl[0])) {
                    Intent it = new Intent(fragmentActivity, CameraActivity.class);
                    // iv_current records which slot the next camera broadcast belongs to and must
                    // be set before CameraActivity starts.
                    iv_current = "wftp1";
                    it.putExtra("title", "第1张");
                    startActivity(it);
                } else {
                    // The preview takes a list, so the single stored path is wrapped in a
                    // one-element ArrayList.
                    Intent intent = new Intent(view.getContext(), ActivityPhotoPreView.class);
                    ArrayList<String> url = new ArrayList<>();
                    url.add(wftpUrl[0]);
                    intent.putExtra("photoUrls", url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_wftp2:
                if (StringUtils.isEmpty(wftpUrl[1])) {
                    Intent it = new Intent(fragmentActivity, CameraActivity.class);
                    iv_current = "wftp2";
                    it.putExtra("title", "第2张");
                    startActivity(it);
                } else {
                    Intent intent = new Intent(view.getContext(), ActivityPhotoPreView.class);
                    ArrayList<String> url = new ArrayList<>();
                    url.add(wftpUrl[1]);
                    intent.putExtra("photoUrls", url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_wftp3:
                if (StringUtils.isEmpty(wftpUrl[2])) {
                    Intent it = new Intent(fragmentActivity, CameraActivity.class);
                    it.putExtra("title", "第3张");
                    iv_current = "wftp3";
                    startActivity(it);
                } else {
                    Intent intent = new Intent(view.getContext(), ActivityPhotoPreView.class);
                    ArrayList<String> url = new ArrayList<>();
                    url.add(wftpUrl[2]);
                    intent.putExtra("photoUrls", url);
                    startActivity(intent);
                }
                break;
            case R.id.iv_del1:
                if (!StringUtils.isEmpty(wftpUrl[0])) {
                    File file = new File(wftpUrl[0]);
                    // The file is deleted before the slot is nulled; the placeholder image differs
                    // per slot and must match the one clearPhotos uses.
                    file.delete();
                    wftpUrl[0] = null;
                    iv_wftp1.setImageResource(R.mipmap.jswwfzp);
                    iv_wftp1.invalidate();
                }
                break;
            case R.id.iv_del2:
                if (!StringUtils.isEmpty(wftpUrl[1])) {
                    File file = new File(wftpUrl[1]);
                    file.delete();
                    wftpUrl[1] = null;
                    iv_wftp2.setImageResource(R.mipmap.chwftp);
                    iv_wftp2.invalidate();
                }
                break;
            case R.id.iv_del3:
                if (!StringUtils.isEmpty(wftpUrl[2])) {
                    File file = new File(wftpUrl[2]);
                    file.delete();
                    wftpUrl[2] = null;
                    iv_wftp3.setImageResource(R.mipmap.cqwftp);
                    iv_wftp3.invalidate();
                }
                break;
            case R.id.bn_submit:
                // All three photos are required; a null in any slot blocks submission.
                if (wftpUrl[0] == null || wftpUrl[1] == null || wftpUrl[2] == null) {
                    showToast("请上传违法图片");
                } else {
                    // Disabled to stop double submission while the range request is pending;
                    // clearPhotos or a failed range request turns it back on.
                    bn_submit.setClickable(false);
                    getRanges();
                }
                break;

        }

    }

    /**
     * Reads the image file at the given path and returns its Base64 text; an IOException
     * propagates to the caller.
     */
    public String getBase64ForImageView(String imgaePath) throws IOException {
        return ImageUtil.File2StrByBase64(imgaePath);
    }

    /**
     * Sends the Base64 photos with the current longitude, latitude and address; the photos are
     * cleared on both success and failure, so a failed report has to be retaken.
     */
    private void uploadVioTraffic(String[] pics) {
        showLoadDialog();
        ApiFactory.getApi(getContext())
                .uploadVioTraffic(new ApiRequestCallBack<Void>() {
                    @Override
                    public void onResponse(Result<Void> result) {
                        dismissLoadDialog();
                        if (result.isSuccess(0)) {
                            showToast("举报成功,请耐心等待审核结果");
                            clearPhotos();
                        } else {
                            showToast(result.getMsg());
                            clearPhotos();
                        }
                    }
                }, getContext(),
                        jd,
                        wd,
                        address,
                        pics);
    }

    private List<VioRange> rangeList;
    /**
     * 经纬度集合
     */
    private List<VioPoint> points;
    private List<LatLng> polyList;
    private LatLng latLng;

    /**
     * Fetches the ranges and uses the first one containing the current point to decide whether to
     * upload, based on that range's daily time window.
     */
    private void getRanges() {
        isInRange = false;
        // LatLng takes latitude first, so wd goes before jd; the same order is used for every
        // range point below.
        final LatLng point = new LatLng(wd, jd);
        ApiFactory.getApi(getContext())
                .getRangeInfos(new ApiRequestCallBack<List<VioRange>>() {
                                   @Override
                                   public void onResponse(Result<List<VioRange>> result) throws IOException {
                                       if (result.isSuccess(0)) {
                                           rangeList = result.getData();
                                           for (final VioRange range : rangeList) {
                                               // Type "1" is a circle whose first point is the
                                               // centre and whose getBj value is the radius;
                                               // calculateLineDistance gives the straight-line
                                               // distance in metres. Any other type is treated as a
                                               // polygon built from all its points.
                                               if (range.getFwlx().equals("1")) {
                                                   latLng = new LatLng(range.getPoints().get(0).getWd(), range.getPoints().get(0).getJd());
                                                   // 不在该圆形范围内则检查下一个范围
                                                   if (!(range.getPoints().get(0).getBj() >= AMapUtils.calculateLineDistance(latLng, point))) {
                                                       continue;
                                                   }
                                                   isInRange = true;
                                                   String[] sjfw = range.getSjfw().split("-");
                                                   String sjFrom = DateUtil.formatDate() + " " + sjfw[0];
                                                   String sjTo = DateUtil.formatDate() + " " + sjfw[1];
                                                   // The window is inclusive at both ends. With a range
                                                   // string of 07:00-09:00, split on "-" gives 07:00
                                                   // and 09:00, each prefixed with today's date, so a
                                                   // submission at 08:30 today passes and one at 09:01
                                                   // does not.
                                                   if (DateUtil.now().compareTo(DateUtil.parseDateTime(sjFrom)) >= 0 && DateUtil.now().compareTo(DateUtil.parseDateTime(sjTo)) <= 0) {
                                                       // Each slot is replaced in place by its Base64 text,
                                                       // so wftpUrl no longer holds file paths until
                                                       // clearPhotos nulls it after the upload response.
                                                       wftpUrl[0] = getBase64ForImageView(wftpUrl[0]);
                                                       wftpUrl[1] = getBase64ForImageView(wftpUrl[1]);
                                                       wftpUrl[2] = getBase64ForImageView(wftpUrl[2]);
                                                       uploadVioTraffic(wftpUrl);
                                                   } else {
                                                       showToast("当前时间不再时间范围内\n" + range.getSjfw());
                                                       clearPhotos();
                                                   }
                                               } else {
                                                   // The polygon vertices are copied into LatLng form,
                                                   // latitude first, for the point-in-polygon test.
                                                   points = range.getPoints();
                                                   polyList = new ArrayList<LatLng>();
                                                   for (int i = 0; i < points.size(); i++) {
                                                       polyList.add(new LatLng(points.get(i).getWd(), points.get(i).getJd()));
                                                   }
                                                   // 不在该多边形范围内则检查下一个范围
                                                   if (!MapDistanceUtil.PtInPolygon(point, polyList)) {
                                                       continue;
                                                   }
                                                   isInRange = true;
                                                   String[] sjfw = range.getSjfw().split("-");
                                                   String sjFrom = DateUtil.formatDate() + " " + sjfw[0];
                                                   String sjTo = DateUtil.formatDate() + " " + sjfw[1];
                                                   if (DateUtil.now().compareTo(DateUtil.parseDateTime(sjFrom)) >= 0 && DateUtil.now().compareTo(DateUtil.parseDateTime(sjTo)) <= 0) {
                                                       wftpUrl[0] = getBase64ForImageView(wftpUrl[0]);
                                                       wftpUrl[1] = getBase64ForImageView(wftpUrl[1]);
                                                       wftpUrl[2] = getBase64ForImageView(wftpUrl[2]);
                                                       uploadVioTraffic(wftpUrl);
                                                   } else {
                                                       showToast("当前时间不再时间范围内\n" + range.getSjfw());
                                                       clearPhotos();
                                                   }
                                               }
                                               // Reached only when the current range contains the
                                               // point, so the first matching range decides the
                                               // outcome and later ranges are not checked.
                                               break;
                                           }
                                           // No range contained the point, so the photos are
                                           // discarded and the button is re-enabled through
                                           // clearPhotos.
                                           if (!isInRange) {
                                               showToast("当前地点不在违法范围内");
                                               clearPhotos();
                                           }
                                       } else {
                                           // When the range request fails, only the button is
                                           // re-enabled and the photos are kept so the user can
                                           // retry.
                                           showToast(result.getMsg());
                                           bn_submit.setClickable(true);
                                       }
                                   }
                               }
                        , getContext(), "350212");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the shared receiver from both actions; destroyLocation does nothing if the
        // client was already released after a successful fix.
        LocalBroadcastManager.getInstance(fragmentActivity).unregisterReceiver(broadcastReceiver);
        destroyLocation();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The camera action carries the saved photo path in the wftp extra.
            if (intent.getAction().equals("CameraSurfaceView")) {
                if (iv_current.equals("wftp1")) {
                    Glider.load(fragmentActivity, intent.getStringExtra("wftp"), iv_wftp1);
                    // Asks for a redraw one second later so the loaded image appears even if
                    // loading finishes after this call.
                    iv_wftp1.postInvalidateDelayed(1000);
                    wftpUrl[0] = intent.getStringExtra("wftp");
                    iv_del1.setVisibility(View.VISIBLE);
                    // The camera activity is closed through its static reference once its photo
                    // has been received.
                    CameraActivity.cameraActivity.finish();
                } else if (iv_current.equals("wftp2")) {
                    Glider.load(fragmentActivity, intent.getStringExtra("wftp"), iv_wftp2);
                    wftpUrl[1] = intent.getStringExtra("wftp");
                    relativeLayout1.setVisibility(View.VISIBLE);
                    iv_del2.setVisibility(View.VISIBLE);
                    CameraActivity.cameraActivity.finish();
                    iv_wftp2.invalidate();
                } else {
                    Glider.load(fragmentActivity, intent.getStringExtra("wftp"), iv_wftp3);
                    wftpUrl[2] = intent.getStringExtra("wftp");
                    relativeLayout2.setVisibility(View.VISIBLE);
                    iv_del3.setVisibility(View.VISIBLE);
                    CameraActivity.cameraActivity.finish();
                    iv_wftp3.invalidate();
                }
            } else if (intent.getAction().equals("com.garnenia.tongan.SetLocationActivity")) {
                // Marks the location as manually set so a recreated view does not restart GPS over
                // it.
                hasLat = true;
                // Longitude and latitude arrive as strings and are parsed here; a missing or
                // non-numeric extra makes parseDouble throw.
                jd = Double.parseDouble(intent.getStringExtra("lon"));
                wd = Double.parseDouble(intent.getStringExtra("lat"));
                address = intent.getStringExtra("location");
                tv_lat.setText(address);
            }
        }
    };
    /**
     * Holds "wftp1", "wftp2" or "wftp3" and is set by onClick before the camera opens.
     */
    private String iv_current = null;


    /**
     * Must run before startLocation, which relies on locationClient and locationOption being set.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(getActivity().getApplicationContext());
        locationOption = getDefaultOption();
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Resets all three slots to their placeholders, re-enables submit, hides the two extra slot
     * containers and deletes every file directly inside DCIM/wfjb. listFiles returns null when the
     * folder is missing, which the check below covers.
     */
    private void clearPhotos() {
        iv_wftp1.setImageResource(R.mipmap.jswwfzp);
        iv_wftp2.setImageResource(R.mipmap.chwftp);
        iv_wftp3.setImageResource(R.mipmap.cqwftp);
        iv_wftp1.invalidate();
        iv_wftp2.invalidate();
        iv_wftp3.invalidate();
        wftpUrl[0] = null;
        wftpUrl[1] = null;
        wftpUrl[2] = null;
        bn_submit.setClickable(true);
        relativeLayout2.setVisibility(View.GONE);
        relativeLayout1.setVisibility(View.GONE);
        File file1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(file1.getPath() + "/wfjb/");
        File[] childFile = file.listFiles();
        if (childFile != null) {
            for (File file2 : childFile) {
                file2.delete();
            }
        }
    }
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    private String city;
    private String address;
    /**
     * On the first successful fix, stores the coordinates and city, shows a shortened address and
     * then releases the client. Errors leave the client running, so it keeps retrying at the
     * configured interval.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    jd = aMapLocation.getLongitude();// 获取经度
                    wd = aMapLocation.getLatitude();// 获取纬度
                    city = aMapLocation.getCity();
                    // Keeps the text after the first "省" and strips the city name from it. Without
                    // that character the full address is shown but the address field keeps its
                    // previous value.
                    String[] dz = aMapLocation.getAddress().split("省");
                    if (dz.length > 1) {
                        address = dz[1].replace(city, "");
                        tv_lat.setText(address);
                    } else {
                        tv_lat.setText(aMapLocation.getAddress());
                    }
                    // Positioning runs continuously, so it is stopped and released here once one
                    // good fix arrives.
                    destroyLocation();
                } else {
                    tv_lat.setText("定位失败");
                }
            } else {
                tv_lat.setText("定位失败");
            }
        }
    };

    /**
     * Builds continuous high-accuracy positioning, GPS first, with a fix every 1000 ms, a 30000 ms
     * network timeout, reverse-geocoded addresses and cached fixes allowed.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(true);//设置gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(1000);//设置定位间隔
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(false);//设置不单次定位
        mOption.setOnceLocationLatest(false);//设置不等待wifi刷新
        // setLocationProtocol is static, so it changes the protocol for every AMap location client
        // in the process, not only this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setWifiScan(true); //设置开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        return mOption;
    }

    //开始定位
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    //停止定位
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * Releases the client and clears both fields, so calling it a second time does nothing; after
     * this, startLocation and stopLocation need initLocation to run again.
     */
    private void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

}
