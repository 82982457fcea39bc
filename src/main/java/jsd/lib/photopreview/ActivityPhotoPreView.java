/*
 * Black ViewPager showing one image per page: the url list read in onCreate drives the adapter's
 * count, and each page is a fresh ImageView filled by Glider and removed when the pager drops it.
 */
package jsd.lib.photopreview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import jsd.lib.image.Glider;

/**
 * 图片预览：一次一张，左右滑动切换；extra "photoUrls" 为路径或网址，"index" 为起始位置
 */
public class ActivityPhotoPreView extends Activity {

    private ArrayList<String> photoUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoUrls = getIntent().getStringArrayListExtra("photoUrls");
        // A missing extra leaves an empty list, so the pager shows no pages rather than failing on
        // null.
        if (photoUrls == null) {
            photoUrls = new ArrayList<>();
        }
        ViewPager viewPager = new ViewPager(this);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(ActivityPhotoPreView.this);
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glider.load(ActivityPhotoPreView.this, photoUrls.get(position), iv);
                container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after setAdapter, since a pager without an adapter has no pages to move to; the
        // default is the first image.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        setContentView(viewPager);
    }
}
