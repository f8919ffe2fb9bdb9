/*
 * Lets the user create a new closet or wishbag item, or edit one handed over through the static
 * pendingItem, by filling a form of spinners, text fields and a laundry toggle. onCreate picks the
 * layout by AppSettings.wishbagMode, moves pendingItem into editedItem and reads the image name
 * from the launching intent's "image" extra. When editing, it loads the category options for the
 * item's kind and then binds the item into the form. The save button copies the form either into a
 * fresh ClosetItem, which is added to the AppSettings list for its kind, or into the edited item,
 * which is moved between lists if its kind changed. The menu offers cropping the image for new
 * items and retaking it by camera or gallery for edited ones, and back or up asks before
 * discarding.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.sysavio.stylicious.Application;
import com.sysavio.stylicious.R;
import com.sysavio.stylicious.data.AppSettings;
import com.sysavio.stylicious.data.ClosetItem;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.google.android.gms.analytics.e;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.v;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ItemInfo extends Activity {
	
	/**
	 * Set only by saveNewItem; holds the item built on the last save.
	 */
	private ClosetItem newItem = null;
	/**
	 * Non-null means edit mode: the save button, the kind listener and menu visibility all branch
	 * on it.
	 */
	ClosetItem editedItem = null;
	/**
	 * Read once in onCreate, which copies it into editedItem and resets it to null, so a value
	 * left here applies only to the next creation of this activity.
	 */
	public static ClosetItem pendingItem = null;
	/**
	 * File URI under AppConstants.IMAGE_DIR, set when cropping starts and used as both crop input
	 * and output, then read again in onActivityResult.
	 */
	Uri cropUri;

	Spinner kindSpinner;
	Spinner seasonSpinner;
	Spinner styleSpinner;
	/**
	 * Image file name from the "image" extra, or from the edited item; saved on the item and used
	 * to locate its crop file and thumbnail.
	 */
	String imagePath;
	HideBottomBarLinearLayout mainLayout;
	
	private void populateSpinner(Spinner spinner, int stringArray){
		// Replacing the adapter replaces the choices, so callers set a selection only after
		// populating, as onCreate does with loadCategoryOptions before bindItemToForm.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, stringArray, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Positions 0-3 become kind codes 1-4, and any later position is one more as well, so position 5
	 * yields 6.
	 */
	private int toKindCode(int spinnerPosition) {
		switch(spinnerPosition) {
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 4;
			default:
				return spinnerPosition + 1;
		}
	}
	
	private void fillItemFromForm(ClosetItem item) {
		// Every field is overwritten from the form, so creating and editing share this path; the
		// wishbag flag comes from the current mode, not from the item's earlier value.
		item.inWishbag = AppSettings.wishbagMode ? 1 : 0;
		item.kind = toKindCode(kindSpinner.getSelectedItemPosition());
		// Spinner positions start at 0 while stored codes start at 1: position 2 is saved as 3,
		// and bindItemToForm subtracts 1 to reverse it.
		item.season = seasonSpinner.getSelectedItemPosition() + 1;
		item.style = styleSpinner.getSelectedItemPosition() + 1;
		// The index is relative to whichever array loadCategoryOptions last put into this spinner.
		item.category = ((Spinner)findViewById(R.id.itemCategory)).getSelectedItemPosition() + 1;
		item.imageName = imagePath;
		item.tags = ((EditText)findViewById(R.id.itemTags)).getText().toString();
		item.brandPrice = ((EditText)findViewById(R.id.itemBrandPrice)).getText().toString();
		item.notes = ((EditText)findViewById(R.id.itemNotes)).getText().toString();
		item.size = ((EditText)findViewById(R.id.itemSize)).getText().toString();
		item.laundry = ((ToggleButton)findViewById(R.id.itemLaundry)).isChecked() ? 1 : 0;
	}
	
	private int nextPosition(ArrayList<ClosetItem> list) {
		// Items are inserted at index 0, so the head holds the latest sortOrder: a head of 7 gives
		// 8, and an empty list gives 1.
		return (list.size() > 0) ? list.get(0).sortOrder + 1 : 1;
	}
	
	/**
	 * Both kinds must be kind codes 1-7. The lists are picked by the current wishbag mode, so
	 * the item must belong to that mode's lists.
	 */
	private void moveItemToList(ClosetItem item, int originKind, int targetKind) {
		
		// The origin list comes from the kind the item had before the form was read.
		ArrayList<ClosetItem> originList = null;
		switch(originKind) { 
			case 1:
				originList = AppSettings.wishbagMode ? AppSettings.wishbagTops : AppSettings.closetTops;
				break;
	        case 2:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagBottoms : AppSettings.closetBottoms;
	            break;
	        case 3:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagShoes : AppSettings.closetShoes;
	            break;
	        case 4:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagAccessories : AppSettings.closetAccessories;
	            break;
	        case 5:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagKind5 : AppSettings.closetKind5;
	            break;
	        case 6:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagKind6 : AppSettings.closetKind6;
	            break;
	        case 7:
	        	originList = AppSettings.wishbagMode ? AppSettings.wishbagKind7 : AppSettings.closetKind7;
	            break;
		}
		
		ArrayList<ClosetItem> targetList = null;
		switch(targetKind) { 
			case 1:
				targetList = AppSettings.wishbagMode ? AppSettings.wishbagTops : AppSettings.closetTops;
				break;
	        case 2:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagBottoms : AppSettings.closetBottoms;
	            break;
	        case 3:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagShoes : AppSettings.closetShoes;
	            break;
	        case 4:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagAccessories : AppSettings.closetAccessories;
	            break;
	        case 5:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagKind5 : AppSettings.closetKind5;
	            break;
	        case 6:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagKind6 : AppSettings.closetKind6;
	            break;
	        case 7:
	        	targetList = AppSettings.wishbagMode ? AppSettings.wishbagKind7 : AppSettings.closetKind7;
	            break;
		}

		// Read from the target's current head before inserting, so the item lands first with a
		// sortOrder one above the previous head.
		int newPosition = nextPosition(targetList);
		// ArrayList.remove(Object) removes only the first element equal to the item.
		originList.remove(item);
		item.sortOrder = newPosition;
		targetList.add(0, item);
	}
	
	private void saveEditedItem(ClosetItem item) {
		// Captured before fillItemFromForm overwrites kind, because the move needs the list the
		// item came from.
		int originalKind = item.kind;
		fillItemFromForm(item);
		
		if (originalKind != item.kind) {
			// The move runs before update(), so update() sees the new sortOrder as well as the new
			// kind.
			moveItemToList(item, originalKind, item.kind);
			item.update();
		} else {
			item.update();
			// Same kind: the item keeps its place and AppSettings.updateInList refreshes its entry
			// in the closet list for that kind.
			switch(item.kind) { 
				case 1:
					AppSettings.updateInList(item, AppSettings.closetTops);
		            break;
		        case 2:
		        	AppSettings.updateInList(item, AppSettings.closetBottoms);
		            break;
		        case 3:
		        	AppSettings.updateInList(item, AppSettings.closetShoes);
		            break;
		        case 4:
		        	AppSettings.updateInList(item, AppSettings.closetAccessories);
		            break;
		        case 5:
		        	AppSettings.updateInList(item, AppSettings.closetKind5);
		            break;
		        case 6:
		        	AppSettings.updateInList(item, AppSettings.closetKind6);
		            break;
		        case 7:
		        	AppSettings.updateInList(item, AppSettings.closetKind7);
		            break;
			} 
		}

	}
	
	private void saveNewItem() {
		// A fresh item on each save; a kind outside 1-7 matches no case below, and the item is
		// added to no list.
		newItem = new ClosetItem();
		fillItemFromForm(newItem);
		
		switch(newItem.kind) { 
			case 1:
				AppSettings.addToTops(newItem);
				break;
	        case 2:
	        	AppSettings.addToBottoms(newItem);
	            break;
	        case 3:
	        	AppSettings.addToShoes(newItem);
	            break;
	        case 4:
	        	AppSettings.addToAccessories(newItem);
	            break;
	        case 5:
	        	AppSettings.addToKind5(newItem);
	            break;
	        case 6:
	        	AppSettings.addToKind6(newItem);
	            break;
	        case 7:
	        	AppSettings.addToKind7(newItem);
	            break;
		}
	}
	
	/**
	 * Only the first four kind positions have category arrays; for position 4 and above the
	 * category spinner keeps whatever it last held.
	 */
	private void loadCategoryOptions(int kindPosition) {
		Spinner categorySpinner = (Spinner)findViewById(R.id.itemCategory);
		switch(kindPosition) { 
		case 0:
			populateSpinner(categorySpinner, R.array.categoryTops);
	        break;
	    case 1:
	    	populateSpinner(categorySpinner, R.array.categoryBottoms);
			break;
		case 2:
			populateSpinner(categorySpinner, R.array.categoryShoes);
	        break;
	    case 3:
	    	populateSpinner(categorySpinner, R.array.categoryAccessories);
	        break;
		} 
	}
	
	private void bindItemToForm(ClosetItem item) {
		// The category spinner must already be filled for the item's kind so that category-1
		// indexes the right array; kind 3 selects position 2.
		kindSpinner.setSelection(item.kind-1);
		seasonSpinner.setSelection(item.season-1);
		styleSpinner.setSelection(item.style-1);
		((Spinner)findViewById(R.id.itemCategory)).setSelection(item.category-1);
		((EditText)findViewById(R.id.itemTags)).setText(item.tags);
		((EditText)findViewById(R.id.itemBrandPrice)).setText(item.brandPrice);
		((EditText)findViewById(R.id.itemNotes)).setText(item.notes);
		((EditText)findViewById(R.id.itemSize)).setText(item.size);
		((ToggleButton)findViewById(R.id.itemLaundry)).setChecked(item.laundry ==1);
		// Keeps the stored image name so saving without a new image writes the same name back.
		imagePath=item.imageName;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records the create time with Firebase Performance's AppStartTrace before the framework
        // onCreate runs.
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.ItemInfo");
        super.onCreate(savedInstanceState);
        
        // The layout is fixed by the mode at creation for the activity's whole life.
        if (AppSettings.wishbagMode) {
        	setContentView(R.layout.iteminfo_wishbag);
        } else {
        	setContentView(R.layout.iteminfo);
        }

		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        mainLayout = (HideBottomBarLinearLayout)findViewById(R.id.main);
		mainLayout.bottomBar =  mainLayout.findViewById(R.id.saveItemInfoToolbar);

        // Must run before any listener, menu or save logic, since they all read editedItem.
        editedItem = pendingItem;
        pendingItem = null;

        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When editing, bindItemToForm later replaces this with the item's own image name.
			imagePath = extras.getString("image");
		}

		((Button)mainLayout.findViewById(R.id.saveItemInfo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Both paths first copy the form into an item; only new items get a fresh object.
            	if (editedItem == null) {
            		saveNewItem();
                } else {
                	saveEditedItem(editedItem);
                }
				((Application) getApplicationContext()).getTracker().a(new e.b()
						.a("My closet")
						.b("Save item click")
						.a());
                // Closes the form right after saving; no result is set for the caller.
                finish();
            }
        });

        kindSpinner = (Spinner)mainLayout.findViewById(R.id.itemKind);
		populateSpinner(kindSpinner, R.array.kinds);
		kindSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
		    	// When editing, choosing the item's own kind again leaves the category spinner
		    	// alone, so the selection bindItemToForm made is not wiped; for an item of kind 2,
		    	// position 1 is skipped and any other position reloads the options.
		    	if (position >= 0) {
			    	if (editedItem == null) {
			    		loadCategoryOptions(position);
			    	} else {
			    		if (position != editedItem.kind -1) {
			    			loadCategoryOptions(position);
			    		}
			    	}
		    	}
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parentView) {
		    }

		});
		
		seasonSpinner = (Spinner)mainLayout.findViewById(R.id.itemSeason);
		populateSpinner(seasonSpinner, R.array.seasons);
		
		styleSpinner = (Spinner)mainLayout.findViewById(R.id.itemStyle);
		populateSpinner(styleSpinner, R.array.styles);
		
		// Options are loaded before binding, because bindItemToForm selects a category index in
		// that spinner.
		if (editedItem != null) {
			loadCategoryOptions(editedItem.kind -1);
			bindItemToForm(editedItem);
		}

    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		Bitmap thumbnailBitmap = null;

        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
        	// Decodes the cropped file scaled by 200 and writes it as JPEG over the item's
        	// thumbnail path.
        	File thumbnail = new File(ClosetItem.getThumbnailPath(imagePath));
        	File cropped = new File(cropUri.getPath());

        	// Overwrite the item's thumbnail file with a scaled copy of the cropped image
        	FileOutputStream outputFileStream = null;
            try {
                 outputFileStream = new FileOutputStream(thumbnail);
                 // The cropped file is decoded with 200 as the size argument; the bitmap is then
                 // compressed at BitmapUtils.QUALITY_FULL.
                 thumbnailBitmap = BitmapUtils.decodeSampled(cropped,200);
                 thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, BitmapUtils.QUALITY_FULL, outputFileStream);
            } catch (FileNotFoundException e) {
                 e.printStackTrace();
        } finally {
        	// Runs whether or not writing succeeded, releasing the bitmap and closing the stream.
        	if (thumbnailBitmap != null) {
        		thumbnailBitmap.recycle();
            }
            if(outputFileStream != null){
            	try {
            		outputFileStream.close();
            	} catch (IOException e) {
            		e.printStackTrace();
	            }
            }
        }
        
			v.a(Picasso.with(this.getApplicationContext()));
        }
	}
    
    @Override
    public void onBackPressed() {
       // Back never leaves directly; it goes through the same confirmation as the up button.
       confirmDiscard();
    }
    
    private void confirmDiscard() {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	
		builder.setTitle(R.string.changesNotSaved_tittle);
		builder.setIcon(R.drawable.dialog_back_img);
		// Not cancelable, so only Confirm, which finishes without saving, or Cancel, which stays
		// on the form, closes the dialog.
		builder.setMessage(R.string.changesNotSaved_body)
	           .setCancelable(false)
	           .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	            	   finish();
	               }
	           })
	           .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	               @Override
	               public void onClick(DialogInterface dialog, int id) {
	                   dialog.cancel();
	               }
	           });
		    AlertDialog alert = builder.create();
		    alert.show();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.iteminfo, menu);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
    	// Crop is offered only for new items; edited items get the two retake options instead.
    	menu.findItem(R.id.itemInfoCrop).setVisible(editedItem == null);
    	menu.findItem(R.id.itemInfoRetakeCamera).setVisible(editedItem != null);
    	menu.findItem(R.id.itemInfoRetakeGallery).setVisible(editedItem != null);
    	return super.onPrepareOptionsMenu(menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				confirmDiscard();
				return true;
			default:
				if (item.getItemId() ==R.id.itemInfoRetakeCamera) {
					// The item reaches the camera screen through a static field, the same way
					// pendingItem reaches this one.
					CameraActivity.editItem = editedItem;
					startActivityForResult(new Intent(this, CameraActivity.class), 0);
			        return true;
				} if (item.getItemId() ==R.id.itemInfoRetakeGallery) {
					BrowseGallery.editItem = editedItem;
					startActivityForResult(new Intent(this, BrowseGallery.class), 0);
			        return true;
				} if (item.getItemId() ==R.id.itemInfoCrop) {
					// Checked again here, as menu visibility is only a display rule.
					if (editedItem == null ) {
						((Application) this.getApplicationContext()).getTracker().a(new e.b()
								.a("My closet")
								.b("Crop click")
								.a());
						// Crop reads and writes the same file, so the result replaces the original
						// image under IMAGE_DIR; onActivityResult then rebuilds the thumbnail from
						// it.
						cropUri = Uri.fromFile(new File(AppConstants.IMAGE_DIR,imagePath));
						new Crop(cropUri).output(cropUri).start(this);
					}
			        return true;
				}
		}

		// Items not handled above fall through to the framework default.
		return super.onOptionsItemSelected(item);
	}
    
    @Override
    protected void onResume() {
        // Records the resume time with AppStartTrace before the framework onResume runs.
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.ItemInfo");
        super.onResume();
    }
    @Override
    protected void onStart() {
        // Records the start time with AppStartTrace before the framework onStart runs.
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.ItemInfo");
        super.onStart();
    }
}
