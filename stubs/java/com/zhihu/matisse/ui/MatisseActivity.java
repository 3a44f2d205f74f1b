/*
 * Stand-in for Matisse's picker screen (com.zhihu.android:matisse), which no registry here serves: it
 * hands the choosing on to the system's picker (ACTION_GET_CONTENT, several at once when more than one
 * may be chosen) and, when capture is asked for, to the camera through the FileProvider; then returns
 * the paths of at most maxSelectable images under EXTRA_RESULT_SELECTION_PATH. It must be declared in
 * the app's manifest.
 */
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_MIME_TYPES = "extra_mime_types";
    public static final String EXTRA_MAX_SELECTABLE = "extra_max_selectable";
    public static final String EXTRA_CAPTURE_AUTHORITY = "extra_capture_authority";
    public static final String EXTRA_CAPTURE_DIRECTORY = "extra_capture_directory";
    private static final String STATE_CAPTURE_FILE = "state_capture_file";
    private static final int REQUEST_CODE_CHOOSE = 1;

    /** Where the camera writes the photo, if it was offered. */
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(STATE_CAPTURE_FILE);
            captureFile = path == null ? null : new File(path);
            return;
        }
        Intent intent = getIntent();
        String[] mimeTypes = intent.getStringArrayExtra(EXTRA_MIME_TYPES);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getIntExtra(EXTRA_MAX_SELECTABLE, 1) > 1);
        Intent chooser = Intent.createChooser(pick, null);
        String authority = intent.getStringExtra(EXTRA_CAPTURE_AUTHORITY);
        Intent capture = authority == null ? null
                : captureIntent(authority, intent.getStringExtra(EXTRA_CAPTURE_DIRECTORY));
        if (capture != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {capture});
        }
        startActivityForResult(chooser, REQUEST_CODE_CHOOSE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString(STATE_CAPTURE_FILE, captureFile.getAbsolutePath());
        }
    }

    /** A camera intent writing to a new file in the app's pictures folder, or null if it can't be shared. */
    private Intent captureIntent(String authority, String directory) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        if (directory != null) {
            dir = new File(dir, directory);
        }
        String name = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        Uri uri;
        try {
            dir.mkdirs();
            uri = FileProvider.getUriForFile(this, authority, file);
        } catch (IllegalArgumentException e) {
            // The authority or the folder is not declared for the FileProvider
            return null;
        }
        captureFile = file;
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            int max = getIntent().getIntExtra(EXTRA_MAX_SELECTABLE, 1);
            ClipData clip = data == null ? null : data.getClipData();
            if (captureFile != null && captureFile.length() > 0) {
                paths.add(captureFile.getAbsolutePath());
            } else if (clip != null) {
                // Matisse stops the choosing at maxSelectable in its own grid; here the system
                // picker may return more, and the rest are dropped.
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                    addPath(paths, clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        if (captureFile != null && paths.isEmpty()) {
            captureFile.delete();
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // Only paths come back, some of them copies in the cache, while Matisse also returns
            // the chosen uris under extra_result_selection.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths));
        }
        finish();
    }

    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = toPath(uri);
        if (path != null) {
            paths.add(path);
        }
    }

    /** The file behind a picked uri, or a copy of it in the cache when the provider names no readable file. */
    private String toPath(Uri uri) {
        ContentResolver resolver = getContentResolver();
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = resolver.query(uri, projection, null, null, null)) {
            int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                String path = cursor.getString(column);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // The provider has no path column; the content is copied below
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            String suffix = "." + (extension == null ? "jpg" : extension);
            File copy = File.createTempFile("matisse_", suffix, getCacheDir());
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}
