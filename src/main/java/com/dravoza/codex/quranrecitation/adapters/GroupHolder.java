/*
 * Caches a group row's chapter title view so a recycled row skips the lookup.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.view.View;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.R;

class GroupHolder {
    TextView tvGroup;

    public GroupHolder(View v) {
        tvGroup = (TextView) v.findViewById(R.id.tvGroup);
    }
}
