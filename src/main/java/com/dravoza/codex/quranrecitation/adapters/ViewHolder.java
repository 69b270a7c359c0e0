/*
 * Caches the views of one download row, found once at inflation and kept in the row's tag.
 * MyAdapter fills tvName, ivDownIcon, rlDownIcon and progress. Any of those ids missing from the
 * layout leaves its field null, and MyAdapter then fails on first use.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.R;

class ViewHolder{
    public TextView tvName;
    public ImageView ivDownIcon;
    public ProgressBar progressBar;
    public TextView progressText;
    public ProgressBar progress;
    public RelativeLayout rlDownIcon;


    ViewHolder(View view) {
        tvName = (TextView) view.findViewById(R.id.tvName);
        ivDownIcon = (ImageView) view.findViewById(R.id.ivDownIcon);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressText = (TextView) view.findViewById(R.id.progressText);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        rlDownIcon = (RelativeLayout) view.findViewById(R.id.rlDownIcon);
    }
}
