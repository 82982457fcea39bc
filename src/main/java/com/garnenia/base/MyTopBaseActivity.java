/*
 * Base screen that wraps each subclass layout in a shared frame with a title text and a back
 * arrow: onCreate inflates getMyLayoutId into the myContent container, then finds the title view
 * and makes the back arrow finish the screen.
 */
package com.garnenia.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnenia.tongan.R;

import jsd.lib.base.BaseActivity;

/**
 * 带自定义顶栏的界面基类：子类布局放在 myContent 里
 */
public abstract class MyTopBaseActivity extends BaseActivity {

    /**
     * Set in onCreate; setTitle called before that dereferences null.
     */
    private TextView tvBaseTitle;

    @Override
    public int getLayout() {
        return R.layout.my_top_base;
    }

    protected abstract int getMyLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        LinearLayout myContent = (LinearLayout) findViewById(R.id.myContent);
        // attachToRoot true adds the subclass views into myContent at once, so subclasses can look
        // them up right after super.onCreate returns.
        getLayoutInflater().inflate(getMyLayoutId(), myContent, true);
        tvBaseTitle = (TextView) findViewById(R.id.tvBaseTitle);
        ImageView ivBaseBack = (ImageView) findViewById(R.id.ivBaseBack);
        ivBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // Writes into this frame's title view instead of the base class's title.
        tvBaseTitle.setText(title);
    }
}
