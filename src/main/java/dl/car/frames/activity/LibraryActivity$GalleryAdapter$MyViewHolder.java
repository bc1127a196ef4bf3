package dl.car.frames.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import dl.car.frames.R;

public class LibraryActivity$GalleryAdapter$MyViewHolder extends RecyclerView.ViewHolder {
    private LibraryActivity$GalleryAdapter adapter;
    public ImageView thumbnail;

    public LibraryActivity$GalleryAdapter$MyViewHolder(LibraryActivity$GalleryAdapter galleryAdapter, View view) {
        super(view);
        this.thumbnail = view.findViewById(R.id.image);
    }
}
