package com.lannorex.aiba.widget.WheelView;

/**
 * 为滚动条提供数据
 * <p>这个类是充当wheel使用数据的数据驱动的。做出你的dataadapter去除这里获得你想显示在每个条目里面的文本
 * <p>同时可以改变字体等信息
 */
public interface WheelAdapter {
    /**
     * 条目总数
     * @return 条目总数 >= 0
     */
    public int getItemsCount();
    /**
     * Returns wheel item by index
     * 通过下标获得条目
     * @param index  下标 >= 0 && < getItemsCount()
     * @return 这个条目要求显示的文本
     */
    public String getItem(int index);
    
    /**
     * 获得最大长度
     * @return 最大长度
     */
    public int getMaximumLength();
}
