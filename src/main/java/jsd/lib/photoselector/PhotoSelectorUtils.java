/*
 * Launches PhotoSelectorActivity for a result, passing the already chosen paths along.
 */
package jsd.lib.photoselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 打开选图界面；结果在 onActivityResult 的 "select_result"（图片路径列表）里
 */
public class PhotoSelectorUtils {

    /**
     * Callers compare onActivityResult's requestCode with this value, 257 in decimal.
     */
    public static final int TACK_PHOTO_REQUEST = 0x101;

    //单选一张图片，selected 是已选的路径（界面上标出）
    public static void singlePhotoSelector(Activity activity, ArrayList<String> selected) {
        Intent intent = new Intent(activity, PhotoSelectorActivity.class);
        // A null list is accepted; the selector then highlights nothing.
        intent.putStringArrayListExtra(PhotoSelectorActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, TACK_PHOTO_REQUEST);
    }
}
