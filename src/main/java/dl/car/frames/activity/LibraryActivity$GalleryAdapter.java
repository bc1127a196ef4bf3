package dl.car.frames.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import dl.car.frames.R;
import dl.car.frames.utils.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LibraryActivity$GalleryAdapter extends RecyclerView.Adapter<LibraryActivity$GalleryAdapter$MyViewHolder> {
    final LibraryActivity activity;
    List imagePaths = new ArrayList();
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public LibraryActivity$GalleryAdapter(LibraryActivity libraryActivity) {
        this.activity = libraryActivity;
    }

    public void clearSelections() {
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.imagePaths.size();
    }

    public int getSelectedItemCount() {
        return this.selectedItems.size();
    }

    public List getSelectedItems() {
        ArrayList arrayList = new ArrayList(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            arrayList.add(Integer.valueOf(this.selectedItems.keyAt(i)));
        }
        return arrayList;
    }

    @Override
    public void onBindViewHolder(final LibraryActivity$GalleryAdapter$MyViewHolder holder, int position) {
        holder.itemView.setActivated(this.selectedItems.get(position, false));
        Picasso.with(this.activity.getApplicationContext()).load(Uri.fromFile(new File((String) this.imagePaths.get(position)))).into(holder.thumbnail);
        // click on item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // if not in selection mode, open the image in share activity
                    if (!activity.isSelectionMode) {
                        AppUtil.bitUrlPath = activity.filePaths[holder.getAdapterPosition()];
                        Intent intent = new Intent(activity.getApplicationContext(), ShareActivity.class);
                        activity.startActivity(intent);
                    } else {
                        int childAdapterPosition = activity.recyclerView.getChildAdapterPosition(view);
                        activity.myToggleSelection(childAdapterPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // long click on item starts selection mode
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                activity.isSelectionMode = true;
                activity.toolbarDefault.setVisibility(View.GONE);
                activity.toolbarAction.setVisibility(View.VISIBLE);
                int childAdapterPosition = activity.recyclerView.getChildAdapterPosition(view);
                activity.myToggleSelection(childAdapterPosition);
                return true;
            }
        });
    }

    @Override
    public LibraryActivity$GalleryAdapter$MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new LibraryActivity$GalleryAdapter$MyViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_gallery_view, viewGroup, false));
    }

    public void removeData(int position) {
        this.imagePaths.remove(position);
        notifyItemRemoved(position);
    }

    public void toggleSelection(int position) {
        if (this.selectedItems.get(position, false)) {
            this.selectedItems.delete(position);
        } else {
            this.selectedItems.put(position, true);
        }
        notifyItemChanged(position);
    }
}
