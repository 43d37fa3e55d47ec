/*
 * Cuts a square avatar from the picture named by the path extra. It decodes the picture at reduced
 * size, cuts the centered square, rotates it by the degree extra and shows the result. Pressing OK
 * writes it as a JPEG into the temp image folder and returns the new file's path.
 */
package com.caldanor.weihai.main.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.weihai.R;
import com.caldanor.weihai.base.activity.BaseActivity;
import com.caldanor.weihai.base.constants.Constants;
import com.caldanor.weihai.base.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：取图片中间的正方形，按 degree 旋转，确定后存为 jpg 并返回其 path
 */
public class ClipActivity extends BaseActivity {
    private Bitmap clipBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
        // For a 4000x3000 picture this gives 3000/800 = 3, which the decoder rounds down to a
        // power of two, so the picture decodes at 2000x1500. When the short side is under 800 the
        // division gives 0, and max keeps the value at 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 800);
        options.inJustDecodeBounds = false;
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("path"), options);
        // Decoding returns null for a missing or unreadable file; the screen then closes without
        // setting a result.
        if (source == null) {
            ToastUtil.showShortToast(this, getString(R.string.clip_fail));
            finish();
            return;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(getIntent().getIntExtra("degree", 0));
        // For 2000x1500, size is 1500 and the offsets are 250 and 0. Rotation happens inside this
        // same call, and true filters the pixels.
        clipBitmap = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size, matrix, true);
        ((ImageView) findViewById(R.id.clip_image)).setImageBitmap(clipBitmap);
        findViewById(R.id.clip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveClip();
            }
        });
    }

    private void saveClip() {
        // The timestamp in the name keeps each clip from overwriting an earlier one.
        File file = new File(Constants.TEMP_IMG_PATH, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            ToastUtil.showShortToast(this, getString(R.string.clip_fail));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", file.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }
}
