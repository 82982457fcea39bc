/*
 * Camera screen that shows a preview with a focus rectangle and takes a photo when the button is
 * pressed, passing the title extra from its starting intent to CameraSurfaceView.takePicture.
 * RectOnCamera calls autoFocus back through IAutoFocus, and that call is forwarded to the surface
 * view.
 */
package com.garnenia.tongan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garnenia.adapter.CameraSurfaceView;
import com.garnenia.adapter.RectOnCamera;
import com.garnenia.base.MyTopBaseActivity;

public class CameraActivity extends MyTopBaseActivity implements View.OnClickListener,RectOnCamera.IAutoFocus{

    private String title;
    private Button takePicBtn;
    //获取容器
    private CameraSurfaceView mCameraSurfaceView;
    private RectOnCamera mRectOnCamera;
    public static final String action = "com.garnenia.tongan.CameraActivity";
    private ImageView back;
    private Context mContext;

    /**
     * Static reference that onCreate sets to the current instance, so it points at the most
     * recently created CameraActivity.
     */
    public static CameraActivity cameraActivity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("拍照");
        back = $(R.id.ivBaseBack);
        mContext = this;
        cameraActivity = CameraActivity.this;
        back.setImageResource(R.mipmap.back);
        back.setVisibility(View.VISIBLE);
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        mRectOnCamera = (RectOnCamera) findViewById(R.id.rectOnCamera);
        //初始化聚焦框
        mRectOnCamera.getScreenMetrix(mContext);
        //获取拍照按钮
        takePicBtn = (Button) findViewById(R.id.takePic);
        //聚焦框设置自动聚焦接口
        mRectOnCamera.setIAutoFocus(CameraActivity.this);
        //拍照按钮设置监听事件
        takePicBtn.setOnClickListener(CameraActivity.this);
        // If the intent has no title extra this is null, and that null is what takePicture
        // receives.
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.surfaceview_camema;
    }

    @Override
    public void autoFocus() {

        //调自动聚焦
        mCameraSurfaceView.setAutoFocus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Before shooting, the button is made unclickable and given the pressed image, so
            // repeated taps cannot start a second capture; nothing in this class makes it
            // clickable again.
            case R.id.takePic:
                //开始拍照
                takePicBtn.setClickable(false);
                takePicBtn.setBackgroundResource(R.mipmap.photograph2);
                //拍照
                mCameraSurfaceView.takePicture(title);
                break;
        }
    }
}
