/*
 * The frame editor's photo layer: draws the photo through a matrix that one finger drags and two
 * fingers pinch-zoom and rotate about their midpoint.
 */
package dl.car.frames.math;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

public class SandboxView extends View {
    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix when the current gesture started; each move rebuilds the matrix from
     * it and the total finger change, so small errors do not build up.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * Finger position or midpoint, finger spacing and finger angle at the gesture's start.
     */
    private float startX, startY, startDistance, startAngle;
    /**
     * Fingers the current gesture follows: 0, 1 or 2.
     */
    private int startPointers;

    public SandboxView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null)
            canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Fingers past the second are ignored; a move whose finger count differs from the
        // gesture's start falls to the else branch and restarts the gesture.
        if (action == MotionEvent.ACTION_MOVE && Math.min(event.getPointerCount(), 2) == startPointers) {
            matrix.set(startMatrix);
            if (startPointers == 1) {
                matrix.postTranslate(event.getX(0) - startX, event.getY(0) - startY);
            } else {
                float midX = (event.getX(0) + event.getX(1)) / 2, midY = (event.getY(0) + event.getY(1)) / 2;
                float scale = distance(event, 0, 1) / startDistance;
                // The photo follows the midpoint first, then is scaled and turned about the new
                // midpoint: fingers that started 100 apart and are now 150 apart give a scale of
                // 1.5.
                matrix.postTranslate(midX - startX, midY - startY);
                matrix.postScale(scale, scale, midX, midY);
                // atan2 angles run from -180 to 180; a jump from 179 to -179 gives -358 degrees,
                // which turns the same as +2.
                matrix.postRotate(angle(event, 0, 1) - startAngle, midX, midY);
            }
            invalidate();
        } else {
            // A finger going down or up restarts the gesture, from the matrix reached so far,
            // with the fingers that stay.
            boolean lifting = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP;
            // On an up event the lifting finger is still in the event, so its index is passed on
            // to be left out.
            startGesture(event, lifting ? event.getActionIndex() : -1);
        }
        return true;
    }

    private void startGesture(MotionEvent event, int lifted) {
        int[] fingers = new int[2];
        startPointers = 0;
        // Takes the first two pointers other than the lifted one.
        for (int i = 0; i < event.getPointerCount() && startPointers < 2; i++) {
            if (i != lifted)
                fingers[startPointers++] = i;
        }
        // The gesture continues from where the last one left the photo.
        startMatrix.set(matrix);
        if (startPointers == 1) {
            startX = event.getX(fingers[0]);
            startY = event.getY(fingers[0]);
        } else if (startPointers == 2) {
            startX = (event.getX(fingers[0]) + event.getX(fingers[1])) / 2;
            startY = (event.getY(fingers[0]) + event.getY(fingers[1])) / 2;
            // Keeps the spacing at least 1, so two fingers at the same spot do not divide by zero
            // in a later move.
            startDistance = Math.max(1, distance(event, fingers[0], fingers[1]));
            startAngle = angle(event, fingers[0], fingers[1]);
        }
    }

    private static float distance(MotionEvent event, int a, int b) {
        return (float) Math.hypot(event.getX(b) - event.getX(a), event.getY(b) - event.getY(a));
    }

    private static float angle(MotionEvent event, int a, int b) {
        return (float) Math.toDegrees(Math.atan2(event.getY(b) - event.getY(a), event.getX(b) - event.getX(a)));
    }
}
