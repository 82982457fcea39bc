/*
 * Base screen that wraps each subclass layout in a shared frame with a title bar and a reusable
 * progress dialog. onCreate registers the activity with the application's activity manager, locks
 * portrait and loads the frame layout. It then applies setStatusBar, creates the dialog and
 * inflates getLayout() into contentContainer; onDestroy unregisters the activity. Subclasses fill
 * the title bar through the setters and reach views with $.
 */
package jsd.lib.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;

import jsd.lib.baseandroid.R;

public abstract class BaseActivity extends FragmentActivity {

    public ProgressDialog loadDialog;
    public LinearLayout baseContainer, contentContainer;

    public LinearLayout titleContainer;
    public View topLine;


    public ImageView ivBack, ivRight;
    public TextView tvTitle, tvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be a BaseApplication or this cast throws; each push here is matched
        // by the pop in onDestroy.
        BaseApplication application = (BaseApplication) getApplication();
        application.getActivityManager().pushActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Must precede every findViewById below, since they all search this frame layout.
        setContentView(R.layout.aty_base);
        baseContainer = (LinearLayout) findViewById(R.id.baseContainer);

        // setStatusBar is public and runs before the content exists, so an override acts on the
        // frame before the subclass layout is added.
        setStatusBar();

        createLoadDialog(this);
        // getLayout() is called from here, during the subclass's super.onCreate, so it must not
        // depend on state the subclass sets later in its own onCreate.
        initTitleBar();

    }


    private void initTitleBar() {
        titleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        topLine = findViewById(R.id.topLine);

        contentContainer = (LinearLayout) findViewById(R.id.contentContainer);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        ivRight = (ImageView) findViewById(R.id.ivRight);

        // When inflated without a parent, the layout's root size attributes are discarded, so
        // full-size params are set here explicitly.
        View view = getView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        contentContainer.removeAllViews();
        contentContainer.addView(view);

    }

    private View getView() {
        LayoutInflater inflater = getLayoutInflater();
        return inflater.inflate(getLayout(), null);
    }

    public void showTitle() {
        titleContainer.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        titleContainer.setVisibility(View.GONE);
    }

    public void setStatusBar() {
        StatusBarUtil.setTranslucent(this, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication application = (BaseApplication) getApplication();
        application.getActivityManager().popActivity(this);
    }

    public abstract int getLayout();

    public void createLoadDialog(Context context) {
        loadDialog = new ProgressDialog(context);
        loadDialog.setMessage("正在提交中，请稍候...");
        loadDialog.setCancelable(true);
    }

    //显示加载窗口
    public void showLoadDialog() {
        if (loadDialog != null) {
            // Resets both cancel options to true, overriding what an earlier showLoadDialog(false)
            // left on the shared dialog, while a message set by an earlier call stays.
            loadDialog.setCancelable(true);
            loadDialog.setCanceledOnTouchOutside(true);
            // A repeat call while the dialog is visible changes its settings without showing it
            // again.
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口带显示文字
    public void showLoadDialog(String messageStr) {
        if (loadDialog != null) {
            loadDialog.setMessage(messageStr);
            loadDialog.setCancelable(true);
            loadDialog.setCanceledOnTouchOutside(true);
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口，可设置是否可取消
    public void showLoadDialog(boolean iscancel) {
        if (loadDialog != null) {
            loadDialog.setCancelable(iscancel);
            loadDialog.setCanceledOnTouchOutside(iscancel);
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口，可设置是否可取消及点击外部是否取消
    public    void showLoadDialog(boolean iscancel, boolean istouchout) {
        if (loadDialog != null) {
            loadDialog.setCancelable(iscancel);
            loadDialog.setCanceledOnTouchOutside(istouchout);
            if (!loadDialog.isShowing()) {
                loadDialog.show();
            }
        }
    }

    //显示加载窗口带显示文字，可设置是否可取消及点击外部是否取消
    public void showLoadDialog(String messageStr, boolean iscancel, boolean istouchout) {
        if (loadDialog != null) {
            loadDialog.setMessage(messageStr);
            loadDialog.setCancelable(iscancel);
            loadDialog.setCanceledOnTouchOutside(istouchout);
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
        // Concatenating with an empty string turns any object into text, so null shows as "null".
        Toast.makeText(this, o + "", Toast.LENGTH_SHORT).show();
    }



    public void setImgBackRes(int res) {
        ivBack.setImageResource(res);
        ivBack.setVisibility(View.VISIBLE);
    }

    /**
     * Overloads Activity.setTitle with a String parameter, so String arguments land here and set
     * the bar's text rather than the window title.
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setRightRes(int res) {
        ivRight.setImageResource(res);
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setRightContext(String h) {
        tvRight.setText(h);
        tvRight.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E $(int id) {
        try {
            // Searches baseContainer, so title-bar and content views are found alike. The cast is
            // unchecked, so a wrong type fails where the caller stores the result, and an unknown
            // id gives null.
            return (E) baseContainer.findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }
}
