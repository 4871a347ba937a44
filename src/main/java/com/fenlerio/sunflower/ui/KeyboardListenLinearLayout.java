/*
 * Watches global layout passes and reports when the soft keyboard appears or disappears. The
 * listener compares the window's visible frame height with the display height, and a gap above one
 * third of the screen counts as a shown keyboard. lastStatus keeps the previous answer so the
 * callback fires only on a change. The hosting context must be an Activity.
 */
package com.fenlerio.sunflower.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class KeyboardListenLinearLayout extends LinearLayout
{

    /**
     * Starts false, so a keyboard that is hidden at first produces no callback; the first report
     * is a show.
     */
    private boolean lastStatus = false;
    private OnKeyboardStateChangedListener onKeyboardStateChangedListener;

    public final static byte KEYBOARD_STATE_SHOW = 1;
    public final static byte KEYBOARD_STATE_HIDE = 2;
    public final static byte KEYBOARD_STATE_INIT = 3;

    public KeyboardListenLinearLayout(Context context)
    {
        super(context);
        init();
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener onKeyboardStateChangedListener) {
        this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
    }

    public void init()
    {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            // Cached after the first lookup, so the display height read on the first layout pass
            // is reused afterwards.
            private int screenheight = 0;

            public int getHeight() {
                if(screenheight>0){
                    return screenheight;
                }
                WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                int bottom = wm.getDefaultDisplay().getHeight();
                screenheight = bottom;

                return screenheight;
            }

            @Override
            public void onGlobalLayout()
            {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

               // This unqualified call resolves to the listener's own getHeight, not to the
               // layout's View.getHeight.
               int screenheight = getHeight();

                int heightDifference = screenheight - (r.bottom - r.top);//获取高度差
                // With a 1920 px display and a 1000 px visible frame, the gap is 920, which is
                // above 640, so the keyboard counts as shown. A 1850 px frame gives 70 and counts
                // as hidden.
                boolean isKeyboardShown = Math.abs(heightDifference) > screenheight / 3;//判断软键盘的显示、隐藏

                if(lastStatus!=isKeyboardShown)
                {
                    lastStatus=isKeyboardShown;
                    if(!isKeyboardShown && onKeyboardStateChangedListener!=null){
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
                    }
                    if(isKeyboardShown && onKeyboardStateChangedListener!=null){
                        onKeyboardStateChangedListener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
                    }
                }
            }
        });
    }

    public interface OnKeyboardStateChangedListener {
        public void onKeyboardStateChanged(int state);
    }
}
