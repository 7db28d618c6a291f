/*
 * Shows duplicate files grouped into typed sections in a sectioned RecyclerView, lets the user
 * tick files, and tracks how many are ticked and their combined size. The base adapter calls the
 * create and bind methods. Child binding reads each file from dataList by section and child index,
 * draws its name, size, path and a type-specific icon or Glide thumbnail, and wires three
 * handlers. A tap toggles the file's checked flag and adjusts the running count and byte total,
 * which are pushed to the registered FilterListListener. A long press opens a details dialog,
 * tapping the icon opens the file in another app through a FileProvider URI, and getDeleteListInfo
 * recomputes the totals from scratch over the whole list.
 */
package com.soltador.dupx.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soltador.dupx.R;
import com.soltador.dupx.model.FileListInfo;
import com.soltador.dupx.model.FilterListData;
import com.soltador.dupx.sectionnedRecyclerView.SectionRecyclerViewAdapter;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.viewHolder.MasterChildViewHolder;
import com.soltador.dupx.viewHolder.MasterViewHolder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Filter List Adapter
 * <p>
 * Contains duplicate files in various formats
 */
public class FilterListAdapter extends SectionRecyclerViewAdapter<FilterListData, FileListInfo, MasterViewHolder, MasterChildViewHolder> {


    Context mContext;
    private LayoutInflater mInflater;
    /**
     * Running byte total of checked files; raised or lowered by each tap on a child row and
     * rebuilt from scratch by getDeleteListInfo.
     */
    long totalSize = 0;
    /**
     * Running count of checked files, kept in step with totalSize by the same tap handler and
     * recount.
     */
    int selectedFilesCount = 0;
    /**
     * Receives the count and total; taps check it for null, but getDeleteListInfo calls it without
     * a check.
     */
    FilterListListener filterListListener;
    /**
     * Own reference to the sections, indexed by parentPosition and childPosition during child
     * binding and walked by getDeleteListInfo; replaced by setDataList.
     */
    List<FilterListData> dataList;


    /**
     * Constructor
     *
     * @param context  Context
     * @param dataList data list
     */
    public FilterListAdapter(Context context,
                             List<FilterListData> dataList) {
        // The same list goes to the base adapter, which supplies the section and child positions
        // used in binding.
        super(context, dataList);
        mContext = context;
        this.dataList = dataList;
        // The inflater is cached once and used by both view-holder factories.
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * On create section view holder
     *
     * @param sectionViewGroup section view group
     * @param sectionViewType  section view type
     * @return MasterViewHolder
     */
    @Override
    public MasterViewHolder onCreateSectionViewHolder(ViewGroup sectionViewGroup, int sectionViewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.list_header_item, sectionViewGroup, false);
        return new MasterViewHolder(view);
    }

