package dl.car.frames.activity;

import android.os.AsyncTask;
import android.os.Environment;

import dl.car.frames.R;

import java.io.File;

public class LibraryActivity$AsyncTaskLoadFiles extends AsyncTask {
    private LibraryActivity libraryActivity;
    private LibraryActivity$GalleryAdapter myTaskAdapter;
    private File targetDirector;

    public LibraryActivity$AsyncTaskLoadFiles(LibraryActivity libraryActivity, LibraryActivity$GalleryAdapter galleryAdapter) {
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
        String[] paths = (String[]) values;
        this.myTaskAdapter.imagePaths.add(paths[0]);
        super.onProgressUpdate((Object[]) paths);
    }
}
