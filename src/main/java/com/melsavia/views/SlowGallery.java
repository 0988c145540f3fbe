package com.melsavia.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.melsavia.R;

/**
 * A gallery that has the ability to slow down the scroll speed in the gallery
 * and also to do an auto scroll
 */
public class SlowGallery extends Gallery {

    /**
     * User fling speed is divided by this: a velocity of 3000 becomes 200.
     */
    private static final int FACTOR = 15;
    private float flingSpeed = 1000;
    private FlingTask flingTask;
    private Handler handler;
    private int flingTime;
    private int flingPosition = 0;

    public SlowGallery(Context context) {
        super(context);
        setTimes(context);
    }

    public SlowGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTimes(context);
    }

    public SlowGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTimes(context);
    }

    private void setTimes(Context context){
        flingSpeed = context.getResources().getInteger(R.integer.flingSpeed);
        flingTime = context.getResources().getInteger(R.integer.flingTimeMillis);
    }

    @Override
    public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //check if the fling came from the automatic scroller
        if(velocityX != flingSpeed){ //then it's the user scrolling
            //we divide velocity because the gallery is very fast at that speed
            velocityX = velocityX/FACTOR; //makes it slower
            if(flingTask != null){
                handler.removeCallbacks(flingTask); //stop automatic scroller
                // The auto-scroller pauses ten fling periods after a user fling. With
                // flingTimeMillis 3000 the pause is 30000 ms.
                handler.postDelayed(flingTask, flingTime*10); //wait some time before re-starting automatic scroller
            }
        }
        super.onFling(e1, e2, velocityX, velocityY);
        return true;
    }

    /**
     * starts an automatic scroller from a certain point
     * @param handler handler that runs the scroll task
     * @param startFrom position to start from
     */
    public void start(Handler handler, int startFrom){
        // Must be called before stop, which uses this handler and task.
        this.handler = handler;
        flingPosition = startFrom;
        flingTask = new FlingTask();
        handler.postDelayed(flingTask,flingTime);
    }

    /**
     * stops the automatic scroller
     */
    public void stop(){
        handler.removeCallbacks(flingTask);
        flingTask = null; // a user fling no longer restarts it
    }

    /**
     * Task that will be executed every flingTime milliseconds
     */
    private class FlingTask implements Runnable {
        @Override
        public void run() {
            //get the width of the view
            Rect rect = new Rect();
            getHitRect(rect);
            // centerX plus half the width is the right edge of the hit rect. The synthetic drag
            // runs from x 0 to that edge.
            int width  = Math.abs(rect.width());
            //where to start scrolling
            int startX = rect.centerX() + width/2;
            int startY = rect.centerY();
            MotionEvent e1 = MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 0, startY, 0);
            MotionEvent e2 = MotionEvent.obtain(100, 100, MotionEvent.ACTION_MOVE, startX, startY, 0);
            //this is the speed with which the fling will do the scroll
            SlowGallery.this.onFling(e1, e2, flingSpeed, 0);
            e1.recycle();
            e2.recycle();
            flingPosition++;
            //executes again the task
            handler.postDelayed(this, flingTime);
        }
    }

}
