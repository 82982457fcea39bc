/*
 * Loads images into ImageViews through Glide, routing every call through request, which treats
 * anything not starting with an http or https scheme as a local file path.
 */
package jsd.lib.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * 图片加载，交给 Glide；地址是本地文件路径或 http 网址
 */
public class Glider {

    public static void load(Context context, String url, ImageView imageView) {
        request(context, url).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        // placeholder and error are drawable resource ids shown while loading and on failure.
        request(context, url).placeholder(placeholder).error(error).into(imageView);
    }

    //清除内存缓存（磁盘缓存只能在子线程清除，这里不动它）
    public static void cleancache(Context context) {
        Glide.get(context).clearMemory();
    }

    private static DrawableTypeRequest<?> request(Context context, String url) {
        RequestManager manager = Glide.with(context);
        // For example "/sdcard/a.jpg" is wrapped in a File, while null falls through to
        // load(String).
        if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
            return manager.load(new File(url));
        }
        return manager.load(url);
    }
}
