/*
 * Tests the 拍违停 tab: three photos taken through CameraActivity, a report submitted from the
 * located address, a refused report from a picked place, and a refusal with too few photos.
 * PictureCamera shadows Camera so that takePicture hands a real JPEG to the jpeg callback. setUp
 * makes a user, opens MainActivity on that tab and waits for the located address. takePhoto drives
 * the slot click, the camera screen and its shot, and photoDir is counted to see saved photos
 * removed after each submit.
 */
package com.garnenia.fragment;

import static com.garnenia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnenia.TestSupport;
import com.garnenia.adapter.CameraSurfaceView;
import com.garnenia.bean.VioTraffic;
import com.garnenia.tongan.CameraActivity;
import com.garnenia.tongan.MainActivity;
import com.garnenia.tongan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * 拍违停：三张照片、提交、两种拒绝
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFragmentTest.PictureCamera.class)
public class CameraFragmentTest {

    /** Robolectric 的相机拍照只给空数据，这里像真相机一样给一张 JPEG */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * Filled by Robolectric with the Camera being shadowed, and handed back to the callback.
         */
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A blank 64x48 RGB image encoded as JPEG, so the uploaded photo starts with the JPEG
            // marker checked later.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Only the jpeg callback is called; shutter and raw are not used.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTabByTag("拍违停");
        // Waiting for the located address ensures the fragment view exists and the position is set
        // before any photo or submit.
        waitFor(() -> "同安区环城西路88号".equals(text(R.id.tv_lat)));
    }

    @Test
    public void reportFromTheFixThenRefusalOutsideEveryRange() throws IOException {
        takePhoto(R.id.iv_wftp1);
        takePhoto(R.id.iv_wftp2);
        takePhoto(R.id.iv_wftp3);
        // Each shot is saved as one file in DCIM/wfjb, so three shots leave three files.
        assertEquals(3, photoDir().listFiles().length);
        assertEquals(View.VISIBLE, view(R.id.iv_del3).getVisibility());
        view(R.id.bn_submit).performClick();
        waitFor(() -> "举报成功,请耐心等待审核结果".equals(ShadowToast.getTextOfLatestToast()));
        // After the success toast the photo slots are hidden and the saved files are deleted.
        assertEquals(View.GONE, view(R.id.rl_wftp1).getVisibility());
        assertEquals(0, photoDir().listFiles().length);

        main.mTabHost.setCurrentTabByTag("查违法");
        waitFor(() -> main.findViewById(R.id.listView) != null
                && ((ListView) main.findViewById(R.id.listView)).getCount() == 1);
        // The row's bean gives the stored address and the first photo URL served by StubServer.
        VioTraffic report = (VioTraffic) ((ListView) main.findViewById(R.id.listView)).getItemAtPosition(0);
        assertEquals("同安区环城西路88号", report.getWfdz());
        try (InputStream in = new URL(report.getWftp()).openStream()) {
            byte[] photo = in.readAllBytes();
            // 0xFF 0xD8 are the first two bytes of a JPEG, showing that PictureCamera's image
            // reached the server as a JPEG.
            assertTrue(photo.length > 2 && photo[0] == (byte) 0xFF && photo[1] == (byte) 0xD8);
        }

        // 再从所有范围之外的地点举报（SetLocationActivity 选中地点时发的广播）
        Intent picked = new Intent("com.garnenia.tongan.SetLocationActivity");
        picked.putExtra("location", "同安影视城");
        picked.putExtra("lat", "24.7650");
        picked.putExtra("lon", "118.1700");
        main.mTabHost.setCurrentTabByTag("拍违停");
        // The action matches SetLocationActivity's class name, and the broadcast goes through the
        // LocalBroadcastManager instance that startServer reset, so only this test's camera tab
        // receives it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(picked);
        waitFor(() -> "同安影视城".equals(text(R.id.tv_lat)));
        takePhoto(R.id.iv_wftp1);
        takePhoto(R.id.iv_wftp2);
        takePhoto(R.id.iv_wftp3);
        view(R.id.bn_submit).performClick();
        waitFor(() -> "当前地点不在违法范围内".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal also deletes the three new photos.
        assertEquals(0, photoDir().listFiles().length);
    }

    @Test
    public void fewerThanThreePhotosAreRefused() {
        takePhoto(R.id.iv_wftp1);
        // With one photo the submit is refused at once, so the toast is checked without waiting.
        view(R.id.bn_submit).performClick();
        assertEquals("请上传违法图片", ShadowToast.getTextOfLatestToast());
    }

    // 点照片位 → 拍照界面 → 拍照，照片回到照片位后拍照界面关闭
    private void takePhoto(int slot) {
        // The slot click starts CameraActivity. Its intent is built into a real activity, since
        // Robolectric only records the start.
        view(slot).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, it).setup().get();
        CameraSurfaceView preview = camera.findViewById(R.id.cameraSurfaceView);
        preview.surfaceCreated(preview.getHolder()); // Robolectric 不建预览 Surface，这里代替系统
        camera.findViewById(R.id.takePic).performClick();
        // The camera screen finishes once the photo has been returned to the slot.
        waitFor(camera::isFinishing);
    }

    private View view(int id) {
        return TestSupport.tabView(main, "拍违停", id);
    }

    private String text(int id) {
        View v = view(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static File photoDir() {
        // The public DCIM directory plus wfjb, where the photos are saved.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "wfjb");
    }
}
