/*
 * Scans the public DCIM and Pictures folders recursively for image files, sorts them newest first,
 * and shows them in a three-column grid. Paths passed in under EXTRA_SELECTED get a blue backing
 * in the grid, and tapping any tile returns a one-element list under SELECT_RESULT with RESULT_OK
 * and finishes.
 */
package jsd.lib.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jsd.lib.image.Glider;

/**
 * 单选图片：列出 DCIM 与 Pictures 下的图片，点一张就把它的路径返回
 */
public class PhotoSelectorActivity extends Activity {

    public static final String EXTRA_SELECTED = "selected";
    public static final String SELECT_RESULT = "select_result";

    private final List<String> photos = new ArrayList<>();
    /**
     * May be null when the caller passes no list; getView checks for that.
     */
    private ArrayList<String> selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        // Both scans append to the same list before sorting, so DCIM and Pictures images end up
        // interleaved by date.
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        //新的在前
        Collections.sort(photos, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Arguments are swapped for descending order; a file that has vanished reports 0
                // and sinks to the end.
                return Long.compare(new File(b).lastModified(), new File(a).lastModified());
            }
        });

        // Each tile is a third of the screen width tall, e.g. a 1080 px wide screen gives 360 px
        // rows, roughly square beside three columns.
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled tile when the grid offers one and builds a new one only when
                // convertView is null.
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(PhotoSelectorActivity.this);
                    iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // The two-pixel padding lets the background colour show as a border around the
                    // image.
                    iv.setPadding(2, 2, 2, 2);
                }
                // The background is set on every bind, so a recycled tile never keeps a previous
                // item's highlight.
                String path = photos.get(position);
                //已选的图片加蓝框
                iv.setBackgroundColor(selected != null && selected.contains(path) ? Color.BLUE : Color.TRANSPARENT);
                Glider.load(PhotoSelectorActivity.this, path, iv);
                return iv;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Wrapped in a list holding just the tapped path.
                ArrayList<String> result = new ArrayList<>();
                result.add(photos.get(position));
                Intent data = new Intent();
                data.putStringArrayListExtra(SELECT_RESULT, result);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        FrameLayout root = new FrameLayout(this);
        root.addView(gridView);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(empty);
        // The grid hides and the "没有图片" text shows whenever the adapter is empty.
        gridView.setEmptyView(empty);
        setContentView(root);
    }

    //递归找出图片文件
    private void findPhotos(File dir) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch
        // quietly.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lower-cased so "IMG_1.JPG" matches as well as "img_1.jpg".
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                findPhotos(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp")) {
                photos.add(f.getAbsolutePath());
            }
        }
    }
}
