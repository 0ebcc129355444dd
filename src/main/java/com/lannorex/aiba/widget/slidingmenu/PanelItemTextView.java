/*
 * A text view that shows a label together with an icon. It writes a placeholder character "a" next
 * to the label and covers it with an ImageSpan. Layout attributes give a normal and a selected
 * icon, the label, and an item type. Type 1 puts the icon below the label; any other value puts it
 * above. SetTextItem rebuilds the text each time it is called, using the selected or the normal
 * icon.
 */
package com.lannorex.aiba.widget.slidingmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lannorex.aiba.R;

public class PanelItemTextView extends TextView {

	Drawable unselect_img=null;
	Drawable select_img=null;
	String   Item_txt=null;
	/**
	 * The placeholder's range within Item_txt; the default 0..1 covers a leading "a".
	 */
	int img_start=0,img_end=1;
	
	public PanelItemTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedarray = context.obtainStyledAttributes(attrs, R.styleable.AppTool);		
        unselect_img = typedarray.getDrawable(R.styleable.AppTool_icon_normal);
        select_img = typedarray.getDrawable(R.styleable.AppTool_icon_selected);
        // Defaults to 2, icon above the label, when the attribute is absent.
        int etype=typedarray.getInt(R.styleable.AppTool_item_type, 2);//Get view type
        String first_nav_text=typedarray.getString(R.styleable.AppTool_item_text);
        String s=null;
        if(etype == 1)
        {
        	s = first_nav_text + "\r\na";
        	// Skips the label and the two line-break characters. For example, label "Home" gives
        	// "Home\r\na", so the placeholder is at index 6 and the range is 6..7.
        	img_start=first_nav_text.length()+2;
        	img_end=img_start+1;
        }else
        {
        	s ="a" + "\r\n" + first_nav_text;
        }
        Item_txt=s;
		// Both icons are drawn at 50 by 50 pixels. Both icon attributes must be present, or there
		// is no drawable to size.
		unselect_img.setBounds(0, 0, 50, 50);
		select_img.setBounds(0, 0, 50, 50);
		SetTextItem(false);	
	}

	public PanelItemTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedarray = context.obtainStyledAttributes(attrs, R.styleable.AppTool);		
        unselect_img = typedarray.getDrawable(R.styleable.AppTool_icon_normal);
        select_img = typedarray.getDrawable(R.styleable.AppTool_icon_selected);
        int etype=typedarray.getInt(R.styleable.AppTool_item_type, 2);
        String first_nav_text=typedarray.getString(R.styleable.AppTool_item_text);
        String s=null;
        if(first_nav_text!=null)
        {	        
	        if(etype == 1)
	        {
	        	s = first_nav_text + "\r\na";
	        	img_start=first_nav_text.length()+2;
	        	img_end=img_start+1;
	        }else
	        {
	        	s ="a" + "\r\n" + first_nav_text;
	        }
        }else
        {
        	// With no label, the text is just the placeholder, so only the icon shows.
        	s ="a";
        }
        
		unselect_img.setBounds(0, 0, 50, 50);
		select_img.setBounds(0, 0, 50, 50);
		Item_txt=s;
		SetTextItem(false);	
				
	}
	public PanelItemTextView(Context context) {
		super(context);
	}

	public void SetTextItem(boolean bselected)
	{
		SpannableString spannableString = new SpannableString(Item_txt);
		ImageSpan imageSpan =null;
		if(bselected)
		{
			imageSpan = new ImageSpan(select_img, Item_txt,ImageSpan.ALIGN_BOTTOM);	
		}else
		{
			imageSpan = new ImageSpan(unselect_img, Item_txt,ImageSpan.ALIGN_BOTTOM);	
		}
		// The span replaces the placeholder, so the "a" is never shown as text.
		spannableString.setSpan(imageSpan, img_start, img_end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		setText(spannableString);
	}
}
