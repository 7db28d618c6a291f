/*
 * Lists the app's languages for single choice and remembers which one the user tapped. The
 * constructor pairs two string arrays by index into LanguageModel rows and pre-marks the row whose
 * locale matches the stored language preference. Each tap clears every flag, marks the tapped row,
 * records its name and locale, and redraws the list. The getters return those recorded values,
 * which stay empty strings until a row is tapped.
 */
package com.soltador.dupx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.dupx.R;
import com.soltador.dupx.model.LanguageModel;
import com.soltador.dupx.util.CommonUtil;
import com.soltador.dupx.util.PreferencesManager;

import java.util.ArrayList;

/**
 * This class is responsible for loading Language information to Recyclerview
 *
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.FileListViewHolder> {
    Context mContext;
    /**
     * Set only by a row tap; the row pre-marked from preferences does not fill this or
     * selectedLangLocale.
     */
    String selectedLang = "";
    String selectedLangLocale = "";
    PreferencesManager preferencesManager;


    public class FileListViewHolder extends RecyclerView.ViewHolder {
        TextView txtDataValue;
        View icon;
        LinearLayout linearLayout;

        public FileListViewHolder(View view) {
            super(view);
            txtDataValue = (TextView) view.findViewById(R.id.txt_language);
            icon = view.findViewById(R.id.selection);
            linearLayout = (LinearLayout) view.findViewById(R.id.layout_child);
        }

        /**
         * Set data
         * @param pos position
         */
        public void setData(final int pos) {
            //set title
            txtDataValue.setText(dataList.get(pos).getName());
            // Visibility is set in both directions because holders are recycled.
            if (dataList.get(pos).isSelected())
                icon.setVisibility(View.VISIBLE);
            else
                icon.setVisibility(View.GONE);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every row first keeps at most one row selected.
                    for (int i = 0; i < dataList.size(); i++)
                        dataList.get(i).setSelected(false);

                    dataList.get(pos).setSelected(true);
                    selectedLangLocale = dataList.get(pos).getLocaleType();
                    selectedLang = dataList.get(pos).getName();

                    // A full refresh redraws both the old and the new selection marks.
                    notifyDataSetChanged();
                }
            });
        }

    }

    ArrayList<LanguageModel> dataList;

    /**
     * Constructor
     * @param context context
     */
    public LanguageAdapter(Context context) {
        mContext = context;

        // The two arrays are read in parallel by index, so locale_list must have at least as many
        // entries as language_list or the loop throws.
        String[] lang = mContext.getResources().getStringArray(R.array.language_list);
        String[] langLocale = mContext.getResources().getStringArray(R.array.locale_list);

        preferencesManager = CommonUtil.getPerferencesInstance(mContext);
        String language = preferencesManager.getValue(PreferencesManager.PREF_LANGUAGE, "");

        dataList = new ArrayList<>();

        for (int i = 0; i < lang.length; i++) {
            LanguageModel model = new LanguageModel();
            model.setName(lang[i]);
            model.setLocaleType(langLocale[i]);

            // The stored locale is matched ignoring case; if no entry matches, no row starts
            // selected.
            if (langLocale[i].equalsIgnoreCase(language))
                model.setSelected(true);

            dataList.add(model);
        }
    }

    @Override
    public FileListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.language_item, parent, false);
        return new FileListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FileListViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public String getSelectedLangLocale() {
        return selectedLangLocale;
    }

    public String getSelectedLang() {
        return selectedLang;
    }
}
