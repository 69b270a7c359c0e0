/*
 * Lists Surja items as download rows for one reciter, whose name goes to Utils.checkIfFileExist to
 * set each row's state. A tap on a row's icon area is passed to DownloadSureListener with the item
 * and its position. The spinner follows each Surja's downloading flag, which is read every time
 * the row is drawn.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.Utils;
import com.dravoza.codex.quranrecitation.domain.Surja;

import java.util.List;

/**
 * Each Surja row shows a download icon, or a spinner while a download runs; a file that already
 * exists in the reciter's folder shows neither.
 */
public class MyAdapter extends BaseAdapter {

    private List<Surja> suret;
    private Context mContext;
    /**
     * rowView and holder hold the most recently drawn row and are overwritten on each getView
     * call.
     */
    View rowView;
    private static LayoutInflater inflater = null;
    protected DownloadSureListener mListener;
    public String mReciterName;
    protected ViewHolder holder;

    public MyAdapter(Context context, List<Surja> suret, String reciterName, DownloadSureListener l) {
        this.mContext = context;
        this.suret = suret;
        mReciterName = reciterName;
        mListener = l;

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

    /**
     * With one view type per position, a convertView passed back was always made for this same
     * position. A list view needs at least one type, so an empty list still has one.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        this.rowView = convertView;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.row, parent, false);
            this.rowView = rowView;

            holder = new ViewHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        final Surja surja = this.suret.get(position);

        holder.tvName.setText(surja.getName());


        // When the file is already on disk, the downloading flag is cleared, so the check below
        // hides the spinner even if a download had been marked as running.
        if (Utils.checkIfFileExist(surja.getName(), mContext, mReciterName)) {
            holder.ivDownIcon.setImageResource(0);
            holder.ivDownIcon.setEnabled(false);
            holder.progress.setVisibility(View.GONE);
            surja.setDownloading(false);
        } else {
            holder.ivDownIcon.setImageResource(R.mipmap.download);
            holder.ivDownIcon.setEnabled(true);
            // Visibility is set back here because a row that showed the spinner had its icon set
            // to GONE.
            holder.ivDownIcon.setVisibility(View.VISIBLE);
        }

        // This runs after the file check and decides the final state, hiding the icon whenever the
        // spinner shows.
        if (surja.isDownloading()) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.ivDownIcon.setVisibility(View.GONE);
        } else {
            holder.progress.setVisibility(View.GONE);
        }


        // A new listener is set on each draw, so a tap reports the surja and position from this
        // draw.
        holder.rlDownIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onDownloadClick(surja, position);
            }
        });

        return rowView;
    }


    /**
     * Receives taps on a row's download area, with the tapped Surja and its position in the list.
     */
    public interface DownloadSureListener {
        void onDownloadClick(Surja surja, int position);
    }
}
