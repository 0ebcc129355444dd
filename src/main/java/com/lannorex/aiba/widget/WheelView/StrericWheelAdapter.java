/*
 * Wheel adapter over a fixed String array. getItem returns null for any index outside the array,
 * so the wheel can ask for rows before the first or after the last; getMaximumLength is the
 * longest string's char count.
 */
package com.lannorex.aiba.widget.WheelView;

/**
 * 以字符串数组为数据的滚轮适配器
 */
public class StrericWheelAdapter implements WheelAdapter {

	private String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents;
	}

	@Override
	public int getItemsCount() {
		return strContents.length;
	}

	@Override
	public String getItem(int index) {
		return index >= 0 && index < strContents.length ? strContents[index] : null;
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String s : strContents) {
			max = Math.max(max, s.length());
		}
		return max;
	}
}
