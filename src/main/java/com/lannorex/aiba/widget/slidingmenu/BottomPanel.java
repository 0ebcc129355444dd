/*
 * A bottom bar that keeps one child selected. After inflation it tags each child with its index
 * and listens for clicks on it. A click marks the tapped child selected, clears all the others,
 * and passes the index to the registered OnClickBottomPanelItem. Every child must be a
 * PanelItemTextView, because each is cast to that type.
 */
package com.lannorex.aiba.widget.slidingmenu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

public class BottomPanel extends LinearLayout implements OnClickListener{

	OnClickBottomPanelItem m_OnClick=null;

	public interface OnClickBottomPanelItem
	{
		public abstract void OnClickItem(int item);
	}

	private int DEFALUT_BACKGROUND_COLOR = Color.rgb(243, 243, 243);

	@SuppressLint("NewApi")
	public BottomPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BottomPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomPanel(Context context) {
		super(context);
	}

	public void setOnClickListener(OnClickBottomPanelItem listener)
	{
		m_OnClick=listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();		
		setBackgroundColor(DEFALUT_BACKGROUND_COLOR);

		// The tag stores the child's position, and onClick reads it back as the selected index.
		int items=getChildCount();
		for(int i=0;i<items;i++)
		{
			PanelItemTextView pv=(PanelItemTextView)getChildAt(i);
			if(pv!=null)
			{
				pv.setTag(i);
				pv.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set in onFinishInflate is the clicked child's index, for example 2 for the third
		// item.
		int index=(Integer) v.getTag();	
		int items=getChildCount();
		for(int i=0;i<items;i++)
		{
			PanelItemTextView pv=(PanelItemTextView)getChildAt(i);
			if(pv!=null)
			{
				if(i==index)
				{
					pv.SetTextItem(true);
				}else
				{
					pv.SetTextItem(false);
				}
			}
		}		

		if(m_OnClick!=null)
		{
			m_OnClick.OnClickItem(index);
		}
	}
}
