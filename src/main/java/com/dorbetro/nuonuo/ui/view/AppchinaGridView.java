package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Grid that reports touches landing outside every item to an optional listener. Without a listener
 * it behaves as a plain GridView.
 */
public class AppchinaGridView extends GridView{

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;
	
	public AppchinaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener onTouchInvalidPositionListener){
		
		mTouchInvalidPosListener = onTouchInvalidPositionListener;
		
	}
	public static interface OnTouchInvalidPositionListener{
		
		/**
         * Callback method to be invoked when a touch event does
         * not hit any item of the grid.
         *
         * @param motionEvent the masked action of the touch event
         *
         * @return true if the event is consumed, else false
         */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mTouchInvalidPosListener == null){
			return super.onTouchEvent(event);
		}else{
			// A disabled view still consumes the touch if it is clickable, without scrolling or
			// selecting.
			if(!isEnabled()){
				return isClickable() || isLongClickable();
			}
			
			final int motionPosition = pointToPosition((int)event.getX(), (int)event.getY());
			if(motionPosition == INVALID_POSITION){
				// The grid still processes the event so its gesture state stays consistent, but
				// the listener's answer decides whether it is consumed.
				super.onTouchEvent(event);
                return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
			}
			
			return super.onTouchEvent(event);
		}
		
		
	}
}
