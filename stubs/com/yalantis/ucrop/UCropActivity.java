/*
 * Stand-in for uCrop's crop screen: it shows the source image cut to the aspect ratio (the
 * largest centred part) and, on 完成, writes that part as a JPEG to the output file uri and returns
 * RESULT_OK with the uri. Back cancels; an image that cannot be read or written returns
 * UCrop.RESULT_ERROR with the error.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    private static final int MAX_SIZE = 2048;

    private Bitmap mCropped;
    private Uri mOutput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mOutput = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            mCropped = crop((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0));
        } catch (Exception e) {
            finishWithError(e);
            return;
        }

        // The screen only shows the fixed centred crop and a button, while uCrop's own screen lets
        // the user move, zoom and rotate the image under the crop frame.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(mCropped);
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        layout.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(layout);
    }

    private Bitmap crop(Uri source, float ratioX, float ratioY) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX) {
                w = Math.round(h * ratioX / ratioY);
            } else {
                h = Math.round(w * ratioY / ratioX);
            }
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
    }

    private void save() {
        try (OutputStream out = new FileOutputStream(mOutput.getPath())) {
            if (!mCropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + mOutput);
            }
        } catch (Exception e) {
            finishWithError(e);
            return;
        }
        // Only the output uri goes back here, while uCrop's own activity also puts the crop's
        // aspect ratio, size and offsets into the result.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, mOutput));
        finish();
    }

    private void finishWithError(Throwable error) {
        setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, error));
        finish();
    }
}
