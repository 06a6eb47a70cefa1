/*
 * Turns a tap on a chapter row of the expandable directory into a call to processClickOneChapter.
 * It passes the chapter item and a chapter number counted across volumes.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.ExpandableListView;

import com.garnovex.book.activity.ChapterDirectoryActivity;

import java.util.ArrayList;

public final class ChapterClickListener2 implements ExpandableListView.OnChildClickListener {
    final ChapterDirectoryActivity activity;

    public ChapterClickListener2(ChapterDirectoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // A position outside twoChapterList, a null volume list or a null item ends the click
        // without any change.
        if (groupPosition < activity.twoChapterList.size()) {
            ArrayList chapterList = (ArrayList) activity.twoChapterList.get(groupPosition);
            if (chapterList != null && childPosition < chapterList.size()) {
                BookChapterItem tempItem = (BookChapterItem) chapterList.get(childPosition);
                if (tempItem != null) {
                    int someCount = 0;

                    // Sums the sizes of groups 0 through groupPosition-2. Example: with volumes of
                    // 5, 4 and 6 chapters and a tap on group 2, child 1, only i=0 runs, so
                    // someCount is 5 and the number passed is 1+1+5=7.
                    for (int i = 0; i < groupPosition - 1; i++) {
                        someCount += ((ArrayList) activity.twoChapterList.get(i)).size();
                    }

                    // The tapped volume and chapter indexes are saved on the activity before the
                    // chapter is processed.
                    activity.boughtVolumeIndex = groupPosition;
                    activity.boughtChapterIndex = childPosition;
                    activity.processClickOneChapter(tempItem, childPosition + 1 + someCount);
                }
            }
        }

        // Returning false reports the click as not consumed.
        return false;
    }

}
