/*
 * Caches a child row's verse text view so a recycled row skips the lookup.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.view.View;
import android.widget.TextView;

import com.dravoza.codex.quranrecitation.R;

class ChildHolder {
    TextView tvChild;

    public ChildHolder(View v) {
        tvChild = (TextView) v.findViewById(R.id.tvChild);
    }
}
