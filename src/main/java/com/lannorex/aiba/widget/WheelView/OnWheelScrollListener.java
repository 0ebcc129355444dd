package com.lannorex.aiba.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * @param wheel 控件本身实例
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * @param wheel 控件本身实例
     */
    void onScrollingFinished(WheelView wheel);
}
