/*
 * Lists chapters with their verse counts and narrows them by chapter name or id. originalList
 * holds every chapter, and suret holds what is shown. filterData rebuilds suret and sets
 * SuretFragment.foundCount to the number of rows shown. The chapter whose index in the full list
 * equals the saved "position" preference is tinted light green; that preference defaults to 0.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.domain.SureText;
import com.dravoza.codex.quranrecitation.fragments.SuretFragment;

import java.util.ArrayList;

public class SuretAdapter extends BaseAdapter {
    private ArrayList<SureText> suret;
    private Context mContext;
    private static LayoutInflater inflater = null;
    private ArrayList<SureText> originalList;
    private String searchData;

    /**
     * Read on every getView, so a changed saved position appears on the next redraw.
     */
    static SharedPreferences prefs;

    public SuretAdapter(Context context, ArrayList<SureText> suret) {
        this.mContext = context;

        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        this.suret = new ArrayList<>();
        this.suret.addAll(suret);

        this.originalList = new ArrayList<>();
        this.originalList.addAll(suret);

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return suret.size();
    }

    @Override
    public Object getItem(int position) {
        return suret.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        SuretAdapterHolder holder;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.suret_row, parent, false);

            holder = new SuretAdapterHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (SuretAdapterHolder) rowView.getTag();
        }

        SureText sureText = suret.get(position);
        holder.tvSureName.setText(sureText.getChapterId() + ". " + sureText.getChapterName());
        // The count is the size of verseIds; for example, 7 ids show "7 " followed by the ayahs
        // string.
        holder.tvNrOfAyah.setText(sureText.getVerseIds().size() + " " + mContext.getString(R.string.ayahs));

        // Compared with the chapter's index in the whole list, so a filter keeps the tint on the
        // same chapter. Other rows are set back to white because rows are recycled.
        if (prefs.getInt("position", 0) == originalList.indexOf(sureText))
            rowView.setBackgroundColor(mContext.getResources().getColor(R.color.light_green));
        else
            rowView.setBackgroundColor(Color.WHITE);

        return rowView;
    }

    public String getSearchData() {
        return searchData;
    }

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    public void filterData(String query) {

        // Only the name test uses lowercase text; the id is a plain substring test, so a query of
        // "1" keeps ids such as "1", "10" and "21".
        query = query.toLowerCase();
        suret.clear();

        if (query.isEmpty()) {
            suret.addAll(originalList);
        } else {
            for (SureText sure : originalList) {
                if (sure.getChapterName().toLowerCase().contains(query) || sure.getChapterId().contains(query))
                    suret.add(sure);
            }
        }
        // Set on every call; an empty query makes it the size of the full list.
        SuretFragment.foundCount = suret.size();

        Log.i("LOG", "" + suret.size());

        // Rows are redrawn from the new suret.
        notifyDataSetChanged();
    }

}
