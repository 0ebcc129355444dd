/*
 * Exercises the signed-in user's own album end to end in a Robolectric sandbox: upload through the
 * picker, set that photo as head from the photo wall, then delete it. The picker result is faked
 * by registering a content URI with the resolver and delivering it as the activity result. Each
 * step waits with idleUntil and then checks the adapters, the album screen's statics and the
 * profile the server returns.
 */
package com.lannorex.aiba.activity;

import static com.lannorex.aiba.StandInServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.lannorex.aiba.R;
import com.lannorex.aiba.StandInServerRule;
import com.lannorex.aiba.LoveBarApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** The own album: upload a photo, see it, set it as head, delete it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	@Rule
	public StandInServerRule rule = new StandInServerRule();

	@Test
	public void uploadShowSetAsHeadAndDelete() throws IOException {
		LoveBarApp app = People.signIn(rule.server(), "13900000101", "阿明", "1");
		MainActivity main = People.mainScreen();
		SetWall wall = People.fromMenu(main, 4, SetWall.class);
		wall.findViewById(R.id.gophoto).performClick();
		MyAlbumActivity album = People.next(wall, MyAlbumActivity.class);

		// upload: the picker hands back a picture of the gallery
		album.findViewById(R.id.gophoto).performClick();
		// The picker was started for a result; its intent is needed to hand the result back below.
		ShadowActivity.IntentForResult pick = shadowOf(album).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Three bytes are enough because the upload only reads the stream. Without this
		// registration the content URI would have nothing to read.
		shadowOf(album.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		shadowOf(album).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		final GridView grid = (GridView) album.findViewById(R.id.gridview);
		idleUntil(() -> grid.getAdapter().getCount() == 1);
		// The uploaded photo's URL is kept to compare against the head later.
		String url = MyAlbumActivity.listData.get(0);

		// set as head from the photo wall
		final SetWall wall2 = People.fromMenu(main, 4, SetWall.class);
		idleUntil(() -> ((GridView) wall2.findViewById(R.id.gridview)).getAdapter().getCount() == 1);
		GridView wallGrid = (GridView) wall2.findViewById(R.id.gridview);
		// A row built by the adapter is clicked directly, so this relies on the row carrying its
		// own click listener.
		wallGrid.getAdapter().getView(0, null, wallGrid).performClick();
		final SetPhoto setPhoto = People.next(wall2, SetPhoto.class);
		final ViewPager photoPager = (ViewPager) setPhoto.findViewById(R.id.pager);
		// The pager builds its pages later, so the test waits until the page with the set-head
		// button exists.
		idleUntil(() -> photoPager.findViewById(R.id.setHead) != null);
		photoPager.findViewById(R.id.setHead).performClick();
		idleUntil(setPhoto::isFinishing);
		assertEquals(url, headOnServer(app));
		assertEquals("the main screen's head follows", url, app.getCurUser().getHeadUrl());

		// delete from the album, after a confirm
		grid.getAdapter().getView(0, null, grid).performClick();
		final PhotoAlbumActivity pager = People.next(album, PhotoAlbumActivity.class);
		pager.findViewById(R.id.delete).performClick();
		// The left button of the confirm dialog is the one that deletes.
		ShadowDialog.getLatestDialog().findViewById(R.id.basedialog_left).performClick();
		idleUntil(pager::isFinishing);
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(MyAlbumActivity.albums.isEmpty());
		// The deleted photo was the head, so the server's head URL becomes empty.
		assertEquals("", headOnServer(app));
	}

	private static String headOnServer(LoveBarApp app) throws IOException {
		// The profile is read with the app's own login name, and the first entry of data holds the
		// head URL.
		return People.call(app.getLoginname(), "/myprofile/personal_datum").getJSONArray("data").getJSONObject(0).getString("headurl");
	}
}
