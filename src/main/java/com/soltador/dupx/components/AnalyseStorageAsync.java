/*
 * Totals the byte sizes of files under one folder on a background thread, split into image, audio,
 * video, document and other by file extension. doInBackground walks the tree depth-first through
 * getFileList, adding to five long fields. onPostExecute then runs on the UI thread and hands the
 * totals to the listener as one array. The listener is read only at that point, so it must be set
 * before the task finishes.
 */
package com.soltador.dupx.components;

import android.content.Context;
import android.os.AsyncTask;

import com.soltador.dupx.util.CommonUtil;

import java.io.File;
import java.util.regex.Pattern;

public class AnalyseStorageAsync extends AsyncTask<String, String, Void> {

    Context mContext;
    AnalyseStorageListener analyseStorageListener;

    /**
     * Running totals in bytes, written only by the background walk and read after it ends.
     */
    long imageSize, audioSize, videoSize, documentSize, otherSize;
    public AnalyseStorageAsync(Context context) {
        this.mContext = context;
    }

    public void SetAnalyseStorageListener(AnalyseStorageListener analyseStorageListener) {
        this.analyseStorageListener = analyseStorageListener;
    }

    @Override
    protected Void doInBackground(String... path) {

        // Only the first path argument is scanned.
        File folder = new File(path[0]);
        getFileList(folder);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (analyseStorageListener != null) {
            // Order is image, audio, video, document, other.
            long[] result = {imageSize, audioSize, videoSize, documentSize, otherSize};
            analyseStorageListener.getAnalyseResultListener(result);
        }
    }


    private void getFileList(File folder) {
        File[] filelist = folder.listFiles();
        String path;
        // Matches any string holding at least one non-digit, so an all-digit extension such as
        // "001" is never counted.
        Pattern numberPattern = Pattern.compile(".*[^0-9].*");
        if (filelist != null && filelist.length > 0) {

            for (File file : filelist) {
                // A cancel stops this level's loop, and each enclosing call checks again on its
                // next entry, so the whole walk unwinds.
                if (isCancelled()) {

                    break;
                }

                // Hidden entries are skipped, and a hidden folder is not descended into.
                if (!file.getName().startsWith(".")) {

                    if (file.isDirectory()) {
                        getFileList(file);
                    } else {
                        if (!file.getAbsolutePath().contains(CommonUtil.DATA) && !file.getAbsolutePath().contains(CommonUtil.OBB)) {
                            path = file.getName();
                            if (path.contains(".")) {
                                String extension = path.substring(path.lastIndexOf(".") + 1);

                                // Only 3- or 4-character extensions count, and never "exo" or
                                // "idx" in any case: "photo.jpeg" counts, while "a.gz" and
                                // "clip.mpeg4" do not.
                                if (extension.length() > 2 && extension.length() < 5 && numberPattern.matcher(extension).matches() && !extension.equalsIgnoreCase("exo") && !extension.equalsIgnoreCase("idx")) {
                                    if (CommonUtil.IsImage(extension)) {
                                        imageSize += file.length();
                                    } else if (CommonUtil.IsAudio(extension)) {
                                        audioSize += file.length();
                                    } else if (CommonUtil.IsVideo(extension)) {
                                        videoSize += file.length();
                                    } else if (CommonUtil.IsDocument(extension)) {
                                        documentSize += file.length();
                                    } else {
                                        otherSize += file.length();
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    public interface AnalyseStorageListener {
        void getAnalyseResultListener(long[] results);
    }
}
