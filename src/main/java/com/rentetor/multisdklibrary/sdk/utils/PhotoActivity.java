/*
 * Runs as a short-lived activity with no screen of its own. It starts the camera or picker in
 * onCreate and finishes in onActivityResult whatever the outcome. Every input comes from the
 * launching intent's extras (type, photoSize, folderName, fileName, objectName, funcName), which
 * are read again each time they are needed.
 */
package com.rentetor.multisdklibrary.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.rentetor.bridge.SDKManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Takes an avatar from the camera ("TakePhoto") or the album ("OpenAlbum"), scales it to
 * photoSize, saves it as folderName/fileName in the app's external files and sends the saved path
 * to Unity's objectName.funcName. A cancel sends nothing.
 */
public class PhotoActivity extends Activity {
    private static final String TAG = "PhotoActivity";
    private static final int REQUEST_PHOTO = 0x201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Any type other than "TakePhoto", null included, opens the album picker.
        if ("TakePhoto".equals(getIntent().getStringExtra("type"))) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        }
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty result skips straight to finish(), and no message is sent to Unity.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap photo = readPhoto(data);
                if (photo != null) {
                    // photoSize is 0 when absent, and any size of 0 or less keeps the bitmap's own
                    // size. A size of 256 gives a 256x256 square, stretching images that are not
                    // square.
                    int size = getIntent().getIntExtra("photoSize", 0);
                    if (size > 0) {
                        photo = Bitmap.createScaledBitmap(photo, size, size, true);
                    }
                    File dir = new File(getExternalFilesDir(null), getIntent().getStringExtra("folderName"));
                    // mkdirs returns false when the folder already exists; the result is ignored,
                    // and a real failure shows up when the file is opened.
                    dir.mkdirs();
                    File file = new File(dir, getIntent().getStringExtra("fileName"));
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        // PNG is lossless, so compress ignores the quality value of 100.
                        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    SDKManager.javaSendMessageToUnity(getIntent().getStringExtra("objectName"),
                            getIntent().getStringExtra("funcName"), file.getAbsolutePath());
                }
            } catch (Exception e) {
                // A failure in reading, scaling or writing is only logged: Unity hears nothing,
                // and the activity still finishes.
                Log.e(TAG, "saving the photo failed", e);
            }
        }
        finish();
    }

    /** The camera hands back a bitmap in "data"; the album hands back the picked image's Uri. */
    private Bitmap readPhoto(Intent data) throws Exception {
        // The camera, given no output Uri, returns a small thumbnail bitmap in the "data" extra.
        // This is checked first, so a result carrying both a bitmap and a Uri keeps the bitmap.
        Object extra = data.getExtras() == null ? null : data.getExtras().get("data");
        if (extra instanceof Bitmap) {
            return (Bitmap) extra;
        }
        // Returns null when neither a bitmap nor a Uri came back; the caller then sends nothing.
        if (data.getData() == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
