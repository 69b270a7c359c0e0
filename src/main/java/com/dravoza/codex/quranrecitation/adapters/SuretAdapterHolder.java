/*
 * Caches the name and verse-count views of a chapter row, so a recycled row is filled without
 * searching its layout again.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.view.View;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.R;

class SuretAdapterHolder {
    TextView tvSureName;
    TextView tvNrOfAyah;

    public SuretAdapterHolder(View view) {
        tvSureName = (TextView) view.findViewById(R.id.tvSureName);
        tvNrOfAyah = (TextView) view.findViewById(R.id.tvNrOfAyah);
    }
}
