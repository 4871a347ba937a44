/*
 * An inner pager that decides, gesture by gesture, whether its parent views may take the touch.
 * Mostly vertical drags go to the parent. So do rightward swipes on the first page and leftward
 * swipes on the last page, unless isLastPage is set. Automatic page switching in the injected
 * fragment pauses while a finger is down and resumes on up or cancel. A near-stationary tap opens
 * NewsDetailsActivity for the fragment's current item. When isLastPage is set, a leftward release
 * on the last page sends the outer pager back to its first page.
 */
package com.fenlerio.sunflower.community.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.fenlerio.sunflower.community.HotDynamicFragment;
import com.fenlerio.sunflower.community.activity.NewsDetailsActivity;
import com.fenlerio.sunflower.community.entity.NewsCircleInfo;
import com.fenlerio.sunflower.utils.YKLog;

/**
 * 自定义ViewPager
 */
public class HorizontalViewPager extends ViewPager {
	private static final String TAG = "HorizontalViewPager";
	
	/**
	 * Set to true in onTouchEvent after any horizontal release movement.
	 */
	private boolean scrollable = false;
	private boolean isLastPage;
	private int downX;
	private int startX;
	private int startY;
	/**
	 * Signed horizontal drag since ACTION_DOWN: positive is rightward, negative is leftward.
	 */
	private int disX;
	/**
	 * Outer pager that onTouchEvent resets to page 0. It must be set before a leftward release on
	 * the last page when isLastPage is true.
	 */
	private ViewPager vp;
	private HotDynamicFragment baseNewsCenterNewCategoryPager;
	
	public HorizontalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalViewPager(Context context) {
		super(context);
	}
	/**
	 * 传进来外层ViewPager
	 * @param vp
	 */
	public void setOutSideViewPager(ViewPager vp){
		this.vp = vp;
		
	}
	public void setIsLastPage(boolean isLastPage){
		this.isLastPage = isLastPage;
	}
	public void setBaseNewsCenterNewCategoryPager(HotDynamicFragment baseNewsCenterNewCategoryPager){
		this.baseNewsCenterNewCategoryPager = baseNewsCenterNewCategoryPager;
	}

	
	//决定父类view是否拦截本view的触摸
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){   
        case MotionEvent.ACTION_DOWN:
           //请求父类及其祖宗view不要拦截本次对本view的触摸动作
           requestDisallowInterceptTouchEvent(true);
           startX = (int) ev.getX();//记录滑动开始的x坐标
           startY = (int) ev.getY();//纪律滑动开始的y坐标
          // baseNewsCenterNewCategoryPager must be set before the first touch. Auto-switching
          // stops while a finger is down and restarts on ACTION_UP or ACTION_CANCEL.
          baseNewsCenterNewCategoryPager.stopSwitchImagePage();
           break;
        case MotionEvent.ACTION_MOVE:       
            int moveX = (int) ev.getX();//获取滑动这次事件触发时候的x坐标
            int moveY = (int) ev.getY();
            disX = moveX - startX;//两点间水平距离
            int disY = moveY - startY;
			// Horizontal wins only when it is strictly larger, e.g. disX=30, disY=12. A 20/20
			// diagonal goes to the parent.
			if(Math.abs(disX) > Math.abs(disY)){
           	 int currentItem = getCurrentItem();
           	 	if(currentItem == 0 && disX > 0){//第一条 向右滑动 父类view拦截
           	 		requestDisallowInterceptTouchEvent(false);
           	 	} else if(currentItem == getAdapter().getCount()-1&&isLastPage&&disX < 0){
           	 		requestDisallowInterceptTouchEvent(true);
           	 	}else if(currentItem == getAdapter().getCount()-1&&disX < 0){//当前是最后一条 左右滑动 父类view拦截
           	 		requestDisallowInterceptTouchEvent(false);
           	 	
           	 	} else {//不是第一条和最后一条 左右滑动都可以
           	 			
           	 		requestDisallowInterceptTouchEvent(true);
           	 	}
           }else {//上下滑动都交由父类view拦截
                  requestDisallowInterceptTouchEvent(false);
           }
           break;
        case MotionEvent.ACTION_CANCEL:
        	baseNewsCenterNewCategoryPager.startSwitchImagePage();
        	break;
        case MotionEvent.ACTION_UP:
        	YKLog.i(TAG, "弹起了");
        	baseNewsCenterNewCategoryPager.startSwitchImagePage();
        	int upX = (int) ev.getX();//获取滑动这次事件触发时候的x坐标
            int upY = (int) ev.getY();
         	int distanceX = Math.abs(upX - startX);
         	int distanceY = Math.abs(upY - startY);
         	// Counts as a tap only if the finger moved under 10 px on both axes. For example, 4 px
         	// right and 7 px down opens details, while 12 px in either direction does not.
         	if(distanceX < 10&&distanceY<10){
         		Intent intent = new Intent(getContext(),NewsDetailsActivity.class);
         		// The item comes from the fragment's own position and info list, not
         		// getCurrentItem(). Entries are expected to be NewsCircleInfo.Rows.
         		String id  = ((NewsCircleInfo.Rows) baseNewsCenterNewCategoryPager.getInfos().get(baseNewsCenterNewCategoryPager.getCurrentPostion())).getArticleId();
         		String dateString  = ((NewsCircleInfo.Rows) baseNewsCenterNewCategoryPager.getInfos().get(baseNewsCenterNewCategoryPager.getCurrentPostion())).getPubTime();
         		intent.putExtra("articleId", id);
         		intent.putExtra("date", dateString);
         		getContext().startActivity(intent);
         	}
        }
       // Every event still reaches ViewPager, so normal paging runs whatever the interception
       // decision was.
       return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
			int upX1 = (int) ev.getX();
			// downX is recorded on this view's ACTION_DOWN. A negative value, such as up at 100
			// after down at 300 giving -200, is a leftward swipe.
			int distanceX1 = upX1 - downX;
			int currentItem = getCurrentItem();
			//最后一页继续向左滑动时，外层ViewPager回到第一页
			if(currentItem == getAdapter().getCount()-1&&isLastPage&&distanceX1<0){
				vp.setCurrentItem(0);
			}
			if(Math.abs(distanceX1) > 0) {
				scrollable = true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
		}
		return super.onTouchEvent(ev);
	}

}
