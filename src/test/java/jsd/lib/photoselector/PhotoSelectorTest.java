/*
 * Follows one photo from DCIM/Camera through the selector and back. A 40×30 PNG is written there,
 * and tapping the ID-card front image on RegisterActivity starts PhotoSelectorActivity for a
 * result. Tapping the first grid cell returns the photo's path. Passing that result back to
 * RegisterActivity makes the image view load the photo.
 */
package jsd.lib.photoselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnenia.TestSupport;
import com.garnenia.tongan.R;
import com.garnenia.tongan.RegisterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorTest {

    @Test
    public void tappedPhotoGoesBackToRegister() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // mkdirs creates DCIM/Camera if it is absent. The PNG written there is what the picker's
        // grid shows at position 0, as the result check confirms.
        dir.mkdirs();
        File photo = new File(dir, "id_front.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ImageView front = register.findViewById(R.id.iv_sfzzmz);
        front.performClick();
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        // The picker is started for a result with TACK_PHOTO_REQUEST. The same started intent is
        // reused below to build the picker and to deliver its result.
        assertEquals(PhotoSelectorUtils.TACK_PHOTO_REQUEST, started.requestCode);

        PhotoSelectorActivity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        // The grid is found by position, as the first child of the content view's root layout. A
        // change to that layout's order breaks this lookup.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(0);
        // Builds the cell view for position 0 from the adapter and clicks it. The picker then sets
        // RESULT_OK with select_result holding that single path.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Collections.singletonList(photo.getAbsolutePath()),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));

        // receiveResult matches the result to the original request through its intent, so
        // RegisterActivity gets the request code, RESULT_OK and the path list.
        shadowOf(register).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // 照片由 Glide 读出后淡入，取代占位图
        TestSupport.waitFor(() -> front.getDrawable() instanceof TransitionDrawable);
    }
}
