/*
 * Shows chapters as groups of an expandable list, with their verses as children, and can narrow
 * them to verses that match a search. Two lists are kept. originalList is a copy of every chapter
 * given at construction. suret is what the list shows, and filterData rebuilds it from
 * originalList. filterData also writes the match count to ReadFragment.foundCount, a static field
 * shared with that fragment. Once searchData is set, getChildView passes each verse through
 * highlight so that matches are drawn bold and red.
 */
package com.dravoza.codex.quranrecitation.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dravoza.codex.quranrecitation.R;
import com.dravoza.codex.quranrecitation.domain.SureText;
import com.dravoza.codex.quranrecitation.fragments.ReadFragment;

import java.text.Normalizer;
import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * Chapters now shown; each SureText's verses and verseIds are read as parallel lists by index.
     */
    private ArrayList<SureText> suret;
    private Context mContext;
    private static LayoutInflater inflater = null;
    private ArrayList<SureText> originalList;
    private String searchData;


    public ExpandableListAdapter(Context context, ArrayList<SureText> suret) {
        this.mContext = context;
        // Both lists are new lists holding the caller's elements, so clearing and refilling them
        // never changes the caller's list.
        this.suret = new ArrayList<>();
        this.suret.addAll(suret);
        this.originalList = new ArrayList<>();
        this.originalList.addAll(suret);

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return suret.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts verseIds while getChild reads verses, so both lists must have the same length in
        // every chapter.
        return suret.get(groupPosition).getVerseIds().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return suret.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return suret.get(groupPosition).getVerses().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which filterData gives to other chapters.
        return false;
    }

    public String getSearchData() {
        return searchData;
    }

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        GroupHolder holder;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.group, parent, false);

            holder = new GroupHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (GroupHolder) rowView.getTag();
        }

        SureText sure = suret.get(groupPosition);
        // The title is the id, a dot and the name; for example, id "2" gives "2. " followed by the
        // chapter name.
        holder.tvGroup.setText(sure.getChapterId() + ". " + sure.getChapterName());


        //TODO: Si behet -- Collapse others
        // Every group is expanded each time it is drawn, so visible chapters always show their
        // verses; parent must be an ExpandableListView.
        ((ExpandableListView) parent).expandGroup(groupPosition);


        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ChildHolder holder;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.child, parent, false);

            holder = new ChildHolder(rowView);
            rowView.setTag(holder);

        } else {
            holder = (ChildHolder) rowView.getTag();
        }

        SureText sure = suret.get(groupPosition);
        String childText = sure.getVerses().get(childPosition);

        // Only a null searchData shows the verse plain; any other value, even an empty one, goes
        // through highlight.
        if (searchData == null)
            holder.tvChild.setText(childText);
        else
            holder.tvChild.setText(highlight(searchData, childText, mContext));

        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Rebuilds suret from originalList. An empty query restores every chapter. Otherwise a verse
     * matches when it contains the query, ignoring case. foundCount is reset on every call and
     * counts the matching verses across all chapters.
     */
    public void filterData(String query) {

        // This lowercased query is compared with each lowercased verse, so the match ignores case;
        // for example, "Light" matches a verse containing "light".
        query = query.toLowerCase();
        suret.clear();
        ReadFragment.foundCount = 0;

        // In this case the count stays at the zero set just above.
        if (query.isEmpty()) {
            suret.addAll(originalList);
        } else {
            for (SureText sure : originalList) {
                ArrayList<String> verses = sure.getVerses();
                ArrayList<String> newVerses = new ArrayList<>();
                ArrayList<String> newVerseIds = new ArrayList<>();

                for (int i = 0; i < verses.size(); i++) {

                    String s = verses.get(i);

                    if (s.toLowerCase().contains(query)) {
                        newVerses.add(s);
                        // The id at the same index i is copied, so each kept verse keeps its own
                        // id and the parallel lists stay aligned.
                        newVerseIds.add(sure.getVerseIds().get(i));
                        ReadFragment.foundCount++;
                    }
                }

                // Chapters with no matching verse are dropped, so group positions shift; for
                // example, if only the third chapter matches, it becomes group 0.
                if (newVerses.size() > 0) {
                    SureText matchedSure = new SureText();
                    matchedSure.setChapterName(sure.getChapterName());
                    matchedSure.setChapterId(sure.getChapterId());
                    matchedSure.setVerseIds(newVerseIds);
                    matchedSure.setVerses(newVerses);

                    suret.add(matchedSure);
                }
            }
            Log.i("LOG", "Results found" + ReadFragment.foundCount);
        }

        Log.i("LOG", "" + suret.size());

        notifyDataSetChanged();
    }

    /**
     * Searches a copy of the text that is NFC-normalized, stripped of combining marks and
     * lowercased, and puts bold and red colour spans over each range found. Those ranges are
     * applied to the original text at the same indices. The search string is compared exactly as
     * passed in. With no match, the original String is returned without spans.
     */
    public static CharSequence highlight(String search, String originalText, Context c) {
        // ignore case and combining marks
        String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFC)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

        int start = normalizedText.indexOf(search);
        if (start < 0) {
            // not found, nothing to do
            return originalText;
        } else {
            // highlight each appearance in the original text
            // while searching in normalized text
            Spannable highlighted = new SpannableString(originalText);
            // Each pass searches on from the end of the last span, so matches never overlap; for
            // example, "aa" in "aaaa" marks 0-2, then 2-4, then stops.
            while (start >= 0) {
                // Capping both ends at the original length keeps setSpan within the text when the
                // search copy is longer than the original.
                int spanStart = Math.min(start, originalText.length());
                int spanEnd = Math.min(start + search.length(), originalText.length());

                highlighted.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlighted.setSpan(new ForegroundColorSpan((c.getResources().getColor(R.color.red))), spanStart, spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                start = normalizedText.indexOf(search, spanEnd);
            }

            return highlighted;
        }
    }

}
