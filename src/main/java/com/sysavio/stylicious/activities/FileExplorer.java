/*
 * Browses the device file system from "/" and lets the user pick a ".zip" file, whose name and
 * absolute path are written into static fields of RestoreActivity before this activity finishes.
 * populateList rebuilds two parallel lists, display names for the adapter and full paths for
 * clicks, so one row position indexes both. onListItemClick enters readable folders, shows a
 * dialog for unreadable ones and returns a chosen file.
 */
package com.sysavio.stylicious.activities;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.stylicious.R;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileExplorer extends ListActivity {
	AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	private TextView pathView;
	/**
	 * displayNames and filePaths always have the same length and order, so row i in the list maps
	 * to filePaths.get(i).
	 */
	private List<String> displayNames = null;
	private List<String> filePaths = null;
	private String rootPath = "/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.FileExplorer");super.onCreate(savedInstanceState);
		setContentView(R.layout.file_explorer);
		pathView = (TextView) findViewById(R.id.filePath);
		populateList(rootPath);
	}

	private void populateList(String path) {
		pathView.setText(getResources().getString(R.string.fileExpLocation)
				+ path);
		File[] files;
		displayNames = new ArrayList<String>();
		filePaths = new ArrayList<String>();
		File f = new File(path);
		files = f.listFiles();
		// A folder that cannot be listed shows no entries.
		if (files == null)
			files = new File[0];
		// Away from the root, two rows come first: "/" jumps back to the root and "../" goes to
		// the parent. At "/sdcard" these are "/" → "/" and "../" → "/".
		if (!path.equals(rootPath)) {
			displayNames.add(rootPath);
			filePaths.add(rootPath);
			displayNames.add("../");
			filePaths.add(f.getParent());
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// The path is added first and taken out again for entries that are neither folders nor
			// ".zip" files, so only folders (shown with a trailing "/") and zip files get rows and
			// both lists stay aligned.
			filePaths.add(file.getPath());
			if (file.isDirectory())
				displayNames.add(file.getName() + "/");
			else if (file.getName().endsWith(".zip"))
				displayNames.add(file.getName());
			else
				filePaths.remove(file.getPath());
		}
		ArrayAdapter<String> fileListAdapter = new ArrayAdapter<String>(this,
				R.layout.file_explorer_row, displayNames);
		setListAdapter(fileListAdapter);
	}

	/**
	 * Handles item selections on the directory listing
	 */
	@Override
	protected void onListItemClick(ListView listView, View view, int position,
			long id) {
		// The row position indexes filePaths, which matches displayNames entry for entry.
		File file = new File(filePaths.get(position));
		if (file.isDirectory()) {
			if (file.canRead()) {
				populateList(filePaths.get(position));
			} else {
				dialogBuilder = new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setCancelable(true)
						.setTitle(
								"[" + file.getName() + "] "
										+ getResources().getString(
												R.string.noFoderAccess))
						.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									// The OK button only closes the dialog.
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
									}
								});
				dialog = dialogBuilder.create();
				dialog.show();
			}
		} else {
			// Any non-folder row is a zip file here. This needs RestoreActivity.pathLabel to be
			// non-null, since it is written directly.
			RestoreActivity.pathLabel.setText(file.getName());
			RestoreActivity.restorePath = file.getAbsolutePath();
			RestoreActivity.pathLabel.setTextColor(Color.LTGRAY);
			finish();
		}
	}

	@Override
	protected void onResume() {
		AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.FileExplorer");super.onResume();
	}

	@Override
	protected void onStart() {
		AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.FileExplorer");super.onStart();
	}
}
