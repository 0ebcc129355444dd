/*
 * Shows photo URLs full screen in a swipeable pager. The URLs come from the "photos" intent extra,
 * the pager opens at "pagerPosition", and a label shows the current index and the total. Unless
 * "where" is 1, a delete button asks for confirmation and then sends a delete request for the
 * photo on the current page, using the id and state from MyAlbumActivity.albums at the same index.
 * On success that index is removed from this pager's photos and from MyAlbumActivity's albums and
 * listData, so all three lists must stay in the same order. Each page is loaded with Universal
 * Image Loader behind a spinner, and tapping an image closes the activity.
 */
package com.lannorex.aiba.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannorex.aiba.LoveBarApp;
import com.lannorex.aiba.R;
import com.lannorex.aiba.http.myabstract.PhotoAlbumDeleted;
import com.lannorex.aiba.http.tool.PhotoAlbumDeletedReturn_Too;
import com.lannorex.aiba.util.Util;
import com.lannorex.aiba.util.listener.NoDoubleClickListener;
import com.lannorex.aiba.widget.dialog.BaseDialog;
import com.lannorex.aiba.widget.simpleHUD.SimpleHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoAlbumActivity extends Activity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private Button delete;

    /**
     * This is the shared ImageLoader singleton; onCreate initialises it before the adapter asks it
     * to display anything.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ArrayList<String> photos;
    private DisplayImageOptions options;
    /**
     * Holds the 1-based index of the last selected page, as written by onPageSelected.
     */
    private int pos = 0;
    private LoveBarApp app;

    private TextView position;

    private ImagePagerAdapter Adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_pager);
        Util.setTnit(this);
         app = (LoveBarApp) getApplication(); 
         delete = (Button) findViewById(R.id.delete);
        Intent intent  = getIntent();
        int pagerPosition = intent
                .getIntExtra("pagerPosition", 0);
        int where = intent.getIntExtra("where", 0);
        
        // Only a "where" value of 1 hides the delete button; any other value, including a missing
        // extra (which defaults to 0), shows it.
        if (where == 1) {
        	delete.setVisibility(View.GONE);
		}else{
			delete.setVisibility(View.VISIBLE);
		}
        
        delete.setOnClickListener(new NoDoubleClickListener() {
			
			@Override
			public void onNoDoubleClick(View v) {

				// The left button confirms the deletion and the right button only closes the
				// dialog.
				final BaseDialog dialog = new BaseDialog(
						PhotoAlbumActivity.this, R.style.baseDialog);
				dialog.setCancelable(true);
				dialog.setDialogName("提示", false);
				dialog.setDialogContent("     此操作不可恢复，您确定要删除此照片吗？");
				dialog.setLeftButtonName("确定");
				dialog.setRightButtonName("取消");
				dialog.setBaseDialogListener(new BaseDialog.BaseDialogListener() {

					@Override
					public void rightButtonListener() {
						dialog.cancel();
					}

					@Override
					public void leftButtonListener() {
						dialog.cancel();
						// The request goes out first and the loading HUD is shown after it; both
						// delete callbacks dismiss the HUD.
						PhotoAlbumDeletedReturn();
						SimpleHUD.showLoadingMessage(PhotoAlbumActivity.this, R.string.please_wait, false);
					}
				});
				dialog.show();
				
				
			}
		});

        // This extra must be present, since the label below calls photos.size() without a null
        // check.
        photos = intent.getStringArrayListExtra("photos");

        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // An empty, bad or failed URI shows gift_loadfail, the view is cleared before each load,
        // and images fade in over 300 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.gift_loadfail) //设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.drawable.gift_loadfail).resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(300))
                .build();
        position = (TextView) findViewById(R.id.position);
        // The label is 1-based: pagerPosition 0 with 5 photos shows position 1 of 5.
        position.setText(getResources().getString(R.string.photos_position, pagerPosition + 1,
                photos.size()));

        pager = (ViewPager) findViewById(R.id.pager);
        Adapter = new ImagePagerAdapter(photos);
        pager.setAdapter(Adapter);
        pager.setCurrentItem(pagerPosition);
		pager.setOnPageChangeListener(this);
    }

    public void back(View v) {
    	finish();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
  

    private class ImagePagerAdapter extends PagerAdapter {

        private List<String> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<String> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        // Forces every page to be rebuilt after the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            // The count follows the images list, which is set to photos again after each deletion.
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // The page is inflated without being attached to the container, then added to the
            // pager at index 0 further down.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // The listener shows the spinner when loading starts and hides it on completion or
            // failure. On failure it also shows a toast describing the FailReason type.
            imageLoader.displayImage(images.get(position), imageView, options,
                    new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "Input/Output error";
                            break;
                        case DECODING_ERROR:
                            message = "Image can't be decoded";
                            break;
                        case NETWORK_DENIED:
                            message = "Downloads are denied";
                            break;
                        case OUT_OF_MEMORY:
                            message = "Out Of Memory error";
                            break;
                        case UNKNOWN:
                            message = "Unknown error";
                            break;
                    }
                    Toast.makeText(PhotoAlbumActivity.this, message, Toast.LENGTH_SHORT).show();

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    spinner.setVisibility(View.GONE);
                }
            });

            ((ViewPager) view).addView(imageLayout, 0);
            imageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    back(v);
                    
                }
            });
            
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The pager matches a page to its object by the layout view that instantiateItem
            // returned.
            return view.equals(object);
        }

        /**
         * No pager state is saved or restored; saveState returns null.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // This branch is reached after the last photo has been deleted and the list is empty, and
        // it closes the activity.
        if (photos.size() == 0) {
			finish();
		}else{

		        // The parameter hides the position field, which is why the label is set through
		        // this.position. The label is 1-based, so page index 2 shows position 3.
		        position = position + 1;
		        this.position.setText(getResources().getString(R.string.photos_position, position,
		                photos.size()));
		        pos = position;
		}
        
    }

    
    /**
     * 删除照片
     * 
     */
    private void PhotoAlbumDeletedReturn(){
		// The photo id and state come from MyAlbumActivity.albums at the pager's current index,
		// which relies on albums having the same order as photos.
		String url = LoveBarApp.port2 + "/myspace/user_deletephoto?terminaltype=android" + "&loginname=" + app.getLoginname() + "&loginpassword=" + app.getLoginpassword()+ "&clientversion=" + app.getVersion()+"&photoid="+MyAlbumActivity.albums.get(pager.getCurrentItem()).getId()+"&state="+MyAlbumActivity.albums.get(pager.getCurrentItem()).getState();
		
		PhotoAlbumDeletedReturn_Too.requestPhotoAlbumDeleted(url, new PhotoAlbumDeleted() {
			
		    
			@Override
			public void onPhotoAlbumDeletedSuccess(String error) {
				
				SimpleHUD.dismiss();
					
					JSONObject object;
					try {
						// The success body is parsed as JSON. A "ret" of "0" means the photo was
						// deleted, and any other value shows delete_failure. A JSON parse error is
						// only printed and leaves the UI unchanged.
						object = new JSONObject(error);
						String  ret =  object.getString("ret");
					
	    					if(ret.equals("0")){
	    						// the pager may move to another page once the adapter is notified
	    						int current = pager.getCurrentItem();
								// The index saved before the pager is notified is also used below
								// for albums and listData, so all three lists lose the same entry.
								photos.remove(current);
								Adapter.images = photos;
					            // Because getItemPosition returns POSITION_NONE, this rebuilds
					            // every page from the shortened list.
					            Adapter.notifyDataSetChanged();
					            // This updates the label for whatever page is now current, or
					            // closes the activity if no photos are left.
					            onPageSelected(pager.getCurrentItem());
					            
					            MyAlbumActivity.albums.remove(current);
					            MyAlbumActivity.listData.remove(current);
					            
					            // Notifies MyAlbumActivity's gallery adapter so its view stops
					            // showing the removed photo.
					            MyAlbumActivity.imageGalleryAdapter.notifyDataSetChanged();
					            
	    					}else{
	    						Util.showToast(PhotoAlbumActivity.this, R.string.delete_failure);
	    					}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				
			
			}
			
			@Override
			public void onPhotoAlbumDeletedFailure(String error) {
				
				SimpleHUD.dismiss();
				// A transport failure gets the same delete_failure toast as a non-zero "ret".
				Util.showToast(PhotoAlbumActivity.this, R.string.delete_failure);				
			}
		});
		
	}
    
    

}
