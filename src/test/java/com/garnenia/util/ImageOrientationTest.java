/*
 * Checks the com.quarerel.util image helpers and the orientation toggle under Robolectric. A red
 * 64×48 PNG in a temporary folder is run through both Base64 encoders. An empty file and an
 * incompressible noise image cover the edge cases. changeOrientation is called twice on a bare
 * Activity to flip from landscape full-screen to portrait.
 */
package com.garnenia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.WindowManager;

import com.quarerel.util.ImageUtil;
import com.quarerel.util.OrientationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

/**
 * 上传前的图片转码，视频界面的横竖屏切换
 */
@RunWith(RobolectricTestRunner.class)
public class ImageOrientationTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards, so photo.png and
     * empty.jpg never carry over between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void imageFileToBase64() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // With 0, 0 as the last two arguments the image keeps its full 64 by 48 size. The MIME
        // decoder accepts line breaks in the Base64 text.
        byte[] jpeg = Base64.getMimeDecoder().decode(ImageUtil.bitmapCompressToStringBase64(file.getPath(), 0, 0));
        // FF D8 is the JPEG start-of-image marker, which shows the PNG input was re-encoded as
        // JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(64, back.getWidth());
        assertEquals(48, back.getHeight());

        // File2StrByBase64 encodes the file's bytes unchanged, so decoding must give back the PNG
        // exactly.
        byte[] raw = Base64.getMimeDecoder().decode(ImageUtil.File2StrByBase64(file.getPath()));
        assertArrayEquals(Files.readAllBytes(file.toPath()), raw);

        // 读不出图的文件给 null（BitmapFactory 像真机一样不造图）；压不到限度以下的 PNG 原样给出
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        assertNull(ImageUtil.bitmapCompressToStringBase64(folder.newFile("empty.jpg").getPath(), 0, 0));
        Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise on every run. Random ARGB pixels compress poorly, so
        // a limit of 1 cannot be met and the image comes back at full width.
        Random random = new Random(1);
        for (int i = 0; i < 64 * 64; i++) {
            // setPixel takes x then y, so i % 64 steps through columns and i / 64 through rows,
            // covering all 4096 pixels.
            noise.setPixel(i % 64, i / 64, random.nextInt());
        }
        byte[] png = Base64.getMimeDecoder().decode(ImageUtil.compressBase64Image(noise, 1, "png"));
        assertEquals(64, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
    }

    @Test
    public void changeOrientationFlips() {
        // A plain Activity starts in Robolectric's default portrait configuration. The first call
        // therefore asks for landscape and sets FLAG_FULLSCREEN.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationUtil.changeOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // Switching the qualifiers to landscape gives the second call a landscape configuration to
        // flip from. That call asks for portrait and clears the full-screen flag.
        RuntimeEnvironment.setQualifiers("+land");
        OrientationUtil.changeOrientation(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
