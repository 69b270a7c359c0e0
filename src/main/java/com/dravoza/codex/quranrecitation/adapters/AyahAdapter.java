/*
 * Feeds a list view one row per verse string, drawn in a newly inflated text view whose size is
 * asked of the listener each time. The verse list is kept by reference, not copied, so changes the
 * caller makes to it appear once the list redraws.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.R;

import java.util.ArrayList;

public class AyahAdapter extends BaseAdapter {

    private ArrayList<String> mVerses;
    private Context mContext;
    private SuretListener mListener;
    private static LayoutInflater inflater = null;


    public AyahAdapter(Context context, ArrayList<String> verses, SuretListener listener) {
        this.mContext = context;
        this.mVerses = verses;
        this.mListener = listener;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mVerses.size();
    }

    @Override
    public Object getItem(int position) {
        return mVerses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView;

        rowView = inflater.inflate(R.layout.text_view_style, parent, false);
        TextView textViewStyle = (TextView) rowView.findViewById(R.id.textViewStyle);

        String ajeti = mVerses.get(position);
        textViewStyle.setText(ajeti);
        // The size is read for every row drawn, so a new size reaches rows as they are redrawn.
        textViewStyle.setTextSize(mListener.changeTextSize());

        return rowView;
    }

    /**
     * Supplies the text size for verse rows; getView calls it once for each row it builds.
     */
    public interface SuretListener {
        int changeTextSize();
    }
}
