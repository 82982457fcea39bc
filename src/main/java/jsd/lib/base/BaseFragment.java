/*
 * Base fragment that inflates getLayout() once, runs init() once and reuses that view whenever the
 * fragment's view is recreated. It offers the same progress-dialog and toast helpers as the base
 * activity.
 */
package jsd.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * <p>
 * 自定义baseFragment
 * <p>
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;

    public TextView tvTitle, tvRight;
    public ImageView ivBack;
    public LinearLayout titleContainer;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives onDestroyView, so a returning fragment keeps its views and their state
        // without inflating again or calling init() again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), null);
            // Created with the hosting activity at first inflation and kept tied to that activity
            // afterwards.
            createLoadDialog(getActivity());
            init();
        }

        // A view can have only one parent, so the cached view is detached from its old container;
        // adding it again while attached throws.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        return rootView;
    }

    protected abstract int getLayout();

    protected abstract void init();

    public ProgressDialog loadDialog;

    public void createLoadDialog(Context context) {
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage("正在提交中，请稍候...");
        loadDialog.setCancelable(true);
    }

    //显示加载窗口
    public void showLoadDialog() {
        // Unlike the activity's version, this leaves cancelability as it was.
        if (loadDialog != null) {
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口带显示文字
    public void showLoadDialog(String messageStr) {
        if (loadDialog != null) {
            loadDialog.setMessage(messageStr);
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口，可设置是否可取消
    public void showLoadDialog(boolean iscancel) {
        if (loadDialog != null) {
            loadDialog.setCancelable(iscancel);
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //取消加载窗口
    public void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    //显示一个提示信息窗口
    public void showToast(Object o) {
        Toast.makeText(getActivity(), o + "", Toast.LENGTH_SHORT).show();
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E $(int id) {
        try {
            // Usable only after onCreateView has set rootView; the unchecked cast means a type
            // mismatch fails at the caller's assignment.
            return (E) rootView.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }
}
