/*
 * Shows a grid of device images, newest first, with a camera cell in front, and returns the path
 * of the one image the user picks. onCreate sizes the cells, initViews puts a null placeholder for
 * the camera cell into the shared items list and attaches the adapter, and loadImages then appends
 * one ImageItem per MediaStore row. The checkbox listeners share selectedBox and selectedIndex so
 * that only one image stays checked. The camera cell and onActivityResult share capturedUri. Both
 * sendImag and a camera result finish with result code 100 and the file path in the "path" extra.
 */
package com.tormelin.bookread.setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.tormelin.bookread.R;
import com.tormelin.commonlib.common.Toaster;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ImagePickerActivity extends Activity{
    private final int singleSelectMode = 1;

    private GridView gridView;
    /**
     * Index 0 always holds null for the camera cell, so grid positions equal list indices and
     * images start at index 1.
     */
    List<ImageItem> items = new ArrayList<ImageItem>();
    
    public ContentResolver resolver;
    
    private Button confirmButton;
    
    private View backView;
    
    /**
     * The checkbox of the currently checked cell, or null when nothing is checked.
     */
    CheckBox selectedBox;
    /**
     * List index of the selected image; set to -1 when the user unchecks it.
     */
    int selectedIndex;
    
    /**
     * One square layout shared by every inflated cell, itemWidth on each side.
     */
    AbsListView.LayoutParams itemParams;
    
    int screenWidth;
    
    int itemWidth;
    
    int cameraIconRes = R.drawable.take_photo;
    
    class ViewHolder {
        private ImageView thumbnail;
        private CheckBox checkBox;
    }
    
    private int columnCount = 3;
    
    /**
     * Screen widths above this many pixels add a fourth column.
     */
    private int widthThreshold = 1060;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_picker);
        
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Wide screens get one extra column
        if (screenWidth > widthThreshold) {
            columnCount += 1;
        }
        // Integer division: a 1080 px screen gives 4 columns of 270 px, and a 720 px screen gives
        // 3 columns of 240 px.
        itemWidth = screenWidth / columnCount;

        itemParams = new AbsListView.LayoutParams(itemWidth, itemWidth);

        initViews();
        loadImages();
    }

    Uri capturedUri = null;

    private int queryLimit = 300;

    /**
     * Appended to the sort order string so the query returns at most 300 rows.
     */
    private String limitClause = " LIMIT " + queryLimit;
    
    private int minSizeKb = 0;

    /**
     * With minSizeKb at 0 this is "0", so the SIZE filter lets through any image larger than zero
     * bytes.
     */
    private String minSizeArg = "" + minSizeKb * 1024;
    

    private void loadImages() {
        // A null projection returns all columns, and only DATA, the file path, is read. Rows come
        // after the placeholder added in initViews.
        Cursor cursor = resolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        MediaStore.Images.Media.SIZE + " > ?",
                        new String[] { minSizeArg },
                        MediaStore.Images.Media.DATE_TAKEN + " DESC"
                                + limitClause);
        // A null cursor leaves the grid with only the camera cell.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String data = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                
                
                ImageItem item = new ImageItem(data);
                items.add(item);
            }
            cursor.close();
        }
    }

    private void initViews() {
    	confirmButton = (Button) findViewById(R.id.bt1);
    	backView =findViewById(R.id.back);
        // Placeholder entry for the camera cell at position 0
        items.add(null);
        
        gridView = (GridView) findViewById(R.id.gv);
        gridView.setNumColumns(columnCount);
        // loadImages uses resolver, which is why onCreate calls initViews first.
        resolver = getContentResolver();
        ImageAdapter adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        backView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}});
    }

    /**
     * Puts the selected item's path into the result under code 100, not RESULT_OK.
     */
    public void sendImag(View view){
    	Intent intent =new Intent() ;
    	intent.putExtra("path", items.get(selectedIndex).getPath());
    	setResult(100,intent);
    	finish();
    }
    
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the camera launch in the adapter.
		if(requestCode == 1 && Activity.RESULT_OK == resultCode)
		{
			// A URI returned by the camera replaces the one inserted before launch; otherwise the
			// inserted URI is kept.
			if (data != null && data.getData() != null) {
				capturedUri = data.getData();
	        } 
            String[] imgs = {MediaStore.Images.Media.DATA};

            // Resolves the image URI to its file path through the DATA column.
            Cursor cursor = managedQuery(capturedUri, imgs, null, null, null);
            int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String filePath = cursor.getString(index);
            
            Intent intent = new Intent();
            intent.putExtra("path", filePath);
            setResult(100,intent);
            finish();
             
           
		}
	}


   
    @Override
    public void finish() {
    	// Every exit path (back, send, camera result) passes through here, so ImageLoader is
    	// released each time the picker closes.
    	super.finish();
    	ImageLoader.release();
    }
    
    
    private class ImageAdapter extends BaseAdapter{

        @Override
        public int getCount() {
             return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           	ViewHolder holder = null;
        	ImageItem item = items.get(position);
            // A recycled view already carries its ViewHolder, so child lookups happen only once
            // per inflated view.
            if (convertView == null) {
            	convertView = View.inflate(ImagePickerActivity.this, R.layout.layout_image_pick_item, null);
            	convertView.setLayoutParams(itemParams);
	            holder = new ViewHolder();
	            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb1);
	            holder.thumbnail = (ImageView) convertView.findViewById(R.id.img1);
	            convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // The first cell opens the camera
            if (position == 0) {
                holder.checkBox.setVisibility(View.GONE);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	try {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues v_ = new ContentValues();
							// Inserts an empty MediaStore row to get a URI that the camera app
							// writes the photo into.
							capturedUri = getContentResolver().insert(
							        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v_);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedUri);
							intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
							startActivityForResult(intent, 1);
							
						} catch (ActivityNotFoundException e) {
							// No app handles the capture intent.
							Toaster.showShortRes(R.string.cannot_find_camera);
						}
                    	SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                // The string of the resource id serves as the cache key; loadBitmap draws the
                // caption and icon into a bitmap as wide as a cell.
                ImageLoader.load(new ImageLoader.LoadCallback<ImageView, Bitmap>(cameraIconRes + "", holder.thumbnail) {
					
					@Override
					public void onLoaded(ImageView view,String url,Bitmap data) {
						if (data != null && !data.isRecycled()) {
		    				view.setImageBitmap(data);
		    			}
					}
					
					@Override
					public Bitmap loadBitmap(ImageView view,String url) {
						return com.tormelin.bookread.common.BitmapUtils.createTextBitmap(itemWidth,
							        getString(R.string.take_picture), 0xffacacac, 18.0F, 5.0F, 0xff000000,
							        getResources().getDrawable(cameraIconRes));
					}
				});
                
            }else {
            	holder.checkBox.setVisibility(View.VISIBLE);
            	holder.thumbnail.setOnClickListener(null);
            	// Removing the listener before setChecked keeps the restored state from running
            	// the selection logic.
            	holder.checkBox.setOnCheckedChangeListener(null);
            	holder.checkBox.setChecked((item.isSelected())); 
                // The earlier view of this item may have been recycled, so selectedBox is pointed
                // at this cell's checkbox again.
                if ((item.isSelected())) {
                	confirmButton.setEnabled(true);
                	selectedBox = holder.checkBox;
                }
                final ViewHolder boxHolder = holder;
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Example: item 5 is selected and the user checks item 8. selectedIndex
                        // becomes 8 and box 5 is unchecked, which fires box 5's listener.
                        if (isChecked && selectedBox != boxHolder.checkBox) {
                            confirmButton.setEnabled(true);
                            ImageItem item = (ImageItem) getItem(position);
                            selectedIndex = position;
                            (item).setSelected(isChecked); 
                            if (selectedBox != null) {
                            	selectedBox.setChecked(false);
                            	(item).setSelected(isChecked); 
                            }
                            selectedBox = boxHolder.checkBox;
                        }else {
							// The first case handles a box unchecked by a new selection. The
							// second handles the user unchecking the current selection, which
							// disables confirm and clears both fields.
							if (!isChecked && selectedBox == boxHolder.checkBox && selectedIndex != position) {
								((ImageItem) getItem(position)).setSelected(false); 
								} else if(!isChecked && selectedBox == boxHolder.checkBox && selectedIndex == position){
									((ImageItem) getItem(position)).setSelected(false); 
									confirmButton.setEnabled(false);
									selectedBox = null;
									selectedIndex = -1;
								}
						}
                        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    }
                });
                
                String url = item.getPath();
				ImageLoader.load(new ImageLoader.LoadCallback<ImageView, Void>(url, holder.thumbnail) {

					@Override
					protected void onPrepare(ImageView view,String url) {
						super.onPrepare(view, url);
						// Clears the recycled cell's old image while the new one loads.
						view.setImageBitmap(null);
					}

					@Override
					public void onLoaded(ImageView view,String url,Bitmap data) {
						if (data != null && !data.isRecycled()) {
							view.setImageBitmap(data);
						}
					}

					@Override
					public Bitmap loadBitmap(ImageView view,String url) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// The first decode reads only the dimensions into outWidth and outHeight,
						// without allocating pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, options);
						options.inJustDecodeBounds = false;
						// Downsample so the longer side roughly matches the cell size
						int size = itemWidth;
						int max = Math.max(options.outHeight, options.outWidth);
						float scale = ((float) max) / size;
						// Example: a 4000x3000 image with 270 px cells gives 14.81, floored to 14.
						// Images smaller than a cell give 0, which the decoder treats as no
						// downsampling.
						float roundScale = (float) Math.floor((double) scale);
						options.inSampleSize = (int) roundScale;
						return BitmapFactory.decodeFile(url, options);
					}
				});
                
            }
            
            return convertView;
        }
        
        final ImagePickerActivity outerActivity() {
            return ImagePickerActivity.this;
        }
        
    }

    @Override
    protected void onRestoreInstanceState(Bundle restoreBundle) {
		super.onRestoreInstanceState(restoreBundle);
    	// Only the selected index is restored; the items' selected flags are not saved here.
    	selectedIndex = restoreBundle.getInt("imagepicker_index");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	outState.putInt("imagepicker_index", selectedIndex);
    	super.onSaveInstanceState(outState);
    }
}
