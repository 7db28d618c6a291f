/*
 * Scans every storage directory for files, narrows them to duplicates in two passes, and hands the
 * grouped result to a listener or a notification. doInBackground walks each storage root through
 * getFileList, which recurses into folders and passes each file to search, where the extension and
 * type filters decide what enters initialFilesList. groupDuplicateFiles first keeps the files
 * whose size matches a repeated entry; MD5 hashes are then computed for only those files, and a
 * second groupDuplicateFiles pass keeps the files whose hash matches. The static
 * CommonUtil.FILTER_STATE flag tells groupDuplicateFiles which key to compare, so it must be set
 * before each call. The surviving files are packed into sorted FilterListData groups and delivered
 * from onPostExecute on the UI thread.
 */
package com.soltador.dupx.components;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.soltador.dupx.R;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.model.FileListInfo;
import com.soltador.dupx.model.FilterListData;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.MD5Creator;
import com.soltador.dupx.util.PreferencesManager;
import com.soltador.dupx.util.ScanScheduler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Takes no input, publishes file names as String progress and returns nothing; the result is left
 * in filterListData for onPostExecute.
 */
public class FindDuplicatesAsync extends AsyncTask<Void, String, Void> {


    /**
     * initialFilesList gathers every file accepted by search, tempFilesList holds the files that
     * matched on size, and resultFilesList holds the files that matched on MD5.
     */
    private ArrayList<FileListInfo> initialFilesList, resultFilesList, tempFilesList;

    /**
     * Final duplicate groups, one FilterListData per set of matching files, filled at the end of
     * doInBackground.
     */
    ArrayList<FilterListData> filterListData;
    private FindDuplicatesListener fileListReadListener;
    Context mContext;
    private ProgressDialog pd;
    PreferencesManager pm;
    private boolean filterAll;
    private boolean filterImage;
    private boolean filterAudio;
    private boolean filterVideo;
    private boolean filterDocument;
    private boolean filterOther;
    // matches any text that contains at least one non-digit character
    Pattern numberPattern = Pattern.compile(".*[^0-9].*");
    private int callType;

    /**
     * Must be set before execute for progress names and results to reach the caller; without a
     * listener the result goes to a notification.
     */
    public void SetFileListReadListener(FindDuplicatesListener listener) {
        fileListReadListener = listener;
    }

