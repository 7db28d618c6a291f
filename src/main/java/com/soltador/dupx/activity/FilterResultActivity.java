/*
 * Shows groups of duplicate files, lets the user tick copies and deletes the ticked ones. Results
 * arrive either from a FindDuplicatesAsync scan started here, which reports the current name
 * through getFileNameListener and the groups through getFileListListener, or from a
 * ScanResultModel serialized into the intent. getFileListListener inserts one summary header per
 * file type into the shared dataListValue list and hands it to a FilterListAdapter; the selection
 * summary arrives through setDeleteListInfo into count and recoveredSizeValue. Deleting runs in
 * FileDeleteAsync, which may first need an SD card tree URI from the system picker, removes
 * handled entries and emptied groups from dataListValue, writes a log file, adds the freed size to
 * a stored total and can feed the remaining groups back into getFileListListener.
 */
package com.soltador.dupx.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soltador.dupx.R;
import com.soltador.dupx.adapter.FilterListAdapter;
import com.soltador.dupx.app.AppManager;
import com.soltador.dupx.components.FindDuplicatesAsync;
import com.soltador.dupx.model.FileListInfo;
import com.soltador.dupx.model.FilterListData;
import com.soltador.dupx.model.ScanResultModel;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.FabricLog;
import com.soltador.dupx.util.PreferencesManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as listener for both the adapter, which sends selection summaries, and the scanner, which
 * sends progress names and the finished groups.
 */
public class FilterResultActivity extends AppBaseActivity implements FilterListAdapter.FilterListListener, FindDuplicatesAsync.FindDuplicatesListener {