    /**
     * On create child view holder
     *
     * @param childViewGroup child view group
     * @param childViewType  child view type
     * @return child view holder
     */
    @Override
    public MasterChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int childViewType) {
        View view = mInflater.inflate(R.layout.list_item, childViewGroup, false);
        return new MasterChildViewHolder(view);
    }

    /**
     * On bind section view holder
     *
     * @param masterViewHolder section view holder
     * @param position         position
     * @param section          section
     */
    @Override
    public void onBindSectionViewHolder(MasterViewHolder masterViewHolder, int position, FilterListData section) {

        // The header is laid out only when the section holds no files; any section that has files
        // gets its header hidden in the else branch.
        if (section.getFileListInfos().size() == 0) {
            masterViewHolder.linearLayoutRoot.setVisibility(View.VISIBLE);

            masterViewHolder.txtFileSize.setText(CommonUtil.bytes2String(section.getLength()));
            masterViewHolder.textHeader.setTypeface(CommonUtil.getRobotoBlack(mContext));
            masterViewHolder.txtFileSize.setTypeface(CommonUtil.getRobotoBlack(mContext));

            // The section type picks the header text, formatted with the section's count, and the
            // icon. Codes 1 to 5 map to the image, audio, video, document and other resources, and
            // any other value hides the header.
            switch (section.getType()) {
                case 1:
                    masterViewHolder.textHeader.setText(mContext.getResources().getString(R.string.txt_dup_image, section.getCount()));
                    masterViewHolder.imageIcon.setImageResource(R.drawable.icon_image);
                    break;

                case 2:
                    masterViewHolder.textHeader.setText(mContext.getResources().getString(R.string.txt_dup_audio, section.getCount()));
                    masterViewHolder.imageIcon.setImageResource(R.drawable.icon_audio);
                    break;

                case 3:
                    masterViewHolder.textHeader.setText(mContext.getResources().getString(R.string.txt_dup_video, section.getCount()));
                    masterViewHolder.imageIcon.setImageResource(R.drawable.icon_video);
                    break;

                case 4:
                    masterViewHolder.textHeader.setText(mContext.getResources().getString(R.string.txt_dup_document, section.getCount()));
                    masterViewHolder.imageIcon.setImageResource(R.drawable.icon_document);
                    break;

                case 5:
                    masterViewHolder.textHeader.setText(mContext.getResources().getString(R.string.txt_dup_other, section.getCount()));
                    masterViewHolder.imageIcon.setImageResource(R.drawable.icon_other_white);
                    break;

                default:
                    masterViewHolder.linearLayoutRoot.setVisibility(View.GONE);
                    break;
            }
        } else {
            masterViewHolder.linearLayoutRoot.setVisibility(View.GONE);
        }

    }

    /**
     * On bind child view holder
     *
     * @param childViewHolder child view holder
     * @param parentPosition  section position
     * @param childPosition   position within the section
     * @param item            item result
     */
    @Override
    public void onBindChildViewHolder(MasterChildViewHolder childViewHolder, final int parentPosition, final int childPosition, FileListInfo item) {
        try {
            // Rows are read through dataList by index rather than from the item argument. If the
            // section's list is empty, the row's header layout is hidden instead.
            if (dataList.get(parentPosition).getFileListInfos().size() > 0) {
                try {
                    childViewHolder.childItemHeaderLayout.setVisibility(View.VISIBLE);
                    childViewHolder.textView.setTypeface(CommonUtil.getRobotoRegular(mContext));
                    // Middle ellipsis keeps both the start and the end of a long name.extension
                    // visible.
                    childViewHolder.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    childViewHolder.textViewSub.setTypeface(CommonUtil.getRobotoRegular(mContext));

                    // The sub-line is the formatted size, a newline, then the full path.
                    String filepath = CommonUtil.bytes2String(dataList.get(parentPosition).getFileListInfos().get(childPosition).getLength()) + "\n" + dataList.get(parentPosition).getFileListInfos().get(childPosition).getPath();
                    childViewHolder.textViewSub.setText(filepath);
                    // The title joins name and extension with a dot; for example, name "photo" and
                    // extension "jpg" give "photo.jpg".
                    childViewHolder.textView.setText(dataList.get(parentPosition).getFileListInfos().get(childPosition).getName() + "." + dataList.get(parentPosition).getFileListInfos().get(childPosition).getExtension());

                    boolean isChecked = dataList.get(parentPosition).getFileListInfos().get(childPosition).isChecked();
                    // The checkbox is set from the model on every bind, so a recycled holder does
                    // not keep the previous row's tick.
                    childViewHolder.checkBox.setChecked(isChecked);

                    // These are the same type codes as the header. Codes 1 and 3 load a Glide
                    // thumbnail from the path with a type placeholder, and 2, 4 and 5 use fixed
                    // icons. Other codes leave the strip colour and image as the recycled holder
                    // had them.
                    switch (dataList.get(parentPosition).getFileListInfos().get(childPosition).getType()) {
                        case 1:
                            childViewHolder.viewType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundImageSelected));
                            try {
                                // Images cache on disk with strategy ALL; if Glide throws, the
                                // static image icon is shown instead.
                                Glide
                                        .with(mContext)
                                        .load(dataList.get(parentPosition).getFileListInfos().get(childPosition).getPath())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .placeholder(R.drawable.icon_image_file)
                                        .into(childViewHolder.imageView);

                            } catch (Exception e) {
                                childViewHolder.imageView.setImageResource(R.drawable.icon_image_file);
                            }
                            break;

                        case 2:
                            childViewHolder.viewType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundAudioSelected));
                            childViewHolder.imageView.setImageResource(R.drawable.icon_audio_file);

                            break;
                        case 3:
                            childViewHolder.viewType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundVideoSelected));
                            try {
                                // Video thumbnails load without an explicit disk cache strategy;
                                // on an exception the stack trace is printed and the video icon is
                                // used.
                                Glide
                                        .with(mContext)
                                        .load(dataList.get(parentPosition).getFileListInfos().get(childPosition).getPath())
                                        .placeholder(R.drawable.icon_video_file)
                                        .into(childViewHolder.imageView);

                            } catch (Exception e) {
                                e.printStackTrace();
                                childViewHolder.imageView.setImageResource(R.drawable.icon_video_file);
                            }
                            break;
                        case 4:
                            childViewHolder.viewType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundDocSelected));
                            childViewHolder.imageView.setImageResource(R.drawable.icon_doc);
                            break;

                        case 5:
                            childViewHolder.viewType.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundOtherSelected));
                            childViewHolder.imageView.setImageResource(R.drawable.icon_other);
                            break;

                        default:
                            break;
                    }

                    // The handler captures parentPosition and childPosition as bound, flips the
                    // model's checked flag and the checkbox, then moves the running totals.
                    // Example: with 1 file and 500 bytes already selected, tapping an unchecked
                    // 2048-byte file gives 2 files and 2548 bytes. Tapping it again returns to 1
                    // and 500.
                    childViewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isSelected = dataList.get(parentPosition).getFileListInfos().get(childPosition).isChecked();
                            dataList.get(parentPosition).getFileListInfos().get(childPosition).setChecked(!isSelected);
                            childViewHolder.checkBox.setChecked(!isSelected);

                            if (!isSelected) {
                                totalSize += dataList.get(parentPosition).getFileListInfos().get(childPosition).getLength();
                                selectedFilesCount = selectedFilesCount + 1;
                            } else {
                                selectedFilesCount = selectedFilesCount - 1;
                                totalSize -= dataList.get(parentPosition).getFileListInfos().get(childPosition).getLength();
                            }

                            // The null check lets taps work before any listener is registered.
                            if (filterListListener != null)
                                filterListListener.setDeleteListInfo(selectedFilesCount, totalSize);

                        }
                    });

                    // Returning true consumes the long press, so on release the click listener
                    // does not run and the selection stays as it was.
                    childViewHolder.linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showFileInfoDialog(dataList.get(parentPosition).getFileListInfos().get(childPosition));
                            return true;
                        }
                    });

                    // Tapping the thumbnail opens the file in another app via a content URI from
                    // the FileProvider whose authority is the package name plus ".provider". The
                    // read-permission flag lets the receiving app open that URI.
                    childViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", new File(dataList.get(parentPosition).getFileListInfos().get(childPosition).getPath()));
                            intent.setType(getMimeType(dataList.get(parentPosition).getFileListInfos().get(childPosition).getExtension()));
                            intent.setData(photoURI);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // resolveActivity returns null when no installed app handles the
                            // intent. Starting it anyway would throw ActivityNotFoundException, so
                            // a toast is shown instead.
                            if (intent.resolveActivity(mContext.getPackageManager()) != null) {
                                mContext.startActivity(intent);
                            } else {    // if no activity found..
                                CommonUtil.ShowToast(mContext, mContext.getString(R.string.txt_err_no_application));
                            }
                        }
                    });

                    // The bottom divider is hidden on every row bound through this branch.
                    childViewHolder.dividerBottom.setVisibility(View.GONE);

                } catch (Exception e) {
                }
            } else {
                childViewHolder.childItemHeaderLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set data list
     *
     * @param dataList data list
     */
    public void setDataList(List<FilterListData> dataList) {
        // Only swaps the reference, so the counters keep their old values and no redraw is
        // requested. Calling getDeleteListInfo afterwards recounts against the new list.
        this.dataList = dataList;
    }


    /**
     * Returns mime type
     *
     * @param url file extension
     * @return mime type
     */
    public String getMimeType(String url) {
        // Never returns null, because an extension the platform map doesn't know yields an empty
        // string. The map takes an extension without the dot; for example, "png" gives
        // "image/png".
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getMimeTypeFromExtension(url);
        if (type == null)
            type = "";

        return type;
    }


    /**
     * Dislpay file information dialog
     *
     * @param info info
     */
    public void showFileInfoDialog(FileListInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent is passed because the dialog becomes the view's parent through setView.
        View dialogView = inflater.inflate(R.layout.dialog_file_details, null);

        builder.setView(dialogView);
        builder.setCancelable(true);

        TextView txtTitle = (TextView) dialogView.findViewById(R.id.txt_title);
        RecyclerView recyclerViewFileDetails = (RecyclerView) dialogView.findViewById(R.id.file_details_recyclerview);
        View viewIcon = dialogView.findViewById(R.id.view_icon);
        RelativeLayout relativeLayoutRoot = (RelativeLayout) dialogView.findViewById(R.id.layout_header);

        Button btnOk = (Button) dialogView.findViewById(R.id.btn_ok);

        // The header icon and colour are chosen by comparing the type with the CommonUtil.FileType
        // codes. A type matching none of them keeps the layout's defaults.
        if (info.getType() == CommonUtil.FileType.IMAGE.getFileType()) {
            viewIcon.setBackgroundResource(R.drawable.icon_image);
            relativeLayoutRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundImageSelected));
        } else if (info.getType() == CommonUtil.FileType.AUDIO.getFileType()) {
            viewIcon.setBackgroundResource(R.drawable.icon_audio);
            relativeLayoutRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundAudioSelected));
        } else if (info.getType() == CommonUtil.FileType.VIDEO.getFileType()) {
            viewIcon.setBackgroundResource(R.drawable.icon_video);
            relativeLayoutRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundVideoSelected));
        } else if (info.getType() == CommonUtil.FileType.DOC.getFileType()) {
            viewIcon.setBackgroundResource(R.drawable.icon_document);
            relativeLayoutRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundDocSelected));
        } else if (info.getType() == CommonUtil.FileType.OTHER.getFileType()) {
            viewIcon.setBackgroundResource(R.drawable.icon_other_white);
            relativeLayoutRoot.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBackgroundOtherSelected));
        }

        // LinkedHashMap keeps insertion order, so the map yields NAME, SIZE, PATH, DATE and MD5,
        // then the three Yes/No flags, in that order.
        LinkedHashMap fileInfoMap = new LinkedHashMap<>();
        fileInfoMap.put("NAME", info.getName() + "." + info.getExtension());
        fileInfoMap.put("SIZE", CommonUtil.bytes2String(info.getLength()));
        fileInfoMap.put("PATH", info.getPath());
        fileInfoMap.put("DATE", CommonUtil.getDate(info.getLastModified()));
        fileInfoMap.put("MD5", info.getMD5());
        fileInfoMap.put("READABLE",  info.isCanRead() ? "Yes" : "No");
        fileInfoMap.put("WRITABLE", info.isCanWrite() ? "Yes" : "No");
        fileInfoMap.put("HIDDEN", info.isHidden() ? "Yes" : "No");

        recyclerViewFileDetails.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerViewFileDetails.setHasFixedSize(true);

        FileDetailsAdapter detailsAdapter = new FileDetailsAdapter(mContext, fileInfoMap);
        recyclerViewFileDetails.setAdapter(detailsAdapter);

        txtTitle.setTypeface(CommonUtil.getRobotoBlack(mContext));
        btnOk.setTypeface(CommonUtil.getRobotoBlack(mContext));
        // The OK handler needs the created dialog, so it is attached after create and simply
        // dismisses it.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    /**
     * Callback listener reporting the current selection
     */
    public interface FilterListListener {
        /**
         * Receives the selected file count and byte total after each tap and after each full
         * recount.
         */
        void setDeleteListInfo(int selectedFilesCount, long totalSize);
    }

    /**
     * Set data callback
     *
     * @param filterListListener filter list listener
     */
    public void setFilterListListener(FilterListListener filterListListener) {
        this.filterListListener = filterListListener;
    }

    /**
     * Get Delete List Information
     */
    public void getDeleteListInfo() {
        // Both totals are reset before walking every file in every section. Example: checked files
        // of 100 and 300 bytes in two different sections give 2 files and 400 bytes.
        totalSize = 0;
        selectedFilesCount = 0;

        for (int i = 0; i < dataList.size(); i++) {
            for (int j = 0; j < dataList.get(i).getFileListInfos().size(); j++) {
                if (dataList.get(i).getFileListInfos().get(j).isChecked()) {
                    totalSize += dataList.get(i).getFileListInfos().get(j).getLength();
                    selectedFilesCount = selectedFilesCount + 1;
                }
            }
        }

        // The listener is called without a null check, so setFilterListListener must be called
        // first or this throws NullPointerException.
        filterListListener.setDeleteListInfo(selectedFilesCount, totalSize);
    }

}
