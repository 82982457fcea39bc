/*
 * Splash screen that shows the getDrawableId() image fading from 0.3 to 0.8 alpha over three
 * seconds, then opens either the guide or the main screen and finishes. The choice rests on the
 * stored "firstuse" flag: while it reads false, the guide opens and the flag is set true, so later
 * launches go to main.
 */
package jsd.lib.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import jsd.lib.baseandroid.R;
import jsd.lib.utils.SpUtils;

public abstract class BaseAtyWelcome extends FragmentActivity {

    private boolean isFirstUse;
    private final Handler handler = new Handler();
    public ImageView ivWelcome;

    public abstract int getDrawableId();


    protected abstract void start2Guide();

    protected abstract void start2Main();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hook that runs before the layout is set; it does nothing unless a subclass overrides it.
        getAreaList();
        setContentView(R.layout.base_aty_welcome);

        ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
        ivWelcome.setBackgroundResource(getDrawableId());
        AlphaAnimation aa = new AlphaAnimation(0.3f, 0.8f);
        aa.setDuration(3000);
        ivWelcome.startAnimation(aa);

        isFirstUse = SpUtils.getBoolean(this, "firstuse");

        if (!isFirstUse) {
            // The flag is written only after the guide starts, so leaving during the delay keeps
            // the next launch on the guide path.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    start2Guide();
                    SpUtils.putBoolean(BaseAtyWelcome.this,"firstuse",true);
                    finish();
                }
            }, 3000);

        } else {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    start2Main();
                    finish();
                }
            }, 3000);
        }
    }
    public void getAreaList() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回或旋转屏幕离开时不再跳转
        handler.removeCallbacksAndMessages(null);
    }
}
