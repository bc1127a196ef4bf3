/*
 * Crop screen for the picture at the "image-path" extra: the picture is shown whole with a crop
 * frame over it, and dragging moves the frame corner nearest to the finger. Crop writes the framed
 * part back to that same file as a JPEG and returns RESULT_OK with "image-path"; cancel, back or a
 * file that can't be read returns RESULT_CANCELED.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import dl.car.frames.R;

import java.io.FileOutputStream;

/**
 * The crop frame lives in CropView and is read back only when Crop is pressed, so no crop state is
 * kept in the activity itself.
 */
public class CropPhotoActivity extends Activity {
    /**
     * The same path is both the picture read in onCreate and the file saveCrop overwrites, and it
     * goes back unchanged in the result extra.
     */
    private String imagePath;
    private CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_photo);
        imagePath = getIntent().getStringExtra("image-path");
        // A missing extra skips decoding, and a file decodeFile cannot read also yields null, so
        // both cases take the cancel path below.
        Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.can_not_load), Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            // finish() does not end onCreate, so without this return setBitmap(null) would throw
            // on bitmap.getWidth().
            return;
        }
        // The layout must hold this nested CropView under cropView, or the cast throws.
        cropView = (CropView) findViewById(R.id.cropView);
        cropView.setBitmap(bitmap);
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /**
     * The screen closes after Crop whether or not the write succeeds; only the result code and
     * extra differ.
     */
    private void saveCrop() {
        try {
            // Opening the stream empties the file before anything is written, but the crop is cut
            // from the bitmap held in memory, so the empty file is never read.
            FileOutputStream outputStream = new FileOutputStream(imagePath);
            cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.close();
            setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.sorry_error), Toast.LENGTH_SHORT).show();
            // Any failure gives RESULT_CANCELED with no data, so the caller sees no path.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Shows the picture fitted to the view, with the crop frame kept in picture pixels. */
    public static class CropView extends View {
        /**
         * Smallest frame width and height, in picture pixels; a drag never brings an edge closer
         * than this to its opposite edge.
         */
        private static final float MIN_SIZE = 16;
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private Bitmap bitmap;
        /**
         * Kept in picture pixels, not view pixels, and always inside 0..width by 0..height of the
         * picture.
         */
        private final RectF crop = new RectF();
        /**
         * Chosen once on ACTION_DOWN, so the whole drag moves the same corner even if the finger
         * passes the frame's middle.
         */
        private boolean movingLeft, movingTop;

        public CropView(Context context, AttributeSet attrs) {
            super(context, attrs);
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3);
            shadePaint.setColor(0x99000000);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // The frame starts as the whole picture, so Crop without a drag rewrites the full
            // picture as a JPEG.
            crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            invalidate();
        }

        /**
         * Rounds the frame to whole pixels, e.g. left 10.4, top 20.6 and width 100.5 give a cut at
         * (10, 21), 101 wide; Math.max keeps each size at least 1.
         */
        Bitmap getCroppedBitmap() {
            return Bitmap.createBitmap(bitmap, Math.round(crop.left), Math.round(crop.top),
                    Math.max(1, Math.round(crop.width())), Math.max(1, Math.round(crop.height())));
        }

        /**
         * The smaller ratio makes the whole picture fit: a 4000x3000 picture in a 1080x1920 view
         * gives min(0.27, 0.64) = 0.27.
         */
        private float scale() {
            return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Before layout the width is 0, which would make the scale 0.
            if (bitmap == null || getWidth() == 0)
                return;
            float scale = scale();
            canvas.save();
            // Centres the fitted picture: in the example it is drawn 1080x810, so it is moved down
            // (1920 - 810) / 2 = 555.
            canvas.translate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            // From here on, drawing is in picture pixels, so crop can be drawn as it is.
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Top and bottom shades span the full width; the left and right ones cover only
            // crop.top to crop.bottom, so no area is darkened twice.
            canvas.drawRect(0, 0, bitmap.getWidth(), crop.top, shadePaint);
            canvas.drawRect(0, crop.bottom, bitmap.getWidth(), bitmap.getHeight(), shadePaint);
            canvas.drawRect(0, crop.top, crop.left, crop.bottom, shadePaint);
            canvas.drawRect(crop.right, crop.top, bitmap.getWidth(), crop.bottom, shadePaint);
            framePaint.setStrokeWidth(3 / scale);
            canvas.drawRect(crop, framePaint);
            canvas.restore();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null || getWidth() == 0)
                return false;
            float scale = scale();
            // Undoes onDraw's move and scale to get picture pixels: with the example, a touch at y
            // 600 maps to (600 - 555) / 0.27 ≈ 167.
            float x = (event.getX() - (getWidth() - bitmap.getWidth() * scale) / 2) / scale;
            float y = (event.getY() - (getHeight() - bitmap.getHeight() * scale) / 2) / scale;
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The nearer edge is taken; on a tie the strict comparison picks the right or
                // bottom edge.
                movingLeft = Math.abs(x - crop.left) < Math.abs(x - crop.right);
                movingTop = Math.abs(y - crop.top) < Math.abs(y - crop.bottom);
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // Each edge stays within the picture and MIN_SIZE from its opposite edge: with
                // right at 500, dragging left to x 495 stops left at 484.
                if (movingLeft)
                    crop.left = Math.max(0, Math.min(x, crop.right - MIN_SIZE));
                else
                    crop.right = Math.min(bitmap.getWidth(), Math.max(x, crop.left + MIN_SIZE));
                if (movingTop)
                    crop.top = Math.max(0, Math.min(y, crop.bottom - MIN_SIZE));
                else
                    crop.bottom = Math.min(bitmap.getHeight(), Math.max(y, crop.top + MIN_SIZE));
                invalidate();
            }
            // Returning true on ACTION_DOWN is what makes the view receive the following
            // ACTION_MOVE events.
            return true;
        }
    }
}
