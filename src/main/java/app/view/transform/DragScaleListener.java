/*
 * Lets a view be dragged with one finger and pinch-scaled with two. The host must pass each
 * MotionEvent to onTouch. Single-pointer moves shift the view's translation by the delta in raw
 * coordinates, while moves with two or more pointers go to a ScaleGestureDetector, which calls
 * back onScale. The scale reached at the end of each pinch becomes the base for the next one.
 */
package app.view.transform;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class DragScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    // 记录上次的X值和Y值
    private int lastX = 0;
    private int lastY = 0;
    private View target;
    private Context context;
    private ScaleGestureDetector scaleDetector;
    //标识触摸点的个数
    private int pointerCount = 0;
    /**
     * Scale the view had when the previous pinch ended; onScale multiplies the detector's factor
     * onto it.
     */
    float lastScale = 1.0F;

    public DragScaleListener(Context context, View target){
        this.target = target;
        this.context = context;
        scaleDetector = new ScaleGestureDetector(this.context, this);
    }


    public boolean onTouch(MotionEvent event)
    {
        // Raw screen coordinates are used because the view moves under the finger, which would
        // skew coordinates relative to the view.
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        //获取触摸事件
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pointerCount = 1;
                scaleDetector.onTouchEvent(event);
            }
                break;
            case MotionEvent.ACTION_MOVE: {
                // 如果是双手拖动的话就启动监听事件OnScaleGestureListener
                if(pointerCount >= 2){
                    scaleDetector.onTouchEvent(event);
                }else if (pointerCount == 1){
                    // One-finger drag: a raw move from x 100 to x 130 adds 30 to the current X
                    // translation.
                    int deltaX = rawX - lastX;
                    int deltaY = rawY - lastY;
                    int left = (int)ViewProperties.getTranslationX(target) + deltaX;
                    int top = (int)ViewProperties.getTranslationY(target) + deltaY;
                    ViewProperties.setTranslationX(target, left);
                    ViewProperties.setTranslationY(target, top);
                }
            }
                break;
            case MotionEvent.ACTION_UP:{
                pointerCount = 0;
                scaleDetector.onTouchEvent(event);
            }

                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                //触点数量加1
                pointerCount++;
                break;
            // Setting -2 when any finger lifts stops both drag and scale until the next
            // ACTION_DOWN resets the count to 1. This keeps the finger left after a pinch from
            // jerking the view.
            case MotionEvent.ACTION_POINTER_UP:
                //触点计数置为-2
                pointerCount = -2;
                scaleDetector.onTouchEvent(event);
                break;
        }
        //将此次移动的位置作为下次移动的参照
        lastX = rawX;
        lastY = rawY;
        //返回true, 表示此次事件已经被处理
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        //缩放因子, 限制在0.2到2之间
        float scaleFactor = lastScale * detector.getScaleFactor();
        scaleFactor = scaleFactor>=2.0f?2.0f:scaleFactor;
        scaleFactor = scaleFactor<=0.2f?0.2f:scaleFactor;
        // 与当前缩放值的差值过大或过小时不缩放
        float delta = scaleFactor - target.getScaleX();
        // Because onScale returns false, the detector measures its factor from the start of the
        // pinch. With lastScale 1 and a factor of 1.5, the scale goes from 1 to 1.5. A clamped
        // jump from 1 to 2 (delta 1) is refused, and so is a change under 0.02.
        if(Math.abs(delta) > 0.6 || Math.abs(delta) < 0.02){
            return false;
        }
        ViewProperties.setScaleX(target, scaleFactor);
        ViewProperties.setScaleY(target, scaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Stores the scale reached so the next pinch multiplies from it.
        lastScale = target.getScaleX();
    }
}
