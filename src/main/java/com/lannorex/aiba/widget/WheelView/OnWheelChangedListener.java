package com.lannorex.aiba.widget.WheelView;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {
	
	
	
    /**
     * 滚轮的当前条目改变之后回调
     * @param wheel 控件本身实例
     * @param oldValue  滚轮改变前的值
     * @param newValue  滚轮改变后的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
