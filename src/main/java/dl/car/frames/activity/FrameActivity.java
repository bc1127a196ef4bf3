/*
 * Grid of the frames listed in EditFrameActivity.imgs (image URLs from the list server), each
 * loaded with Picasso. Tapping a loaded frame hands its bitmap and position to the frame editor
 * through AppUtil and returns RESULT_OK; a frame that has not loaded yet is refused with a toast.
 */
package dl.car.frames.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import dl.car.frames.R;
import dl.car.frames.utils.AppUtil;

public class FrameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(new BaseAdapter() {
            public int getCount() {
                // While no list has been fetched the grid is simply empty.
                return EditFrameActivity.imgs == null ? 0 : EditFrameActivity.imgs.length();
            }

            public Object getItem(int position) {
                // The list holds image URLs; the entry at position is read as text.
                return EditFrameActivity.imgs.optString(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as is; the frame_grid_item layout's root must be an
                // ImageView for either cast to work.
                ImageView imageView = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.frame_grid_item, parent, false));
                // Picasso loads in the background, so the cell may still be empty when it is first
                // shown and tapped.
                Picasso.with(FrameActivity.this).load((String) getItem(position)).into(imageView);
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Drawable drawable = ((ImageView) view).getDrawable();
                // A cell whose load has not finished holds no BitmapDrawable (or no drawable at
                // all), so there is no bitmap to hand over yet.
                if (!(drawable instanceof BitmapDrawable)) {
                    Toast.makeText(FrameActivity.this, getString(R.string.can_not_load), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bitmap and position go through AppUtil's static fields, not the result
                // Intent, so the caller must read them from there on RESULT_OK.
                AppUtil.bitFrame = ((BitmapDrawable) drawable).getBitmap();
                AppUtil.GRID_POSITION = position;
                // No result Intent is set; RESULT_OK alone says a frame is waiting in AppUtil.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
