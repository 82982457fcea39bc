/*
 * Spots a vertical drag that starts while the wrapped content cannot scroll further that way,
 * tracking it from ACTION_DOWN through onInterceptTouchEvent and onTouchEvent. On release past the
 * trigger distance it shows a spinner at that edge and calls the listener once. While refreshing
 * no new drag starts, so the listener's owner must call setRefreshing(false) before another pull
 * can fire.
 */
package jsd.lib.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 包住一个列表或页面：内容在顶部时下拉回调 onRefresh(TOP)，在底部时上拉回调 onRefresh(BOTTOM)
 */
public class SwipyRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    private static final int TRIGGER_DP = 64;

    private final ProgressBar progressBar;
    private final int touchSlop;
    /**
     * Pixels a pull must cover to trigger, e.g. 64 dp at density 3 is 192 px.
     */
    private final float triggerDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float initialY;
    /**
     * The end of the last drag; setRefreshing places the spinner by it, so setRefreshing(true)
     * from code shows it at the edge most recently pulled, or at the top before any drag.
     */
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * getResources().getDisplayMetrics().density;
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // The spinner is added first, so children added later would cover it; setRefreshing brings
        // it forward.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    //显示或停止转圈，转圈出现在最近一次拉动的那一端
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (refreshing) {
            LayoutParams params = (LayoutParams) progressBar.getLayoutParams();
            params.gravity = (direction == SwipyRefreshLayoutDirection.TOP ? Gravity.TOP : Gravity.BOTTOM)
                    | Gravity.CENTER_HORIZONTAL;
            progressBar.setLayoutParams(params);
            // FrameLayout draws later children on top, so without this the content would hide the
            // spinner.
            progressBar.bringToFront();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    //被包住的内容：除转圈外的第一个子 View
    private View getTarget() {
        // Skips the spinner wherever it sits in the child order, since bringToFront moves it to
        // the end.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != progressBar) {
                return getChildAt(i);
            }
        }
        return null;
    }

    //拉动超过 touchSlop 且内容已到这一端时开始拖动
    private void startDragIfCan(float y) {
        View target = getTarget();
        float dy = y - initialY;
        if (target == null || refreshing || !isEnabled()) {
            return;
        }
        // canScrollVertically(-1) being false means the content is already at its top, so a
        // downward pull becomes a TOP drag.
        if (dy > touchSlop && !target.canScrollVertically(-1)) {
            direction = SwipyRefreshLayoutDirection.TOP;
            dragging = true;
        } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
            direction = SwipyRefreshLayoutDirection.BOTTOM;
            dragging = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfCan(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Once dragging turns true the layout takes over the gesture and the rest of its events
        // arrive in onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                // Claiming DOWN keeps later events of a gesture that no child consumed coming to
                // this layout.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDragIfCan(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Measured from the ACTION_DOWN point, not where the drag began, so the slop
                // counts toward the distance: with a 192 px trigger, a 200 px downward pull
                // releases as a TOP refresh.
                float dy = ev.getY() - initialY;
                boolean far = direction == SwipyRefreshLayoutDirection.TOP ? dy > triggerDistance : -dy > triggerDistance;
                if (dragging && far && !refreshing) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh(direction);
                    }
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