    @BindView(R.id.txt_no_data)
    TextView txtNoData;
    @BindView(R.id.file_name)
    TextView fileName;
    @BindView(R.id.result_recyclerView)
    RecyclerView resultRecyclerView;
    @BindView(R.id.loader)
    GifImageView searchLoader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appbar_header)
    AppBarLayout appbarHeader;

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.ad_container)
    RelativeLayout mAdContainer;
    @BindView(R.id.btn_delete)
    Button btnDelete;
    /**
     * Per-category switches read from the intent and passed as they are to FindDuplicatesAsync;
     * set only for the IMPLICIT call type.
     */
    private boolean[] filterValue;

    FilterListAdapter filterListAdapter;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    Context mContext;
    /**
     * Shared result list: duplicate groups plus, after getFileListListener, one header entry per
     * type with an empty file list. The menu actions, the adapter and FileDeleteAsync all read and
     * change this same list.
     */
    ArrayList<FilterListData> dataListValue;
    /**
     * Text for the selected size: the raw number when it is zero, otherwise the bytes2String form;
     * reused by the post-delete dialog.
     */
    String sizeValue;
    /**
     * Kept so onBackPressed can cancel the scan; stays null when results came from the intent.
     */
    FindDuplicatesAsync findDuplicatesAsync;
    PreferencesManager preferencesManager;
    FileDeleteAsync fileDeleteAsync;
    /**
     * Set by process when a secondary non-OTG storage exists; decides whether deletion asks for
     * and uses an SD card tree URI.
     */
    boolean sdCardAvailable = false;
    /**
     * Request code for the tree picker; onActivityResult matches on it.
     */
    int REQUEST_CODE_STORAGE_ACCESS = 0;
    /**
     * Kept so showOverflowMenu can toggle the selection group; null until onCreateOptionsMenu
     * runs.
     */
    Menu menu;
    /**
     * Number of selected files, set only by setDeleteListInfo; gates the delete button and is the
     * divisor of the delete progress.
     */
    int count;
    /**
     * Selected bytes from setDeleteListInfo; FileDeleteAsync subtracts files that failed to delete
     * before the total is stored.
     */
    long recoveredSizeValue = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_result);
        overridePendingTransition(R.anim.activity_open_translate, R.anim.activity_close_scale);
        // Binding must come before init, which uses the bound views straight away.
        ButterKnife.bind(this);
        initAds();
        init();
        // sdCardAvailable is only read when deletion starts, so running process after the scan has
        // been launched is enough.
        process();

    }

    private void init() {
        this.mContext = this;
        txtNoData = (TextView) findViewById(R.id.txt_no_data);
        ButterKnife.bind(this);
        // The status bar colour can only be set from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(mContext, R.color.colorStatusBar));
        }
        setSupportActionBar(toolbar);
        // The label starts at zero files with an empty size until the first setDeleteListInfo
        // call.
        btnDelete.setText(getString(R.string.txt_delete, 0, ""));
        txtNoData.setVisibility(View.GONE);
        // Loader and current-file name stay visible until getFileListListener hides them.
        searchLoader.setVisibility(View.VISIBLE);
        fileName.setVisibility(View.VISIBLE);
        mAdContainer.setVisibility(View.VISIBLE);
        showBannerAd( mAdContainer);

        txtTitle.setText(getString(R.string.txt_scanning));

        txtNoData.setTypeface(CommonUtil.getRobotoRegular(mContext));
        txtTitle.setTypeface(CommonUtil.getRobotoBlack(mContext));
        btnDelete.setTypeface(CommonUtil.getRobotoBlack(mContext));
        fileName.setTypeface(CommonUtil.getRobotoRegular(mContext));
        Bundle bundle = getIntent().getExtras();
        preferencesManager = CommonUtil.getPerferencesInstance(mContext);
        if (bundle != null) {
            int callType = bundle.getInt("CallType");
            // IMPLICIT means this activity runs the scan itself; the screen is kept on for this
            // window while it runs.
            if (callType == CommonUtil.CallType.IMPLICIT.getCallType()) {
                filterValue = bundle.getBooleanArray("FilterValue");
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                findDuplicatesAsync = new FindDuplicatesAsync(mContext, filterValue, callType);
                findDuplicatesAsync.SetFileListReadListener(this);
                // The task reports back through getFileNameListener and getFileListListener.
                findDuplicatesAsync.execute();
            } else {
                // Any other call type expects a finished result as bytes under ResultData; if it
                // cannot be rebuilt, nothing replaces the loader.
                ScanResultModel resultModel = CommonUtil.toParcelable(bundle.getByteArray("ResultData"), ScanResultModel.CREATOR);
                if (resultModel != null) {
                    getFileListListener(resultModel.getFilterListDatas());
                }
            }
        }

        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultRecyclerView.setHasFixedSize(true);
    }

    /**
     * Entry 0 of the storage list is skipped; any later entry whose path lacks the otg:/ marker
     * marks an SD card as available. With a single entry the flag stays false.
     */
    void process() {
        ArrayList<String> sdList = AppManager.getStorageDirectories(mContext);
        if (sdList.size() > 1) {
            for (int i = 1; i < sdList.size(); i++) {
                if (!sdList.get(i).contains("otg:/")) {
                    sdCardAvailable = true;
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        return true;
    }

    /**
     * Called with true whenever results are shown; when results arrive during onCreate, before the
     * menu exists, the call does nothing.
     */
    public void showOverflowMenu(boolean showMenu) {
        if (menu == null) {
            return;
        }
        menu.setGroupVisible(R.id.main_menu_group, showMenu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selection actions are ignored until results exist; header entries have empty file lists,
        // so every loop below passes over them.
        if (dataListValue != null && dataListValue.size() > 0) {
            switch (item.getItemId()) {
                case R.id.action_deSelectAll:
                    for (int i = 0; i < dataListValue.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = dataListValue.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(false);
                        }
                    }
                    break;
                // Checks every file in every group, so all copies, including the first, will be
                // deleted if confirmed.
                case R.id.action_selectAll:
                    for (int i = 0; i < dataListValue.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = dataListValue.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(true);
                        }
                    }
                    break;
                // Each file is cleared and then rechecked when its index is above 0, so only the
                // first file of each group ends unchecked.
                case R.id.action_selectAllExceptFirst:
                    for (int i = 0; i < dataListValue.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = dataListValue.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(false);
                            if (j > 0)
                                fileListInfos.get(j).setChecked(true);
                        }
                    }
                    break;
                // Each file is checked and the last one unchecked again, so a one-file group ends
                // with nothing checked.
                case R.id.action_selectAllExceptLast:
                    for (int i = 0; i < dataListValue.size(); i++) {
                        ArrayList<FileListInfo> fileListInfos = dataListValue.get(i).getFileListInfos();
                        for (int j = 0; j < fileListInfos.size(); j++) {
                            fileListInfos.get(j).setChecked(true);
                            if (j == fileListInfos.size() - 1)
                                fileListInfos.get(j).setChecked(false);
                        }
                    }
                    break;
            }
            // The check flags were changed in place, so the adapter is refreshed and asked for its
            // delete summary to bring the label up to date.
            filterListAdapter.setDataList(dataListValue);
            filterListAdapter.notifyDataSetChanged();
            filterListAdapter.getDeleteListInfo();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getFileNameListener(String fileName) {
        this.fileName.setText(fileName);
    }

    @Override
    public void getFileListListener(final ArrayList<FilterListData> dataList) {
        Log.d("Resutlt Data ", "" + dataList.toString());
        // Every result view is hidden first and only the branch that applies shows its views
        // again; loader, file name and ad container stay hidden.
        showOverflowMenu(true);
        dataListValue = dataList;
        searchLoader.setVisibility(View.GONE);
        fileName.setVisibility(View.GONE);
        mAdContainer.setVisibility(View.GONE);
        resultRecyclerView.setVisibility(View.GONE);
        txtNoData.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);

        // Each group needs at least one file, since get(0) is read below; headers from an earlier
        // call have empty lists, but FileDeleteAsync drops every entry with one or no files before
        // the list comes back here.
        if (dataListValue.size() > 0) {
            // Per type, size and count measure what deleting all but the first copy would free: a
            // group of length 3000 holding three files, the first of 1000, adds 2000 bytes and 2
            // files.
            long imageSize = 0, audioSize = 0, videoSize = 0, docSize = 0, otherSize = 0, totalSize = 0;
            int imageCount = 0, audioCount = 0, videoCount = 0, docCount = 0, otherCount = 0, count;
            // Each index records where the header for its type goes; it is rewritten by every
            // group of that type met while the type's running count is still zero.
            int imageIndex = 0, audioIndex = 0, videoIndex = 0, docIndex = 0, otherIndex = 0;
            for (int i = 0; i < dataListValue.size(); i++) {
                switch (dataListValue.get(i).getType()) {
                    case 1:
                        if (imageCount == 0) {
                            imageIndex = i;
                        }
                        imageSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
                        imageCount += dataListValue.get(i).getFileListInfos().size() - 1;
                        break;
                    case 2:
                        if (audioCount == 0) {
                            audioIndex = i;
                        }
                        audioSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
                        audioCount += dataListValue.get(i).getFileListInfos().size() - 1;
                        break;
                    case 3:
                        if (videoCount == 0) {
                            videoIndex = i;
                        }

                        videoSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
                        videoCount += dataListValue.get(i).getFileListInfos().size() - 1;
                        break;
                    case 4:
                        if (docCount == 0) {
                            docIndex = i;
                        }
                        docSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
                        docCount += dataListValue.get(i).getFileListInfos().size() - 1;
                        break;
                    case 5:
                        if (otherCount == 0) {
                            otherIndex = i;
                        }
                        otherSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
                        otherCount += dataListValue.get(i).getFileListInfos().size() - 1;
                        break;
                }
                // totalSize also includes groups whose type is outside 1 to 5, which the switch
                // leaves out of every per-type sum.
                totalSize += dataListValue.get(i).getLength() - dataListValue.get(i).getFileListInfos().get(0).getLength();
            }
            // This local count is the title figure and hides the field count, which only
            // setDeleteListInfo sets.
            count = imageCount + audioCount + videoCount + docCount + otherCount;
            // A header holds only type, summed length and count, with an empty file list, and goes
            // just before the first group of its type. Each insert moves later positions up by
            // one, so the indices of the types inserted afterwards are incremented. Example:
            // [image, image, audio] gives imageIndex 0 and audioIndex 2; after the image header
            // goes in at 0, audioIndex becomes 3, giving [image header, image, image, audio
            // header, audio].
            if (imageCount > 0) {
                FilterListData valueModel = new FilterListData();
                valueModel.setType(CommonUtil.FileType.IMAGE.getFileType());
                valueModel.setLength(imageSize);
                valueModel.setCount(imageCount);
                valueModel.setFileListInfos(new ArrayList<FileListInfo>());
                dataListValue.add(imageIndex, valueModel);
                audioIndex += 1;
                videoIndex += 1;
                docIndex += 1;
                otherIndex += 1;
            }
            if (audioCount > 0) {
                FilterListData valueModel = new FilterListData();
                valueModel.setType(CommonUtil.FileType.AUDIO.getFileType());
                valueModel.setLength(audioSize);
                valueModel.setCount(audioCount);
                valueModel.setFileListInfos(new ArrayList<FileListInfo>());
                dataListValue.add(audioIndex, valueModel);

                videoIndex += 1;
                docIndex += 1;
                otherIndex += 1;
            }
            if (videoCount > 0) {
                FilterListData valueModel = new FilterListData();
                valueModel.setType(CommonUtil.FileType.VIDEO.getFileType());
                valueModel.setLength(videoSize);
                valueModel.setCount(videoCount);
                valueModel.setFileListInfos(new ArrayList<FileListInfo>());
                dataListValue.add(videoIndex, valueModel);
                docIndex += 1;
                otherIndex += 1;
            }
            if (docCount > 0) {
                FilterListData valueModel = new FilterListData();
                valueModel.setType(CommonUtil.FileType.DOC.getFileType());
                valueModel.setLength(docSize);
                valueModel.setCount(docCount);
                valueModel.setFileListInfos(new ArrayList<FileListInfo>());
                dataListValue.add(docIndex, valueModel);
                otherIndex += 1;
            }
            // Last header in the order, so no index is shifted after it.
            if (otherCount > 0) {
                FilterListData valueModel = new FilterListData();
                valueModel.setType(CommonUtil.FileType.OTHER.getFileType());
                valueModel.setLength(otherSize);
                valueModel.setCount(otherCount);
                valueModel.setFileListInfos(new ArrayList<FileListInfo>());
                dataListValue.add(otherIndex, valueModel);
            }


            // A new adapter is built on every call, including after deletion, replacing any
            // earlier one.
            filterListAdapter = new FilterListAdapter(mContext, dataListValue);
            filterListAdapter.setFilterListListener(this);
            resultRecyclerView.setAdapter(filterListAdapter);
            // The title uses the local count and totalSize; with the three-file group above it
            // would report 2 files and the bytes2String form of 2000.
            txtTitle.setText(getString(R.string.txt_result_title, count, CommonUtil.bytes2String(totalSize)));
            // Asks the newly attached adapter for its selection summary so the delete label starts
            // in step with it.
            filterListAdapter.getDeleteListInfo();
            btnDelete.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);
            resultRecyclerView.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setText(R.string.txt_no_duplicates_found);
            txtNoData.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.GONE);
            addFlag=true;
            showInterstitialAd();
        }
    }


    @OnClick({R.id.btnBack, R.id.btn_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btn_delete:
                // count is the selected file count from setDeleteListInfo; with nothing selected
                // only a toast appears.
                if (count > 0) {
                    deleteConfirmationAlert();
                } else {
                    CommonUtil.ShowToast(mContext, getString(R.string.txt_err_delete));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // After the base handling, a running scan is cancelled with interruption, then the
        // activity finishes with the closing animation.
        super.onBackPressed();

        if (findDuplicatesAsync != null) {
            findDuplicatesAsync.cancel(true);
        }
        finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    @Override
    public void setDeleteListInfo(int count, long recoveredSize) {
        this.count = count;
        this.recoveredSizeValue = recoveredSize;
        sizeValue = String.valueOf(recoveredSize);
        // A size of zero stays as the text 0; any positive size is shown in bytes2String form.
        if (recoveredSize > 0) {
            sizeValue = CommonUtil.bytes2String(recoveredSize);
        }
        btnDelete.setText(getString(R.string.txt_delete, count, sizeValue));
    }

    /**
     * Asks for confirmation; only the positive button acts, the negative one just closes the
     * non-cancelable dialog.
     */
    public void deleteConfirmationAlert() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // An empty stored value means no SD card tree has been granted yet.
                    String uriString = preferencesManager.getValue(PreferencesManager.PREF_STORAGE_ACCESS, "");
                    // With an SD card present, Lollipop or later and no stored grant, deletion
                    // waits for the grant dialog and picker, and onActivityResult starts it;
                    // otherwise it starts here at once.
                    if (sdCardAvailable && uriString.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showGrandSDCardPermissionDialog();
                    } else {
                        fileDeleteAsync = new FileDeleteAsync();
                        fileDeleteAsync.execute();
                    }

                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_alert_delete_title);
        builder.setMessage(R.string.txt_alert_delete_content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.txt_ok, dialogClickListener);
        builder.setNegativeButton(R.string.txt_cancel, dialogClickListener);
        builder.show();
    }

    /**
     * Explains the SD card grant; the grant button opens the tree picker and closes the dialog,
     * while the close button only closes it and deletion is not started.
     */
    private void showGrandSDCardPermissionDialog() {
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_permission);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView txt_head = (TextView) dialog.findViewById(R.id.txt_head);
        TextView txt_des = (TextView) dialog.findViewById(R.id.txt_des);
        Button btn_grand = (Button) dialog.findViewById(R.id.btn_grand);
        Button btn_close = (Button) dialog.findViewById(R.id.btn_close);
        txt_title.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txt_head.setTypeface(CommonUtil.getRobotoBlack(mContext));
        txt_des.setTypeface(CommonUtil.getRobotoBlack(mContext));
        btn_grand.setTypeface(CommonUtil.getRobotoBlack(mContext));
        dialog.show();
        btn_grand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerStorageAccessFramework();
                dialog.dismiss();
            }
        });
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @TargetApi(21)
    private void triggerStorageAccessFramework() {
        // Opens the system folder-tree picker; its answer returns in onActivityResult under
        // REQUEST_CODE_STORAGE_ACCESS.
        final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    @TargetApi(21)
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Another request code, or a picker closed without a choice, does nothing, so deletion
        // does not start.
        if (requestCode == REQUEST_CODE_STORAGE_ACCESS) {
            if (resultCode == RESULT_OK) {
                Uri treeUri = resultData.getData();
                // The tree URI is stored as text; triggerDeleteFiles later builds document URIs
                // from it.
                preferencesManager.setValue(PreferencesManager.PREF_STORAGE_ACCESS, treeUri.toString());
                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A persistable grant keeps access across restarts, so the stored URI stays usable
                // and the grant dialog is skipped from then on.
                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                fileDeleteAsync = new FileDeleteAsync();
                fileDeleteAsync.execute();
            }
        }
    }

    /**
     * Deletes the checked files on a background thread behind a progress dialog, then reports on
     * the UI thread. It is created from dialog and activity-result callbacks, on the UI thread,
     * where its ProgressDialog field is built.
     */
    class FileDeleteAsync extends AsyncTask<Void, String, Void> {
        public final String[] image = {"image/*"};
        ProgressDialog pd = new ProgressDialog(mContext);
        /**
         * Checked files handled so far, deleted or not, used for the x/count progress text and
         * percent.
         */
        int deleteCount;

        FileDeleteAsync() {
            pd.setMessage(getResources().getString(R.string.txt_progress_deleting, ""));
            pd.setCancelable(false);
            pd.setTitle(getResources().getString(R.string.txt_alert_delete_title));
            // Starts indeterminate; the first onProgressUpdate switches it to a 0 to 100 bar.
            pd.setIndeterminate(true);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.show();
            // Styles the stock message view when it can be found; any failure is ignored and
            // leaves the default look.
            try {
                TextView messageTxt = (TextView) pd.findViewById(android.R.id.message);
                messageTxt.setMaxLines(3);
                messageTxt.setTypeface(CommonUtil.getRobotoRegular(mContext));
                messageTxt.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                messageTxt.setGravity(Gravity.CENTER);
            } catch (Exception e) {

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            triggerDeleteFiles();
            return null;
        }

        /**
         * Walks every group, handles each checked file in order, removes it from the list, and
         * gathers successful deletions into log text written to a new file at the end.
         */
        private void triggerDeleteFiles() {
            File file;
            boolean existsFlag = false;
            File log = new File(CommonUtil.APP_LOG_PATH);
            // mkdir creates only the last folder of APP_LOG_PATH, so its parent must already
            // exist.
            if (!log.exists()) {
                log.mkdir();
            }
            Long tsLong = System.currentTimeMillis();
            SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyy hh:mm a");
            // Epoch milliseconds in the name give each run its own log; the heading shows the same
            // instant in readable form.
            file = new File(log, "Log_" + tsLong + ".log");
            StringBuilder fileContent = new StringBuilder();
            fileContent.append("DUPLICATES FINDER DELETE HISTROY LOG " + sdf.format(tsLong));

            deleteCount = 0;

            for (int i = 0; i < dataListValue.size(); i++) {
                // The inner bound is read again on every pass because removals shrink the list.
                for (int j = 0; j < dataListValue.get(i).getFileListInfos().size(); j++) {
                    FileListInfo fileListInfo = dataListValue.get(i).getFileListInfos().get(j);
                    if (fileListInfo.isChecked()) {
                        existsFlag = false;
                        File image = new File(fileListInfo.getPath());
                        int type = fileListInfo.getType();
                        deleteCount += 1;
                        pd.setProgressNumberFormat(deleteCount + "/" + count);
                        // Integer percent of handled files: with count 4, the second file gives 2
                        // * 100 / 4 = 50.
                        int progress = (deleteCount * 100) / count;
                        publishProgress(fileListInfo.getPath(), String.valueOf(progress));
                        // A file that is already gone counts as deleted; otherwise a plain File
                        // delete is tried first and the other routes are fallbacks.
                        if (!image.exists() || image.delete()) {
                            existsFlag = true;
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (sdCardAvailable) {
                                    try {
                                        // Build a document URI for the file relative to the granted SD card tree
                                        Uri treeUri = Uri.parse(preferencesManager.getValue(PreferencesManager.PREF_STORAGE_ACCESS, ""));
                                        String strOld = treeUri.toString();
                                        String sep = "\\/";
                                        // The last slash-separated segment of the tree URI becomes
                                        // the document ID start after /document/.
                                        String str1 = strOld.split(sep)[strOld.split(sep).length - 1];
                                        strOld = "/document/" + str1;

                                        // Path segments from index 3 on are appended, joined by
                                        // the encoded slash %2F. For /storage/ABCD/DCIM/a.jpg the
                                        // split gives an empty string, storage, ABCD, DCIM and
                                        // a.jpg, so DCIM%2Fa.jpg is appended.
                                        String[] words = image.getPath().split("\\/");
                                        for (int k = 3; k < words.length; k++) {
                                            if (k == (words.length - 1))
                                                strOld += words[k];
                                            else
                                                strOld += words[k] + "%2F";
                                        }
                                        treeUri = Uri.parse(treeUri.toString() + strOld);
                                        DocumentFile documentFile = DocumentFile.fromSingleUri(mContext, treeUri);
                                        if (documentFile != null && documentFile.exists()) {
                                            // existsFlag is false at this point, so the
                                            // non-short-circuit | leaves exactly whether this
                                            // delete worked.
                                            existsFlag = documentFile.delete() | existsFlag;
                                        } else {
                                            existsFlag = image.delete() | existsFlag;
                                        }
                                    } catch (Exception e) {
                                        // Any failure while building or using the URI falls back
                                        // to a plain File delete and is logged through FabricLog.
                                        existsFlag = image.delete() | existsFlag;
                                        FabricLog.logFastDeleteFailed();
                                    }
                                    // When the direct URI did not work, the tree is walked from
                                    // its root with findFile, one path segment at a time from
                                    // index 3; a missing segment leaves null, which again falls
                                    // back to File delete.
                                    if (!existsFlag) {
                                        try {
                                            Uri treeUri = Uri.parse(preferencesManager.getValue(PreferencesManager.PREF_STORAGE_ACCESS, ""));
                                            DocumentFile documentFile = DocumentFile.fromTreeUri(mContext, treeUri);
                                            String[] words = image.getPath().split("\\/");
                                            for (int k = 3; k < words.length; k++) {
                                                if (documentFile != null)
                                                    documentFile = documentFile.findFile(words[k]);
                                            }
                                            if (documentFile != null && documentFile.exists()) {
                                                existsFlag = documentFile.delete() | existsFlag;
                                            } else {
                                                existsFlag = image.delete() | existsFlag;
                                            }
                                        } catch (Exception e) {
                                            existsFlag = image.delete() | existsFlag;
                                        }
                                    }
                                } else {
                                    // Without an SD card, or below Lollipop, only the plain File
                                    // delete is tried again.
                                    existsFlag = image.delete() | existsFlag;
                                }
                            } else {
                                existsFlag = image.delete() | existsFlag;
                            }
                        }
                        // On success a media-scan broadcast is sent for the path so media indexes
                        // can drop it, with errors ignored, and name, path, size and extension go
                        // to the log.
                        if (existsFlag) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                intent.setData(Uri.fromFile(image));
                                sendBroadcast(intent);
                            } catch (Exception e) {
                            }
                            fileContent.append("\n--------------------------------------------------------------");
                            fileContent.append("\nName : " + fileListInfo.getName());
                            fileContent.append("\nPath : " + fileListInfo.getPath());
                            fileContent.append("\nSize : " + CommonUtil.bytes2String(fileListInfo.getLength()));
                            fileContent.append("\nType : " + fileListInfo.getExtension());

                        } else {
                            // A failed delete takes the file's size out of the total that
                            // onPostExecute stores.
                            recoveredSizeValue -= fileListInfo.getLength();
                        }
                        // Every checked entry leaves the list whether or not its delete succeeded,
                        // and its length leaves the group's length that the headers are rebuilt from.
                        // j is stepped back so the element that slides into slot j is not skipped.
                        dataListValue.get(i).setLength(dataListValue.get(i).getLength() - fileListInfo.getLength());
                        dataListValue.get(i).getFileListInfos().remove(j);
                        j--;
                    }
                }

                // Groups left with one or no file are dropped, since one copy alone is no longer a
                // duplicate; this also removes each header entry, whose list is empty, before
                // getFileListListener rebuilds them. i steps back like j above.
                if (dataListValue.get(i).getFileListInfos().size() <= 1) {
                    dataListValue.remove(i);
                    i--;
                }
            }
            // The log ends with a rule line and is written in one go; a write error only prints
            // its stack trace.
            fileContent.append("\n--------------------------------------------------------------");
            try {
                FileWriter fw = new FileWriter(file);
                fw.append(fileContent.toString());
                fw.flush();
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        public DocumentFile recursiveFindFile(DocumentFile dir, String fileName) {
            for (DocumentFile file : dir.listFiles()) {
                if (file.isDirectory()) {
                    DocumentFile o = recursiveFindFile(file, fileName);
                    if (o != null) {
                        return o;
                    }
                }
                if (file.isFile()) {
                    if (fileName.equals(file.getName())) {
                        return file;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            pd.setIndeterminate(false);
            pd.setMessage(getResources().getString(R.string.txt_progress_deleting, values[0]));
            pd.setMax(100);
            pd.setProgress(Integer.valueOf(values[1]));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (pd != null && pd.isShowing())
                pd.dismiss();
            // Adds the size last reported through setDeleteListInfo, less the files that failed to
            // delete, to the stored running total, then writes it back.
            recoveredSizeValue = recoveredSizeValue + preferencesManager.getLong(PreferencesManager.PREF_RECOVERED, 0);
            preferencesManager.setLong(PreferencesManager.PREF_RECOVERED, recoveredSizeValue);
            initAds();
            // Ads are reloaded and addFlag set before the result dialog appears.
            addFlag=true;
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Confirming requests an interstitial and sets the loader and preference
                    // flags; remaining groups are shown again through getFileListListener, which
                    // re-adds headers and builds a new adapter, and with no groups left the
                    // activity closes.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        showInterstitialAd();
                        CommonUtil.loaderFlag = true;
                        preferencesManager.setBooleanValue(PreferencesManager.PREF_INTENAL, true);
                        preferencesManager.setBooleanValue(PreferencesManager.PREF_SDCARD, true);
                        preferencesManager.setBooleanValue(PreferencesManager.PREF_DELETED, true);
                        if (dataListValue.size() > 0) {
                            getFileListListener(dataListValue);
                        } else {
                            onBackPressed();
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Title and message use sizeValue and count as last set by setDeleteListInfo, not the
            // recoveredSizeValue changed by failed deletes.
            builder.setTitle(getResources().getString(R.string.txt_recovered, sizeValue));
            builder.setMessage(getResources().getString(R.string.txt_recovered_content, count, sizeValue));
            builder.setPositiveButton(R.string.txt_ok, dialogClickListener);
            builder.setCancelable(false);
            builder.show();
        }

    }

}
