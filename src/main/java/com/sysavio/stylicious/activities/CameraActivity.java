/*
 * Takes a photo with the system camera into a temp file, then writes a full image and a thumbnail
 * into the app folders and either opens ItemInfo or reloads the edited item. onCreate restores
 * tempFile and calls launchCamera, which starts a capture only while tempFile is null;
 * onSaveInstanceState keeps tempFile across recreation. onActivityResult falls back to the bitmap
 * in the result extras when the camera wrote nothing, decodes tempFile twice, writes JPEGs and
 * switches to PNG when JPEG compression throws. The static editItem chooses between new UUID-named
 * files and overwriting the edited item's files.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.data.ClosetItem;
import com.sysavio.stylicious.constants.AppConstants;
import com.sysavio.stylicious.utils.BitmapUtils;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.v;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class CameraActivity extends Activity {

	/**
	 * Request code 0, shared by launchCamera and the check in onActivityResult.
	 */
	private static int captureRequestCode = 0;
	public static ClosetItem editItem = null;
	private Uri outputUri;
	private File tempFile;
	private File imageFile;

	private File thumbnailFile;
	/**
	 * Holds the JPEG compress result of the full image and then of the thumbnail; the thumbnail is
	 * written as JPEG only while this is true.
	 */
	boolean compressed = false;

	private String imagePath = "", thumbnailPath = "", imageName;

	private Bitmap photoBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.CameraActivity");
		super.onCreate(savedInstanceState);
		// Restored after a recreation, so that launchCamera starts no second capture, since
		// launchCamera does nothing while tempFile is set.
		tempFile = savedInstanceState == null ? null : (File) savedInstanceState.getSerializable("tempFile");
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		launchCamera();
	}

	private void launchCamera() {
		if (tempFile == null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The name has the form "stylishtmp<uuid>.jpg" inside TEMP_DIR, and EXTRA_OUTPUT tells
			// the camera to write the photo there.
			tempFile = new File(AppConstants.TEMP_DIR, "stylishtmp"
					+ UUID.randomUUID() + ".jpg");
			outputUri = Uri.fromFile(tempFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
			startActivityForResult(intent, captureRequestCode);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("tempFile", tempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnedIntent) {

		FileOutputStream imageOut = null, thumbOut = null;
		Bitmap data = null;

		if (resultCode == RESULT_CANCELED) {
			finish();
		} else if (requestCode == captureRequestCode
				&& resultCode == RESULT_OK) {
			// If the camera left tempFile empty and the result carries a bitmap under "data", that
			// bitmap is written to tempFile before decoding.
			if (returnedIntent != null) {
				// length() is 0 both when the file is missing and when it is empty, so either case
				// takes the small bitmap from the "data" extra.
				if (returnedIntent.getExtras() != null && tempFile.length() == 0) {
					data = (Bitmap) returnedIntent.getExtras().get("data");
					try {
						FileOutputStream tempOut = new FileOutputStream(tempFile);
						data.compress(Bitmap.CompressFormat.JPEG,
								BitmapUtils.QUALITY_FULL, tempOut);
						tempOut.close();
						photoBitmap = data;
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (data != null)
							data.recycle();
					}
				}
			}
			try {
				// For a new item, imageName ends as "<uuid>.jpg", the value later sent to
				// ItemInfo; for an edit it stays the bare UUID and the item's own paths are used.
				imageName = UUID.randomUUID().toString();
				if (editItem == null) {
					imageFile = new File(AppConstants.IMAGE_DIR, imageName
							+ ".jpg");
					thumbnailFile = new File(AppConstants.THUMBNAIL_DIR,
							imageName + "_thumbnail.jpg");
					imageName = imageName + ".jpg";
				} else {
					imageFile = new File(AppConstants.IMAGE_DIR,
							editItem.imageName);
					thumbnailFile = new File(
							ClosetItem.getThumbnailPath(editItem));
				}
				// These locals hide the field of the same name; the field receives the same
				// reference a few lines below.
				Bitmap photoBitmap = null, thumbnailBitmap = null;
				try {
					imageOut = new FileOutputStream(imageFile);
					thumbOut = new FileOutputStream(thumbnailFile);
					// tempFile is decoded twice with different arguments, 400 for the full image
					// and 200 for the thumbnail.
					photoBitmap = BitmapUtils.decodeSampled(tempFile,
							400);
					thumbnailBitmap = BitmapUtils.decodeSampled(tempFile,
							200);
					this.photoBitmap = photoBitmap;
					try {
						compressed = photoBitmap.compress(
								Bitmap.CompressFormat.JPEG,
								BitmapUtils.QUALITY_FULL, imageOut);
					} catch (Exception e) {
						// JPEG compression failed: write both images as PNG instead
						if (photoBitmap != null) {
							// Both streams are closed and reopened so the PNG output starts from
							// empty files rather than after partial JPEG bytes.
							imageOut.close();
							thumbOut.close();
							compressed = false;
							if (editItem == null) {
								imagePath = AppConstants.IMAGE_DIR + imageName
										+ ".png";
								thumbnailPath = AppConstants.THUMBNAIL_DIR
										+ imageName + "_thumbnail.png";
								imageName = imageName + ".png";
							} else {
								imagePath = AppConstants.IMAGE_DIR + editItem.imageName;
								thumbnailPath = ClosetItem.getThumbnailPath(editItem);
							}
							imageFile = new File(imagePath);
							thumbnailFile = new File(thumbnailPath);
							imageOut = new FileOutputStream(imageFile);
							thumbOut = new FileOutputStream(thumbnailFile);
							photoBitmap.compress(Bitmap.CompressFormat.PNG,
									BitmapUtils.QUALITY_FULL, imageOut);
							this.photoBitmap = photoBitmap;
							thumbnailBitmap.compress(Bitmap.CompressFormat.PNG,
									BitmapUtils.QUALITY_THUMB, thumbOut);
						}
					}
					// After the PNG fallback compressed is false, so the thumbnail is not written
					// a second time.
					if (compressed)
						compressed = thumbnailBitmap.compress(
								Bitmap.CompressFormat.JPEG,
								BitmapUtils.QUALITY_THUMB, thumbOut);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The temp file is deleted and the file fields cleared whether or not writing
					// succeeded.
					tempFile.delete();
					imageFile = null;
					thumbnailFile = null;
					if (photoBitmap != null)
						photoBitmap.recycle();
					if (thumbnailBitmap != null)
						thumbnailBitmap.recycle();
					if (imageOut != null)
						imageOut.close();
					if (thumbOut != null)
						thumbOut.close();
					v.a(Picasso.with(getApplicationContext()));
				}
			} catch (Exception e) {
			}
			// Runs even after a failed write, because the outer catch discards errors.
			if (editItem == null) {
				Intent i = new Intent(getBaseContext(), ItemInfo.class);
				i.putExtra("image", imageName);
				startActivity(i);
			} else {
				Toast.makeText(this, R.string.photoChanged, Toast.LENGTH_LONG)
						.show();
				editItem.reload();
			}
			// Reached after either branch, so this activity never stays open after a successful
			// capture.
			finish();
		}
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.CameraActivity");super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.CameraActivity");super.onStart();
	}
}
