/*
 * Edits one plain-text note file, whose path is AppConstants.notesDirectory plus the "fileName"
 * extra, and shows the "title" extra above the editor. The file is read into the editor on every
 * onResume and written back on every onPause. The save button only calls finish(), and the actual
 * write happens in the onPause that follows.
 */
package com.sysavio.stylicious.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sysavio.stylicious.R;
import com.sysavio.stylicious.constants.AppConstants;
import com.google.firebase.perf.metrics.AppStartTrace;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class NotesActivity extends Activity {
    EditText noteEditor;
    String filePath, title;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppStartTrace.setLauncherActivityOnCreateTime("com.sysavio.stylicious.activities.NotesActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes);

        // Extras are used without a null check, so the activity must be started with the fileName
        // and title extras.
        Bundle extras = getIntent().getExtras();
        String fileName = extras.getString("fileName");

        filePath = AppConstants.notesDirectory + fileName;
        title = extras.getString("title");

        noteEditor = (EditText) findViewById(R.id.notes);

        TextView descCategory = (TextView) findViewById(R.id.descriptionCat);
        descCategory.setText(title);

        ImageButton saveBtn = (ImageButton) findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is written here: finishing the activity leads to onPause, which calls
                // saveNote.
                finish();
            }
        });
    }


    /**
     * Each line gets a '\n' appended, so a file holding "a\nb" loads as "a\nb\n" and "\r\n"
     * endings become "\n". A missing file leaves the editor unchanged.
     */
    private void loadNote() {
        File f = new File(filePath);
        try {
            if (f.exists()) {
                FileReader fReader = new FileReader(filePath);
                BufferedReader bReader = new BufferedReader(fReader);
                String line;
                StringBuffer sb = new StringBuffer();

                while ((line = bReader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
                String content = sb.toString();
                noteEditor.setText(content);

                bReader.close();
            }

        } catch (FileNotFoundException e) {
            // Read errors are only printed, and the editor keeps whatever text it had.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * FileWriter replaces the whole file with the editor's text, and the finally block closes the
     * writer even when the write throws. Failures are only printed, and the text stays in the
     * editor.
     */
    private void saveNote() {
        File f = new File(filePath);
        try {
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileWriter writer = new FileWriter(filePath);
            BufferedWriter bWriter = new BufferedWriter(writer);

            try {
                bWriter.write(noteEditor.getText().toString());
            } finally {
                bWriter.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // pauses the Activity
    @Override
    protected void onPause() {
        // Saving before super.onPause writes the note every time the activity leaves the
        // foreground.
        saveNote();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppStartTrace.setLauncherActivityOnResumeTime("com.sysavio.stylicious.activities.NotesActivity");
        // Reloads from disk on every resume, replacing any text in the editor with the file's
        // contents.
        loadNote();
        super.onResume();
    }

    @Override
    protected void onStart() {
        AppStartTrace.setLauncherActivityOnStartTime("com.sysavio.stylicious.activities.NotesActivity");
        super.onStart();
    }
}