    /**
     * filters needs at least six entries, in the order all, image, audio, video, document, other;
     * callType picks between live UI updates (IMPLICIT) and a notification at the end.
     */
    public FindDuplicatesAsync(Context context, boolean[] filters, int callType) {
        mContext = context;
        filterAll = filters[0];
        filterImage = filters[1];
        filterAudio = filters[2];
        filterVideo = filters[3];
        filterDocument = filters[4];
        filterOther = filters[5];
        this.callType = callType;
        // Built here but only dismissed in onPostExecute, and only if something has shown it.
        pd = new ProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.txt_progress_searching));
        pd.setCancelable(false);
        initialFilesList = new ArrayList<>();
        resultFilesList = new ArrayList<>();
        tempFilesList = new ArrayList<>();
        filterListData = new ArrayList<>();

        pm = CommonUtil.getPerferencesInstance(mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // false makes the first groupDuplicateFiles pass compare file lengths.
        CommonUtil.FILTER_STATE = false;
        int counter = 0;
        long startTime = System.currentTimeMillis();
        for (String s : AppManager.getStorageDirectories(mContext)) {
            counter++;
            Log.d("StoragePath #" + counter + " : ", s);
            File dir = new File(s);
            getFileList(dir);
        }
        long endTime = System.currentTimeMillis();
        Log.w("TOTAL FILE LIST SIZE : ", initialFilesList.size() + " TIME_TAKEN : " + CommonUtil.timeDifference(startTime, endTime));

        // Hashing is costly, so only files whose size matches another file are kept for the MD5
        // step.
        tempFilesList = groupDuplicateFiles(initialFilesList);

        //now calculate MD5
        CommonUtil.FILTER_STATE = true;
        long st = System.currentTimeMillis();
        for (FileListInfo result : tempFilesList) {
            if (isCancelled()) {
                break;
            } else {
                // Each hashed name is published only for IMPLICIT runs, so the listener can show
                // which file is being read.
                if (callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
                    publishProgress(result.getName());
                }
                result.setMD5(MD5Creator.calculateMD5(new File(result.getPath())));

            }
        }

        long ed = System.currentTimeMillis();
        Log.w("MD5 CALCULATED: ", tempFilesList.size() + " TIME_TAKEN : " + CommonUtil.timeDifference(st, ed));

        // Second pass with FILTER_STATE true compares MD5 strings, so files of equal size but
        // different content drop out.
        resultFilesList = groupDuplicateFiles(tempFilesList);

        // The LinkedHashSet keeps one entry per distinct value in list order, and frequency counts
        // how many list entries equal it; each frequency call scans the whole list.
        Set<FileListInfo> mySet = new LinkedHashSet<>(resultFilesList);
        ArrayList<Integer> countList = new ArrayList<>();
        for (FileListInfo s : mySet) {
            if (isCancelled()) {
                break;
            } else {
                countList.add(Collections.frequency(resultFilesList, s));
                Log.d("CountList : ", s.getName() + " " + Collections.frequency(resultFilesList, s));
            }
        }

        int k = 0;
        // Each group takes countList.get(i) consecutive entries from resultFilesList starting at
        // k, so this relies on equal entries lying next to each other. For counts [2, 3], group 0
        // takes k = 0..1 and group 1 takes k = 2..4.
        for (int i = 0; i < mySet.size(); i++) {
            if (resultFilesList.size() > k && !isCancelled()) {
                long length = 0;
                FilterListData filterListData1 = new FilterListData();
                filterListData1.setCount(countList.get(i));
                filterListData1.setName(resultFilesList.get(k).getName());
                filterListData1.setPath(resultFilesList.get(k).getPath());
                filterListData1.setType(resultFilesList.get(k).getType());

                ArrayList<FileListInfo> fileListInfo = new ArrayList<>();

                for (int l = 0; l < countList.get(i); l++) {
                    // Only the first file of each group is marked unchecked; the group's name,
                    // path and type are also taken from that file.
                    if (l == 0) {
                        resultFilesList.get(k).setChecked(false);
                    }
                    fileListInfo.add(resultFilesList.get(k));
                    // The group length is the sum over all its members, e.g. three copies of 1000
                    // bytes give 3000.
                    length += resultFilesList.get(k).getLength();
                    k++;
                }
                filterListData1.setLength(length);
                filterListData1.setFileListInfos(fileListInfo);

                filterListData.add(filterListData1);
            } else {
                break;
            }
        }

        // Orders the groups by FilterListData's own ordering before delivery.
        Collections.sort(filterListData);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (fileListReadListener != null && callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
            fileListReadListener.getFileNameListener(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }

        // An IMPLICIT run with no listener also falls through to the notification.
        if (fileListReadListener != null && callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
            fileListReadListener.getFileListListener(filterListData);
        } else {
            ScanScheduler.showNotification(mContext, filterListData);
        }
    }

    /**
     * Recursive calls ignore the return value; results accumulate in initialFilesList.
     */
    private ArrayList<FileListInfo> getFileList(File directory) {
        // listFiles returns null for unreadable paths, which the check below skips.
        File[] files = directory.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
                    publishProgress(files[i].getName());
                }
                // Hidden names starting with "." are skipped, and so is any entry, folder or file,
                // whose File.length() is 0.
                if (!files[i].getName().startsWith(".") && files[i].length() > 0) {
                    if (files[i].isDirectory()) {
                        getFileList(files[i]);
                    } else {
                        // When PREF_DELETED is true, files under the WhatsApp media paths are
                        // scanned too; otherwise they are skipped.
                        if (pm.getBooleanValue(PreferencesManager.PREF_DELETED, false)) {
                            search(files[i]);
                        } else {
                            if (files[i].getAbsolutePath().contains(CommonUtil.WHATS_APP_IMG)
                                    || files[i].getAbsolutePath().contains(CommonUtil.WHATS_APP_VID)
                                    || files[i].getAbsolutePath().contains(CommonUtil.WHATS_APP_DOC)
                                    || files[i].getAbsolutePath().contains(CommonUtil.WHATS_APP_GIF)
                                    || files[i].getAbsolutePath().contains(CommonUtil.WHATS_APP_AUD)) {
                                continue;
                            } else {
                                search(files[i]);
                            }
                        }
                    }
                }
            }
        }
        return initialFilesList;
    }

    /**
     * Adds a FileListInfo to initialFilesList when the file passes the path, extension and type
     * filters; nothing is returned.
     */
    public void search(File file) {
        String originalName, extension;
        // Paths containing CommonUtil.DATA or CommonUtil.OBB are never scanned.
        if (!file.getAbsolutePath().contains(CommonUtil.DATA) && !file.getAbsolutePath().contains(CommonUtil.OBB)) {
            originalName = file.getName();
            // Files without a dot have no extension and are ignored; lastIndexOf splits "a.b.jpg"
            // into name "a.b" and extension "jpg".
            if (originalName.contains(".")) {
                extension = originalName.substring(originalName.lastIndexOf(".") + 1);
                String name = originalName.substring(0, originalName.lastIndexOf("."));
                // Accepts extensions of 3 or 4 characters that are not all digits and are not exo
                // or idx: "jpg" and "mp3" pass, while "001" and "js" fail.
                if (extension.length() > 2 && extension.length() < 5 && numberPattern.matcher(extension).matches() && !(extension.equalsIgnoreCase("exo")) && !(extension.equalsIgnoreCase("idx"))) {
                    boolean selected = false;
                    // Categories are tried in order until one matches; any one enabled category
                    // that fits the extension selects the file.
                    if (!filterAll) {
                        if (filterImage) {
                            selected = CommonUtil.IsImage(extension);
                        }
                        if (!selected && filterAudio) {
                            selected = CommonUtil.IsAudio(extension);
                        }
                        if (!selected && filterVideo) {
                            selected = CommonUtil.IsVideo(extension);
                        }
                        if (!selected && filterDocument) {
                            selected = CommonUtil.IsDocument(extension);
                        }
                        // "Other" selects only extensions that fall into none of the four known
                        // categories.
                        if (!selected && filterOther) {
                            if (CommonUtil.IsImage(extension) ||
                                    CommonUtil.IsAudio(extension) ||
                                    CommonUtil.IsVideo(extension) ||
                                    CommonUtil.IsDocument(extension)) {
                                selected = false;
                            } else {
                                selected = true;
                            }
                        }
                    } else {
                        selected = true;
                    }

                    if (selected) {

                        FileListInfo fileListInfo = new FileListInfo();
                        fileListInfo.setName(name);
                        fileListInfo.setExtension(extension);
                        // The type is set by the same precedence (image, audio, video, document,
                        // other) whatever filter selected the file.
                        if (CommonUtil.IsImage(extension)) {
                            fileListInfo.setType(CommonUtil.FileType.IMAGE.getFileType());
                        } else if (CommonUtil.IsAudio(extension)) {
                            fileListInfo.setType(CommonUtil.FileType.AUDIO.getFileType());
                        } else if (CommonUtil.IsVideo(extension)) {
                            fileListInfo.setType(CommonUtil.FileType.VIDEO.getFileType());
                        } else if (CommonUtil.IsDocument(extension)) {
                            fileListInfo.setType(CommonUtil.FileType.DOC.getFileType());
                        } else {
                            fileListInfo.setType(CommonUtil.FileType.OTHER.getFileType());
                        }
                        fileListInfo.setPath(file.getAbsolutePath());
                        fileListInfo.setLength(file.length());
                        fileListInfo.setLastModified(file.lastModified());
                        fileListInfo.setCanRead(file.canRead());
                        fileListInfo.setCanWrite(file.canWrite());
                        fileListInfo.setHidden(file.isHidden());
                        initialFilesList.add(fileListInfo);
                    }
                }
            }
        }
    }

    /**
     * Sorts the input in place, then returns the entries whose key (length, or MD5 when
     * FILTER_STATE is true) equals that of an entry seen more than once.
     */
    private ArrayList<FileListInfo> groupDuplicateFiles(ArrayList<FileListInfo> fileListInfos) {
        ArrayList<FileListInfo> dataList = new ArrayList<>();
        Collections.sort(fileListInfos);
        long start = System.currentTimeMillis();
        // hs holds one copy of each repeated value and t holds every value seen; equality comes
        // from FileListInfo's equals and hashCode.
        Set<FileListInfo> hs = new HashSet<>();
        Set<FileListInfo> t = new HashSet<>();
        // collect every entry that occurs more than once
        for (FileListInfo fileListInfo : fileListInfos) {
            if (!t.add(fileListInfo)) {
                hs.add(fileListInfo);
            }
        }
        long end = System.currentTimeMillis();
        Log.w("UNIQUE FILE LIST SIZE : ", hs.size() + " TIME_TAKEN : " + CommonUtil.timeDifference(start, end));
        ArrayList<FileListInfo> list = new ArrayList<>(hs);
        Collections.sort(list);
        long s = System.currentTimeMillis();
        // Walks both sorted lists together and moves j forward when the current key drops below
        // list[j]'s key, so it relies on both lists being sorted by descending key. For list keys
        // 10, 5 and file keys 10, 10, 8, 5, 5, the 8 moves j to 5 and is dropped, and both 5s are
        // kept.
        for (int i = 0, j = 0; i < fileListInfos.size() && list.size() > j; i++) {
            if (callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
                publishProgress(fileListInfos.get(i).getName());
            }
            if (CommonUtil.FILTER_STATE) {
                // MD5 keys are compared as strings, so compareTo gives lexicographic order.
                if (fileListInfos.get(i).getMD5().equals(list.get(j).getMD5())) {
                    dataList.add(fileListInfos.get(i));
                } else if (fileListInfos.get(i).getMD5().compareTo(list.get(j).getMD5()) < 0) {
                    j++;
                    if (list.size() > j && fileListInfos.get(i).getMD5().equals(list.get(j).getMD5())) {
                        dataList.add(fileListInfos.get(i));
                    }
                }
            } else {
                if (fileListInfos.get(i).getLength() == list.get(j).getLength()) {
                    dataList.add(fileListInfos.get(i));
                } else if (fileListInfos.get(i).getLength() < list.get(j).getLength()) {
                    j++;
                    if (list.size() > j && fileListInfos.get(i).getLength() == list.get(j).getLength()) {
                        dataList.add(fileListInfos.get(i));
                    }
                }
            }
        }
        long f = System.currentTimeMillis();

        Log.w("ResultDataList Size : ", dataList.size() + " Time Taken : " + CommonUtil.timeDifference(s, f));
        return dataList;
    }


    public interface FindDuplicatesListener {
        void getFileListListener(ArrayList<FilterListData> filterListData);

        void getFileNameListener(String fileListInfo);
    }

}
