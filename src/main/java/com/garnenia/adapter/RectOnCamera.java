/*
 * Draws a fixed framing overlay as a transparent View: red bracket lines near the left and right
 * edges and a gray border around its clip bounds. All of it is sized from the display size, which
 * is read once during construction. Touch handling only passes a finger lift on to an IAutoFocus
 * callback set through setIAutoFocus, so the hosting screen decides what focusing does.
 */
package com.garnenia.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class RectOnCamera extends View {  
    private static final String TAG = "CameraSurfaceView";  
  
  
    private IAutoFocus mIAutoFocus;  
    private double nLenStart = 0;
    
    /**
     * Display size in pixels, not this view's size. Only getScreenMetrix writes it, and every
     * constructor path runs that before the first draw.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    
    public RectOnCamera(Context context) {  
        this(context, null);  
    }  
  
    public RectOnCamera(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public RectOnCamera(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        getScreenMetrix(context);
        initView(context);  
    }
    
    /**
     * Reads the default display's metrics through WindowManager. It is public so it can be run
     * again, but it does not call invalidate, so the view is not redrawn afterwards.
     */
    public void getScreenMetrix(Context context){
        WindowManager WM = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics outMetrics = new DisplayMetrics();
        WM.getDefaultDisplay().getMetrics(outMetrics);

        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight= outMetrics.heightPixels;
    }
  
    private void initView(Context context) {  
  
    }  
    
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
  
        //透明背景  
        canvas.drawColor(Color.TRANSPARENT);  
  
        Paint paint = new Paint();  
        paint.setAntiAlias(true);  
        paint.setColor(Color.RED);  
        paint.setStrokeWidth(5f);  
        paint.setStyle(Style.STROKE);  
        //计算中间方框的宽度  
        int rectWidth = (int)(mScreenWidth * 0.15);  
		//计算中间方框的高度  
        int rectHeight = (int)(mScreenHeight * 0.25);  
        //画四角  
        //左上角  
        canvas.drawLine(mScreenWidth*0.01f, mScreenHeight*0.25f, mScreenWidth*0.06f, mScreenHeight*0.25f, paint);
        // Left bracket, a full vertical line joining the top and bottom stubs. On a 1080x1920
        // display it runs at x=10.8 from y=480 to y=1248, and the stubs reach x=64.8.
        canvas.drawLine(mScreenWidth*0.01f, mScreenHeight*0.25f, mScreenWidth*0.01f, mScreenHeight*0.65f, paint);
        //左下角  
        canvas.drawLine(mScreenWidth*0.01f, mScreenHeight*0.65f, mScreenWidth*0.06f, mScreenHeight*0.65f, paint);
        //右上角  
        canvas.drawLine(mScreenWidth*0.99f, mScreenHeight*0.25f, mScreenWidth*0.99f, mScreenHeight*0.65f, paint);
        // The right side mirrors the left: a vertical line at 99% of the width and stubs from 94%
        // to 99%, for example x=1015.2 to 1069.2 on a 1080-wide display.
        canvas.drawLine(mScreenWidth*0.94f, mScreenHeight*0.25f, mScreenWidth*0.99f, mScreenHeight*0.25f, paint);
        //右下脚  
        canvas.drawLine(mScreenWidth*0.94f, mScreenHeight*0.65f, mScreenWidth*0.99f, mScreenHeight*0.65f, paint);

        //画外边框  
        Rect rec = canvas.getClipBounds();  
        // Rect treats right and bottom as exclusive, so a line at those coordinates would fall
        // just outside the clip; pulling both in by one keeps the border visible.
        rec.bottom--;  
        rec.right--;  
        paint.setColor(Color.GRAY);  
        paint.setStrokeWidth(5f);  
        canvas.drawRect(rec, paint);  
    } 

    //点击聚焦框时自动聚焦
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP triggers focusing, so one tap or drag calls autoFocus once. With no
        // listener set, the touch does nothing.
        if (event.getAction() == MotionEvent.ACTION_UP && mIAutoFocus != null) {
            mIAutoFocus.autoFocus();
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the later ACTION_UP arriving
        // at this view.
        return true;
    }

    public interface IAutoFocus {  
        public void autoFocus();  
    }  
  
    /** 
     * 设置自动对焦接口
     * 
     * @param mIAutoFocus 
     */  
    public void setIAutoFocus(IAutoFocus mIAutoFocus) {  
        this.mIAutoFocus = mIAutoFocus;  
    }  
      
}
