/*
 * Feeds a Gallery strip of the photo editor: one square ImageView of the given height per drawable
 * id, in the order given.
 */
package dl.car.frames.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryImageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Drawable resource ids, shown in this order.
	 */
	private final int[] imageIds;
	private final int height;

	public GalleryImageAdapter(Context context, int[] imageIds, int height) {
		this.context = context;
		this.imageIds = imageIds;
		this.height = height;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the drawable id itself, boxed as an Integer.
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an ImageView; any other view is replaced.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setImageResource(imageIds[position]);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// height is used for both sides, so every cell is square; CENTER_CROP fills it and cuts
		// off the longer side.
		imageView.setLayoutParams(new Gallery.LayoutParams(height, height));
		return imageView;
	}
}
