/*
 * Imports a picture chosen in the device gallery into the app's image and thumbnail folders, then
 * either opens ItemInfo for a new item or reloads the item being edited. onCreate asks for storage
 * read permission on newer platforms and starts the picker. onActivityResult resolves the picked
 * URI to a file path through getPathFromUri, or copies the stream to a temp file when no path
 * comes back, then decodes it twice and writes two JPEGs. The static editItem decides the target:
 * null means new files named by a fresh UUID, non-null means the edited item's files are
 * overwritten.
 */
package com.sysavio.stylicious.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.d.a.a;
import android.util.Log;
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
import java.io.InputStream;
import java.nio.file.Files;
import java.util.UUID;

public class BrowseGallery extends Activity {

	/**
	 * Set from outside before this activity starts, and read in onActivityResult to choose between
	 * creating a new item and replacing the picture of an existing one. Being static, it outlives
	 * this instance.
	 */
	public static ClosetItem editItem = null;
	private String selectedPath, imagePath;
	private String sourcePath;
	private String imageName;
	private String thumbnailPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.BrowseGallery");
		super.onCreate(savedInstanceState);
		// After a recreation the permission request and the picker started before are still open.
		if (savedInstanceState != null)
			return;
		// SDK_INT above LOLLIPOP_MR1 means API 23 or later, where storage permission is granted at
		// runtime. Request code 1 is also used for the picker below, but the two results arrive in
		// different callbacks, so they do not clash.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			// A freshly built VmPolicy has no detections or penalties, and it replaces whatever VM
			// policy was set before in this process.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			a.a(this,
					new String[] {
							Manifest.permission.READ_EXTERNAL_STORAGE
					}, 1);
		}
		// Before KitKat a GET_CONTENT chooser limited to image MIME types is used; from KitKat on,
		// ACTION_PICK against the external MediaStore images table. Both use request code 1, which
		// onActivityResult checks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		// Only request code 1 is handled. A denial only shows a toast, because the picker was
		// already started in onCreate.
		switch (requestCode) {

		case 1: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				// Permission was granted
			} else {
				Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker closes this activity without writing any file.
		if (resultCode == RESULT_CANCELED) {
			finish();
		} else {
			// Any other result code, request code or an empty URI skips the import but still
			// reaches finish below.
			if (resultCode == RESULT_OK && requestCode == 1
					&& data != null && data.getData() != null) {
				Bitmap photoBitmap = null, thumbBitmap = null;
				FileOutputStream imageOut = null, thumbOut = null;
				try {
					// A new UUID is drawn on every result; it names the new files and, in both
					// cases, the temp copy under TEMP_DIR.
					imageName = UUID.randomUUID().toString();
					// For a new item with UUID <u>, the files become IMAGE_DIR + "<u>.jpg" and
					// THUMBNAIL_DIR + "<u>_thumbnail.jpg". For an edit, the item's existing paths
					// are reused so the new picture takes the place of the old one.
					if (editItem == null) {
						imagePath = AppConstants.IMAGE_DIR + imageName
								+ ".jpg";
						thumbnailPath = AppConstants.THUMBNAIL_DIR + imageName
								+ "_thumbnail.jpg";
					} else {
						imagePath = AppConstants.IMAGE_DIR + editItem.imageName;
						thumbnailPath = ClosetItem.getThumbnailPath(editItem);
					}
					Uri imageUri = data.getData();
					// The MediaStore DATA column gives a file path for gallery URIs. When it
					// yields null, the picture is copied through the content resolver to the temp
					// file at sourcePath instead.
					selectedPath = getPathFromUri(imageUri);
					sourcePath = AppConstants.TEMP_DIR + imageName;
					try {
						// Opening both streams creates or empties the two target files before any
						// decoding starts.
						imageOut = new FileOutputStream(new File(imagePath));
						thumbOut = new FileOutputStream(new File(thumbnailPath));
						if (selectedPath != null) {
							File sourceFile = new File(selectedPath);
							// The same source file is decoded twice with different arguments, 399
							// for the full image and 200 for the thumbnail.
							photoBitmap = BitmapUtils.decodeSampled(sourceFile,
									399);
							thumbBitmap = BitmapUtils.decodeSampled(sourceFile,
									200);
						} else {
							File sourceFile = new File(sourcePath);
							try (InputStream in = getContentResolver().openInputStream(imageUri)) {
								Files.copy(in, sourceFile.toPath());
							}
							photoBitmap = BitmapUtils.decodeSampled(sourceFile,
									399);
							thumbBitmap = BitmapUtils.decodeSampled(sourceFile,
									200);
							// The temp copy is deleted once both bitmaps are in memory; an
							// exception thrown earlier leaves it in place.
							sourceFile.delete();
						}
						photoBitmap.compress(Bitmap.CompressFormat.JPEG,
								BitmapUtils.QUALITY_FULL, imageOut);
						thumbBitmap.compress(Bitmap.CompressFormat.JPEG,
								BitmapUtils.QUALITY_THUMB, thumbOut);
					} catch (Exception e) {
						Log.e("Stylicious_import", "I got an error", e);
					} finally {
						if (photoBitmap != null)
							photoBitmap.recycle();
						if (thumbBitmap != null)
							thumbBitmap.recycle();
						imageOut.close();
						thumbOut.close();
						v.a(Picasso.with(getApplicationContext()));
					}
				} catch (Exception e) {
				}
				// Runs whether or not the write succeeded, because the outer catch discards
				// errors. ItemInfo receives "<u>.jpg" under the "image" extra, the same name used
				// in imagePath.
				if (editItem == null) {
					Intent intent = new Intent(getBaseContext(), ItemInfo.class);
					intent.putExtra("image", imageName + ".jpg");
					startActivity(intent);
				} else {
					Toast.makeText(this, R.string.photoChanged, Toast.LENGTH_LONG)
							.show();
					editItem.reload();
				}
			}
			finish();
		}
	}

	/**
	 * Helper to obtain the path of the selected image path.
	 * 
	 * @param uri
	 *            The uri of the selected image
	 * @return The path (on the device) of the selected image.
	 */
	public String getPathFromUri(Uri uri) {
		// Queries the URI for the MediaStore DATA column through managedQuery, which ties the
		// cursor to this activity's lifecycle. Returns the first row's value, or null when the
		// query gives no cursor; a null column value also comes back as null.
		final String[] path = new String[] { MediaStore.Images.Media.DATA };
		final Cursor cursor = managedQuery(uri, path, null, null, null);
		final String fullPath;
		if (cursor != null) {
			final int columnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			fullPath = cursor.getString(columnIndex);
		} else {
			fullPath = null;
		}
		return fullPath;
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.BrowseGallery");super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.BrowseGallery");super.onStart();
	}
}
