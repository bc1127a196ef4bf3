/*
 * Shows the image files from one folder on external storage in a grid, opens a tapped image in
 * ShareActivity, and lets the user long-press to select several images and delete them from disk
 * and from the media store. onCreate resolves the folder, takes a snapshot of its contents into
 * listFile and filePaths, builds the adapter and grid, and requests the storage permissions. Each
 * onResume runs AsyncTaskLoadFiles, which clears the adapter's path list, lists the folder in the
 * background, adds each path through progress updates and then refreshes the grid. Selection state
 * lives in the adapter's SparseBooleanArray, keyed by position. The activity's isSelectionMode
 * flag and its two toolbars switch between browsing and acting on a selection. Deletion looks up
 * each selected position in listFile.
 */
package dl.car.frames.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;

import dl.car.frames.R;
import dl.car.frames.utils.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Permission results for requestAppPermissions come back through onPermissionsGranted and
 * onPermissionsDenied, and the activity itself handles clicks on the three toolbar icons.
 */
public class LibraryActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /**
     * Preference key; once it is true, deletions skip the confirmation dialog.
     */
    public static final String PRF_DELETE_IMAGE_ALERT = "delete_image_alert";
    /**
     * Preference key; once it is true, the help dialog is no longer shown after the permissions
     * are granted.
     */
    public static final String PRF_DELETE_IMAGE_HELP = "delete_image_help";
    /**
     * Request code passed to requestAppPermissions and matched again in onPermissionsGranted.
     */
    private static final int GALLERY_WORK_REQUEST_PERMISSIONS = 777;
    private ImageLoader imageLoader;
    RecyclerView recyclerView;
    private ImageView imgDeleteST, imgBackST;
    /**
     * Absolute paths in the same order as listFile; the adapter's click listener indexes them by
     * adapter position to pick the image to open.
     */
    String filePaths[];
    private ImageView imgBackDT;
    private GalleryAdapter galleryAdapter;
    private AsyncTaskLoadFiles myAsyncTaskLoadFiles;
    private TextView txtSelectedST, txtNoImageSaved;
    /**
     * The adapter's click listener reads this flag: when false a tap opens the image, and when
     * true it toggles the tapped item's selection. A long press sets it to true, and closing the
     * action toolbar sets it back to false.
     */
    boolean isSelectionMode = false;
    private String[] FileNameStrings;
    RelativeLayout toolbarDefault, toolbarAction;
    /**
     * file is the image folder and stays null when storage is not mounted; listFile is the latest
     * snapshot of its contents and maps selected positions to files for deletion.
     */
    private File file, listFile[];
    /**
     * Its onPause and onResume are forwarded from this activity's lifecycle callbacks.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    public LibraryActivity() {
        ImageLoader.getInstance();
    }

    /**
     * Reads from the default shared preferences and returns defPref when the key has never been
     * written.
     */
    public static boolean getBooleanPref(Context context, String prefName, boolean defPref) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean(prefName, defPref);
    }

    /**
     * Must run after setContentView so that findViewById can find the views; the activity is
     * registered as the click listener for the three icons.
     */
    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        txtNoImageSaved = findViewById(R.id.txtNoImagesSaved);
        toolbarDefault = findViewById(R.id.toolbar_DEFAULT);
        toolbarAction = findViewById(R.id.toolbar_ACTION);
        imgBackDT = findViewById(R.id.imgBackDT);
        imgBackST = findViewById(R.id.imgBackST);
        txtSelectedST = findViewById(R.id.txtSelectedST);
        imgDeleteST = findViewById(R.id.imgDeleteST);
        imgBackDT.setOnClickListener(this);
        imgBackST.setOnClickListener(this);
        imgDeleteST.setOnClickListener(this);
    }

    /**
     * Returns nothing despite its name. It shows the "no images" text instead of the grid when the
     * adapter has zero items, and shows the grid otherwise; it is called after loading finishes
     * and after a deletion.
     */
    final void isAdapterEmpty() {
        if (galleryAdapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            txtNoImageSaved.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        txtNoImageSaved.setVisibility(View.GONE);
    }

    private void loadGalleryData() {
        myAsyncTaskLoadFiles = new AsyncTaskLoadFiles(this, galleryAdapter);
        myAsyncTaskLoadFiles.execute();
        // execute returns at once, so this call refreshes listFile and filePaths on the UI thread
        // while the task is still filling the adapter.
        setDataToFile();
    }

    /**
     * Flips one position's selection and then shows the new total; for example, with two items
     * selected, toggling one of them off shows "1".
     */
    final void myToggleSelection(int position) {
        galleryAdapter.toggleSelection(position);
        String selectedCount = String.valueOf(galleryAdapter.getSelectedItemCount());
        this.txtSelectedST.setText(selectedCount);
    }

    /**
     * Leaves selection mode: the default toolbar returns, the action toolbar hides, and clearing
     * the selections redraws every row without its highlight.
     */
    private void refreshRemoveSelectedItem() {
        try {
            this.isSelectionMode = false;
            this.toolbarDefault.setVisibility(View.VISIBLE);
            this.toolbarAction.setVisibility(View.GONE);
            this.galleryAdapter.clearSelections();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the delete icon. With nothing selected it only shows a toast. Otherwise it deletes
     * at once if the user earlier ticked "don't show again", or it asks first through the dialog.
     */
    private void removeItemFromList() {
        try {
            if (galleryAdapter.getSelectedItemCount() != 0) {
                if (getBooleanPref(getApplicationContext(), PRF_DELETE_IMAGE_ALERT, false)) {
                    setRemoveImageAndList();
                } else {
                    setDeleteDialog();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_select_atleast_one), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * apply writes to disk asynchronously, but the new value is visible to getBooleanPref straight
     * away.
     */
    public static void setBooleanPref(Context context, String prefName, boolean pref) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(prefName, pref);
        edit.apply();
    }

    /**
     * Rebuilds listFile, filePaths and FileNameStrings so that index i in each refers to the same
     * file. If file is null or the listing fails, the exception is caught and printed.
     */
    private void setDataToFile() {
        try {
            if (file.isDirectory()) {
                listFile = file.listFiles();
                filePaths = new String[listFile.length];
                this.FileNameStrings = new String[listFile.length];
                int i = 0;
                while (i < listFile.length) {
                    filePaths[i] = listFile[i].getAbsolutePath();
                    this.FileNameStrings[i] = listFile[i].getName();
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the confirmation dialog with a "don't show again" checkbox, indented by the layout
     * margins. "No" only dismisses the dialog, so the selection and the action toolbar stay as
     * they are.
     */
    private void setDeleteDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.delete) + "?");
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(getString(R.string.dont_show_again));
            checkBox.setPadding(10, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 35;
            layoutParams.topMargin = 15;
            linearLayout.addView(checkBox, layoutParams);
            alertDialogBuilder.setView(linearLayout);
            alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // A ticked box makes removeItemFromList skip this dialog from then on.
                    if (checkBox.isChecked()) {
                        setBooleanPref(getApplicationContext(), PRF_DELETE_IMAGE_ALERT, true);
                    }
                    setRemoveImageAndList();
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same layout as the delete dialog but has only a "Yes" button; ticking the box stops
     * onPermissionsGranted from showing it again.
     */
    private void setHelpDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage(getString(R.string.before_delete_help));
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText(getString(R.string.dont_show_again));
            checkBox.setPadding(10, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = 35;
            layoutParams.topMargin = 15;
            linearLayout.addView(checkBox, layoutParams);
            alertDialogBuilder.setView(linearLayout);
            alertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (checkBox.isChecked()) {
                        setBooleanPref(getApplicationContext(), PRF_DELETE_IMAGE_HELP, true);
                    }
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecycleOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        // Portrait orientation gets three columns; any other orientation gets two.
        GridLayoutManager gridLayoutManager = orientation == Configuration.ORIENTATION_PORTRAIT ? new GridLayoutManager(getApplicationContext(), 3) : new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    final void setRemoveImageAndList() {
        try {
            List selectedItems = galleryAdapter.getSelectedItems();
            // getSelectedItems returns positions in ascending order, so walking backwards removes
            // higher rows first and lower pending positions stay valid. With [1, 4] selected, row
            // 4 goes first and then row 1; going forwards would shift old row 5 into position 4.
            for (int i = selectedItems.size() - 1; i >= 0; i--) {
                int position = (Integer) selectedItems.get(i);
                // The position indexes listFile, the snapshot from setDataToFile, not the
                // adapter's path list.
                File absoluteFile = listFile[position].getAbsoluteFile();
                if (absoluteFile.exists()) {
                    // The media store entry is removed along with the file, so the image no longer
                    // shows up in media queries.
                    deleteFileFromMediaStore(getApplicationContext().getContentResolver(), absoluteFile);
                    absoluteFile.delete();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.alreary_deleted, Toast.LENGTH_SHORT).show();
                }
                // The row is removed even when the file was already gone.
                galleryAdapter.removeData(position);
            }
            // This toast is shown after the loop whatever happened to each file.
            String message = getString(R.string.successfully_deleted);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            // Takes a new snapshot so that listFile and filePaths match the remaining files, then
            // updates the empty view and leaves selection mode.
            setDataToFile();
            isAdapterEmpty();
            refreshRemoveSelectedItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes MediaStore rows whose _data column equals the file's canonical path, or its absolute
     * path if canonicalizing fails. If no row matched and the absolute path differs from the
     * canonical one, it tries again with the absolute path. Any failure shows the error toast.
     */
    public void deleteFileFromMediaStore(ContentResolver contentResolver, File file) {
        String canonicalPath;
        try {
            try {
                canonicalPath = file.getCanonicalPath();
            } catch (IOException ioException) {
                canonicalPath = file.getAbsolutePath();
            }
            Uri contentUri = MediaStore.Files.getContentUri("external");
            if (contentResolver.delete(contentUri, "_data=?", new String[]{canonicalPath}) == 0) {
                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(contentUri, "_data=?", new String[]{absolutePath});
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // While the action toolbar is visible, Back only leaves selection mode; a second Back
        // finishes the activity.
        if (this.toolbarAction.getVisibility() == View.VISIBLE) {
            this.galleryAdapter.clearSelections();
            this.toolbarAction.setVisibility(View.GONE);
            this.toolbarDefault.setVisibility(View.VISIBLE);
            this.isSelectionMode = false;
            return;
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBackDT:
                onBackPressed();
                return;
            case R.id.imgBackST:
                // Leaves selection mode the same way Back does, but never finishes the activity.
                this.toolbarAction.setVisibility(View.GONE);
                this.toolbarDefault.setVisibility(View.VISIBLE);
                this.galleryAdapter.clearSelections();
                this.isSelectionMode = false;
                return;
            case R.id.imgDeleteST:
                removeItemFromList();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // set full screen activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // set content view library activity
        setContentView(R.layout.activity_library);
        init();
        try {
            // When storage is not mounted, file stays null, so the folder step below is skipped
            // and only the toast appears.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(getApplicationContext(), getString(R.string.avaliable_storage_permission), Toast.LENGTH_LONG).show();
            } else {
                // get file path
                file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.directory_bit_new));
            }
            // check directory is exists or not
            // if directory is not exists than make directory
            if (file != null && (!file.exists() ? file.mkdirs() : true)) {
                // set data to file
                setDataToFile();
            }
            // The adapter's path list stays empty until the task started in onResume fills it.
            galleryAdapter = new GalleryAdapter(this);
            // set recycler view managment
            setRecycleOrientation();

            recyclerView.setAdapter(galleryAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Both storage permissions are requested together, and the result returns with
            // GALLERY_WORK_REQUEST_PERMISSIONS.
            String[] permissionsPlease = new String[2];
            permissionsPlease[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            permissionsPlease[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
            // set request permission
            requestAppPermissions(permissionsPlease, GALLERY_WORK_REQUEST_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode) {
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Shows the help only for this request code and only until the user ticks "don't show
        // again".
        if (GALLERY_WORK_REQUEST_PERMISSIONS == requestCode && !getBooleanPref(getApplicationContext(), PRF_DELETE_IMAGE_HELP, false)) {
            setHelpDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAppAd.onResume();
        // Reloads every time the screen returns to the foreground, so the grid follows the current
        // contents of the folder.
        loadGalleryData();
    }

    /**
     * Grid adapter whose imagePaths list is filled by AsyncTaskLoadFiles and whose selection is
     * kept by position.
     */
    public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {
        final LibraryActivity activity;
        List imagePaths = new ArrayList();
        /**
         * Holds only selected positions, mapped to true, so size() equals the number of selected
         * items.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        public GalleryAdapter(LibraryActivity libraryActivity) {
            this.activity = libraryActivity;
        }

        /**
         * notifyDataSetChanged rebinds every row, which clears each row's activated highlight.
         */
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

        /**
         * SparseBooleanArray keeps its keys sorted, so the returned positions come in ascending
         * order.
         */
        public List getSelectedItems() {
            ArrayList arrayList = new ArrayList(this.selectedItems.size());
            for (int i = 0; i < this.selectedItems.size(); i++) {
                arrayList.add(this.selectedItems.keyAt(i));
            }
            return arrayList;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // Views are recycled, so the activated state is set again on every bind from the
            // selection map.
            holder.itemView.setActivated(this.selectedItems.get(position, false));
            // Picasso loads the thumbnail from a file URI into the holder's ImageView.
            Picasso.with(this.activity.getApplicationContext()).load(Uri.fromFile(new File((String) this.imagePaths.get(position)))).into(holder.thumbnail);
            // click on item
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // if not in selection mode, open the image in share activity
                        if (!activity.isSelectionMode) {
                            // The tapped path reaches ShareActivity through the static
                            // AppUtil.bitUrlPath rather than through the intent extras.
                            AppUtil.bitUrlPath = activity.filePaths[holder.getAdapterPosition()];
                            Intent intent = new Intent(activity.getApplicationContext(), ShareActivity.class);
                            activity.startActivity(intent);
                        } else {
                            // The position is read from the RecyclerView for the clicked view at
                            // click time.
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
                    // A long press enters selection mode and selects the pressed item; returning
                    // true consumes the event so that the click listener does not also run.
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
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new MyViewHolder(this, LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_gallery_view, viewGroup, false));
        }

        /**
         * Rows after the removed position shift down by one, and notifyItemRemoved animates that
         * shift.
         */
        public void removeData(int position) {
            this.imagePaths.remove(position);
            notifyItemRemoved(position);
        }

        /**
         * Deselecting deletes the key instead of storing false, which keeps getSelectedItemCount
         * accurate; notifyItemChanged rebinds the row to update its highlight.
         */
        public void toggleSelection(int position) {
            if (this.selectedItems.get(position, false)) {
                this.selectedItems.delete(position);
            } else {
                this.selectedItems.put(position, true);
            }
            notifyItemChanged(position);
        }

        /**
         * Looks up the thumbnail ImageView once for each recycled row view.
         */
        public static class MyViewHolder extends RecyclerView.ViewHolder {
            private GalleryAdapter adapter;
            public ImageView thumbnail;

            public MyViewHolder(GalleryAdapter galleryAdapter, View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.image);
            }
        }
    }

    /**
     * Lists the folder off the UI thread and sends each path to the adapter through progress
     * updates, which run on the UI thread, so imagePaths only changes on the UI thread.
     */
    public static class AsyncTaskLoadFiles extends AsyncTask {
        private LibraryActivity libraryActivity;
        private GalleryAdapter myTaskAdapter;
        private File targetDirector;

        public AsyncTaskLoadFiles(LibraryActivity libraryActivity, GalleryAdapter galleryAdapter) {
            this.libraryActivity = libraryActivity;
            this.myTaskAdapter = galleryAdapter;
        }

        private Void listFilesInBackground() {
            File[] listFiles = this.targetDirector.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    publishProgress(new String[]{listFiles[i].getAbsolutePath()});
                    if (isCancelled()) {
                        return null;
                    }
                }
                return null;
            }
            return null;
        }

        private void onPostExecute(Void result) {
            this.myTaskAdapter.notifyDataSetChanged();
            this.libraryActivity.isAdapterEmpty();
            super.onPostExecute(result);
        }

        private void onProgressUpdate(String... paths) {
            this.myTaskAdapter.imagePaths.add(paths[0]);
            super.onProgressUpdate((Object[]) paths);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            File[] listFiles = this.targetDirector.listFiles();
            if (listFiles != null) {
                int length = listFiles.length;
                for (int i = 0; i < length; i++) {
                    // each path is published as a String[] so onProgressUpdate can cast it back
                    publishProgress(new String[]{listFiles[i].getAbsolutePath()});
                    // Checking after each publish lets a cancellation stop the loop early.
                    if (isCancelled()) {
                        return null;
                    }
                }
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            Void value = (Void) result;
            this.myTaskAdapter.notifyDataSetChanged();
            this.libraryActivity.isAdapterEmpty();
            super.onPostExecute(value);
        }

        @Override
        protected void onPreExecute() {
            this.targetDirector = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + this.libraryActivity.getString(R.string.directory_bit_new) + "/");
            this.myTaskAdapter.imagePaths.clear();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            // Casts back the String[] published in doInBackground and adds its single path without
            // notifying the adapter; the rows appear when onPostExecute refreshes the grid.
            String[] paths = (String[]) values;
            this.myTaskAdapter.imagePaths.add(paths[0]);
            super.onProgressUpdate((Object[]) paths);
        }
    }
}
