/*
 * Bottom-tab screen built on BaseActivity: onCreate hides the title bar and fills a
 * FragmentTabHost with one tab per Content from getContents(). Each Content gives a label, an icon
 * and a fragment class. One tab may use a larger icon-only layout and one normal tab may carry an
 * unread badge. Both are chosen by the setters, which must run before super.onCreate reaches
 * initViews.
 */
package jsd.lib.base;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.List;

import jsd.lib.baseandroid.R;

/**
 * <p>
 * 定义父类Tab，帧布局
 * <p>
 */
public abstract class TabFragmentFrameActivity extends BaseActivity {
    public FragmentTabHost mTabHost;
    private TextView tvUnread;
    private int unreadindex = -1;
    private boolean hasBigTab = false;
    private int bigTabIndex = -1;

    @Override
    public int getLayout() {
        return R.layout.aty_tab_fragment_frame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitle();
        initViews();
    }

    /**
     * Describes one tab; title also serves as the tab's tag in the host.
     */
    public class Content {
        String title;
        int imgRes;
        @SuppressWarnings("rawtypes")
        Class<Fragment> fragment;

        @SuppressWarnings({"rawtypes", "unchecked"})
        public Content(String title, int imgRes, Class fragment) {
            this.title = title;
            this.imgRes = imgRes;
            this.fragment = fragment;
        }
    }

    abstract public List<Content> getContents();

    private void initViews() {
        mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(),
                R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);

        // getContents() is called on every pass, so it must keep returning the same list.
        for (int i = 0; i < getContents().size(); i++) {
            Content content = getContents().get(i);
            TabSpec tabSpec;
            View v;
            // The big tab has no label or badge, so pointing unreadindex at it leaves tvUnread
            // null.
            if (hasBigTab && (hasBigTab && bigTabIndex == i)) {
                v = LayoutInflater.from(this).inflate(R.layout.big_tab, null);
                ImageView imgTab = (ImageView) v.findViewById(R.id.imgMainTab);
                imgTab.setImageResource(content.imgRes);
            } else {
                v = LayoutInflater.from(this).inflate(R.layout.layout_tab, null);
                ImageView imgTab = (ImageView) v.findViewById(R.id.imgMainTab);
                imgTab.setImageResource(content.imgRes);
                TextView tvTitle = (TextView) v.findViewById(R.id.tvMainTab);

                tvTitle.setText(content.title);
                // Null from this hook keeps the layout's own text colour.
                if (getTabTextColorStateList() != null) {
                    tvTitle.setTextColor(getTabTextColorStateList());
                }
                TextView tvUnread = (TextView) v.findViewById(R.id.tvUnread);
                // Only the view at unreadindex is kept; with the default -1 none is kept, and
                // setUnRead does nothing.
                if (unreadindex == i) {
                    this.tvUnread = tvUnread;
                }
            }
            tabSpec = mTabHost.newTabSpec(content.title).setIndicator(v);
            mTabHost.addTab(tabSpec, content.fragment, null);
        }
    }

    public void setMyClickListener(View.OnClickListener onClick) {
        if (hasBigTab) {
            // bigTabIndex must be a valid tab index whenever hasBigTab is true, or the child
            // lookup fails.
            mTabHost.getTabWidget().getChildTabViewAt(bigTabIndex).setOnClickListener(onClick);
        }
    }

    public ColorStateList getTabTextColorStateList() {
        return null;
    }

    protected void setUnRead(int unread) {
        if (tvUnread != null) {
            tvUnread.setText(unread + "");
            tvUnread.setVisibility(View.VISIBLE);
            // The text is set before the check, so 5 shows "5" while 0 or a negative count hides
            // the badge.
            if (unread <= 0) {
                tvUnread.setVisibility(View.GONE);
            }
        }
    }

    protected void setUnReadindex(int unreadindex) {
        this.unreadindex = unreadindex;
    }



    protected void setHasBigTab(boolean hasBigTab) {
        this.hasBigTab = hasBigTab;
    }


    protected void setBigTabIndex(int bigTabIndex) {
        this.bigTabIndex = bigTabIndex;
    }

    public void setCurrentTabRes(int res) {
        View v = mTabHost.getCurrentTabView();
        // Works for either tab layout, since both contain an imgMainTab view.
        ImageView imgTab = (ImageView) v.findViewById(R.id.imgMainTab);
        imgTab.setImageResource(res);
    }



}
