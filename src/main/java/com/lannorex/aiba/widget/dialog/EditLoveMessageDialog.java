/*
 * Shows a dialog where the user edits a message of up to totalCount (200) characters. A counter
 * button shows how many characters remain, and a confirm button hands the text to a
 * LoveMessgeListener. Title, content, hint and format are read once in onCreate, so they must be
 * set before the dialog is first shown. The counter text comes from String.format(format,
 * remaining), both at creation and after every edit, and is skipped entirely when format is null.
 */
package com.lannorex.aiba.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannorex.aiba.R;
import com.lannorex.aiba.util.Util;

public class EditLoveMessageDialog extends Dialog {
    private String title;
    private String content;
    private String hint;
    private String format;

    private Context context;
    private EditText loveMessage;
    private LoveMessgeListener loveMessgeListener;
    /**
     * Maximum allowed length; remaining is totalCount minus the current length, which goes
     * negative once the text is longer, e.g. 203 characters gives -3.
     */
    private int totalCount = 200;
    public Button total;
    public void setTitle(String title){
        this.title = title;
    }
    public void setLoveMessgeListener(LoveMessgeListener loveMessgeListener){
        this.loveMessgeListener = loveMessgeListener;
    }
    public void setContent(String content){
        this.content = content;
    }
    public void setHint(String hint){
        this.hint = hint;
    }
    public void setFormat(String format){
        this.format = format;
    }
    public EditLoveMessageDialog(Context context) {
        super(context);
        this.context = context;
    }

    public EditLoveMessageDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }


   @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.editlovemessagedialog);
        setCanceledOnTouchOutside(true);
	    TextView head = (TextView)findViewById(R.id.title);
	    head.setText(title);
	    
	    loveMessage = (EditText) findViewById(R.id.loveMessage);
	    loveMessage.setHint(hint);
	    total = (Button) findViewById(R.id.total);
	    // Prefills the field unless content is exactly the empty string.
	    if(!"".equalsIgnoreCase(content)){
	        loveMessage.setText(content);
	    }
	    if(format!=null){
	    	
	    	 total.setText(String.format(format, totalCount - loveMessage.getText().toString().length()));
	    }
	    
	    Button sure = (Button) findViewById(R.id.sure);
	    sure.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
            	Util.logI("editLoveMessage", "loveMessage length = "+ loveMessage.getText().toString().length());
                // Rejects with a toast saying the text may not exceed 200 characters only when
                // remaining is below zero, so exactly 200 characters (remaining 0) is still
                // accepted.
                if(totalCount - loveMessage.getText().toString().length()<0) {
                    Util.showToast(context,"个性签名字数不能多于200字");
                } else {
                    // The listener must be set before confirm is pressed; the dialog stays open
                    // after handing the text on.
                    loveMessgeListener.senLoveMessge(loveMessage.getText().toString());

                }
            }
        });

        loveMessage.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// onTextChanged runs after each edit, so the counter follows typing and pasting;
				// loveMessage.getText() already holds the new text here.
				if(format!=null){
				 total.setText(String.format(format, totalCount - loveMessage.getText().toString().length()));
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
    
    public interface LoveMessgeListener{
        public void senLoveMessge(String message);
    }

}
