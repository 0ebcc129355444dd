/*
 * Checks the signature dialog's 200-character limit: it shows the dialog on a plain activity,
 * types 201 and then 200 characters, and reads the counter, the toast and what the listener
 * received.
 */
package com.lannorex.aiba.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.EditText;

import com.lannorex.aiba.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The signature editor: at most 200 characters, the counter shows what is left. */
@RunWith(RobolectricTestRunner.class)
public class EditLoveMessageDialogTest {

	/**
	 * Stays null until the listener is called.
	 */
	private String sent;

	@Test
	public void twoHundredCharactersAtMost() {
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		EditLoveMessageDialog dialog = new EditLoveMessageDialog(screen, R.style.baseDialog);
		dialog.setContent("");
		// The counter shows 200 minus the length, so 201 characters give -1.
		dialog.setFormat("还可以输入%d字");
		dialog.setLoveMessgeListener(message -> sent = message);
		dialog.show();
		EditText text = (EditText) dialog.findViewById(R.id.loveMessage);
		// Two hundred NUL characters, each replaced with the same character.
		String max = new String(new char[200]).replace('\0', '爱');

		text.setText(max + "!");
		assertEquals("还可以输入-1字", dialog.total.getText().toString());
		dialog.findViewById(R.id.sure).performClick();
		// Over the limit the listener is not called.
		assertNull(sent);
		assertEquals("个性签名字数不能多于200字", ShadowToast.getTextOfLatestToast());

		text.setText(max);
		assertEquals("还可以输入0字", dialog.total.getText().toString());
		dialog.findViewById(R.id.sure).performClick();
		assertEquals(max, sent);
	}
}
