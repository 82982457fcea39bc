/*
 * Tests the 一键拍 tab: recording and uploading a video through VedioActivity, cancelling a capture,
 * and the web page's error view with reload. setUp makes a user, opens that tab and waits until
 * AppContext holds the FTP info and the record button exists. Each recording test opens
 * VedioActivity from the button, takes the capture intent it started for a result, and answers it
 * through Robolectric. The page served by StubServer is then read to see which files were
 * uploaded.
 */
package com.garnenia.fragment;

import static com.garnenia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.garnenia.TestSupport;
import com.garnenia.appcontext.AppContext;
import com.garnenia.tongan.MainActivity;
import com.garnenia.tongan.R;
import com.garnenia.tongan.VedioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 一键拍：录像上传、取消录像、页面出错与重新加载
 */
@RunWith(RobolectricTestRunner.class)
public class VedioFragmentTest {
    /**
     * The same page that startServer probes. The tab's WebView loads it, and it lists uploaded
     * files with their sizes.
     */
    private static final String PAGE = TestSupport.URL + "/jsp/mobile/oneKeyShootExec.jsp";
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.newUser(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.mTabHost.setCurrentTabByTag("一键拍");
        // Uploads need the FTP info loaded from the server, so the tests start only after it is
        // set.
        waitFor(() -> AppContext.getFtpInfo() != null && view(R.id.bn_vedio) != null);
    }

    @Test
    public void recordedVideoIsUploadedAndListed() throws IOException {
        VedioActivity vedio = openVedio();
        Intent capture = shadowOf(vedio).getNextStartedActivityForResult().intent;
        // 3000 bytes cycling through every byte value 0 to 255.
        byte[] bytes = new byte[3000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i; // 含 \r \n，二进制方式上传大小才不变
        }
        // 录像应用经 EXTRA_OUTPUT 的 content Uri 写入视频
        try (OutputStream out = vedio.getContentResolver().openOutputStream(recorded(capture))) {
            // Written through the content resolver to the Uri from the capture intent, as a
            // recording app would.
            out.write(bytes);
        }
        // The result intent is empty, so the app must find the video through the output Uri.
        shadowOf(vedio).receiveResult(capture, Activity.RESULT_OK, new Intent());
        waitFor(vedio::isFinishing);
        assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
        // The listed size must be exactly 3000, so a transfer that changed the byte count would
        // fail the check.
        assertTrue(page().contains(recorded(capture).getLastPathSegment() + " (3000 字节)"));
    }

    @Test
    public void cancelledCaptureUploadsNothing() throws IOException {
        VedioActivity vedio = openVedio();
        Intent capture = shadowOf(vedio).getNextStartedActivityForResult().intent;
        // A cancelled result with null data. The toast and the finish happen synchronously, so no
        // wait is needed.
        shadowOf(vedio).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertEquals("未录制视频", ShadowToast.getTextOfLatestToast());
        assertTrue(vedio.isFinishing());
        // The Uri's file name must not appear in the listing.
        assertFalse(page().contains(recorded(capture).getLastPathSegment()));
    }

    @Test
    public void failedLoadShowsEmptyViewAndReloadLoadsAgain() {
        WebView web = (WebView) view(R.id.wv_vedio);
        // The page must have been requested first. Error code -2 is then reported through the
        // WebViewClient the fragment set, as a failed load.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        assertEquals(View.VISIBLE, view(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, view(R.id.refreshView).getVisibility());
        // Reload hides the empty view again and calls WebView.reload exactly once.
        view(R.id.reload).performClick();
        assertEquals(View.GONE, view(R.id.empty_view).getVisibility());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    // 点一键拍按钮打开录像界面，它即请求系统录像
    private VedioActivity openVedio() {
        view(R.id.bn_vedio).performClick();
        Intent it = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(VedioActivity.class, it).setup().get();
    }

    private static Uri recorded(Intent capture) {
        // Checks the intent is a video capture before reading its output Uri.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        return capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    private View view(int id) {
        return TestSupport.tabView(main, "一键拍", id);
    }

    private static String page() throws IOException {
        // Reads the whole page as UTF-8, so the Chinese size label matches.
        try (InputStream in = new URL(PAGE).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
