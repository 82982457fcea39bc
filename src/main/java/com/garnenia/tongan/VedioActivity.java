/*
 * Records a video and uploads it over FTP: onCreate at once launches the system video capture into
 * a fresh file shared through a FileProvider URI, and onActivityResult starts the upload on a
 * background thread when recording succeeded. The upload uses the FTP details AppContext fetched
 * earlier and fails if they have not arrived. Both outcomes of the recording end with a toast and
 * the screen closing.
 */
package com.garnenia.tongan;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.garnenia.appcontext.AppContext;
import com.garnenia.base.MyTopBaseActivity;
import com.garnenia.bean.FtpInfo;
import com.yixia.camera.VCamera;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 一键拍：录制视频后上传到 FTP 服务器
 */
public class VedioActivity extends MyTopBaseActivity {

    private static final int REQUEST_VIDEO = 1;
    private TextView tv_vedio_state;
    /**
     * Chosen before the recorder starts, so onActivityResult uploads this file rather than
     * anything in data.
     */
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("一键拍");
        tv_vedio_state = $(R.id.tv_vedio_state);
        //录制视频到视频缓存目录
        File dir = new File(VCamera.getVideoCachePath());
        dir.mkdirs();
        // The millisecond name keeps recordings apart, e.g. time 123 gives vedio_123.mp4.
        videoFile = new File(dir, "vedio_" + System.currentTimeMillis() + ".mp4");
        Intent it = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The authority must match a FileProvider declared for the app whose paths cover this
        // folder, or getUriForFile throws IllegalArgumentException.
        it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.garnenia.tongan.fileprovider", videoFile));
        // The write grant lets the recording app write to the content URI.
        it.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(it, REQUEST_VIDEO);
    }

    @Override
    protected int getMyLayoutId() {
        return R.layout.activity_vedio;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) {
            return;
        }
        // A cancelled recording closes the screen without any upload.
        if (resultCode != RESULT_OK) {
            showToast("未录制视频");
            finish();
            return;
        }
        tv_vedio_state.setText("视频上传中...");
        // FTP calls block on the network, so they run off the main thread; the toast and finish go
        // back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = upload(videoFile);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(ok ? "视频上传成功" : "视频上传失败");
                        finish();
                    }
                });
            }
        }).start();
    }

    //上传到 AppContext 取得的 FTP 服务器的 path 目录
    private boolean upload(File file) {
        FtpInfo ftpInfo = AppContext.getFtpInfo();
        // ftpInfo is null until AppContext.getFtpInfo(Context) has had a successful reply; a
        // recording that was never written also fails here.
        if (ftpInfo == null || !file.exists()) {
            return false;
        }
        FTPClient ftp = new FTPClient();
        try {
            ftp.connect(ftpInfo.getIp(), ftpInfo.getPort());
            if (!ftp.login(ftpInfo.getUsername(), ftpInfo.getPassword())) {
                return false;
            }
            // Binary type keeps the video bytes unchanged, where the ASCII default could alter
            // line endings.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // Passive mode makes the client open the data connection to the server for the
            // transfer that follows.
            ftp.enterLocalPassiveMode();
            if (!ftp.changeWorkingDirectory(ftpInfo.getPath())) {
                return false;
            }
            InputStream in = new FileInputStream(file);
            boolean ok;
            try {
                // The remote file takes the local file's name inside path.
                ok = ftp.storeFile(file.getName(), in);
            } finally {
                in.close();
            }
            ftp.logout();
            return ok;
        } catch (IOException e) {
            // Network and I/O failures count as an upload failure, with no detail kept.
            return false;
        } finally {
            // This also runs after a failed login or directory change, since those return from
            // inside the try.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    // 已断开
                }
            }
        }
    }
}
