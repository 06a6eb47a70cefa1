/*
 * Feeds an expandable chapter list in which each group is a volume and each child is a chapter.
 * groups and children are parallel lists: children.get(g) is the chapter list for groups.get(g).
 * Group rows carry a buy button whose clicks reach the BoughtCallback through
 * GroupButtonClickListener2. A child row is highlighted when it matches the position held in
 * selectedPosition. Charge display depends on chargeHidden, chargeInfo and each volume's
 * volumeIndex, and setGroups, setGroupsAndChildren and hideCharge each redraw after changing
 * state.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public final class ChapterExpandableAdapter extends BaseExpandableListAdapter {
    private static final Logger log = LoggerFactory.getLogger();
    
    private ArrayList groups;
    private ArrayList children;
    private Context context;
    /**
     * The two slots are read as {group, child}. The caller's array is kept rather than copied, so
     * writing new positions into it and redrawing moves the highlight.
     */
    private int[] selectedPosition;
    private boolean chargeHidden;
    private int chargeInfo;
    
    /**
     * Package-visible so GroupButtonClickListener2 can reach it; when it is null, buy clicks do
     * nothing.
     */
    BoughtCallback listener;
    
    public ChapterExpandableAdapter(Context context, boolean chargeHidden, int chargeInfo,
            ArrayList groups, ArrayList children, BoughtCallback listener, int[] selectedPosition) {
        this.context = context;
        this.chargeHidden = chargeHidden;
        this.chargeInfo = chargeInfo;
        this.groups = groups;
        this.children = children;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
        log.trace("parent: " + this.groups.size() + ", bookChargeInfo: " + chargeInfo);
    }
    
    /**
     * Only the group list is replaced, so the new groups must still line up one-for-one with the
     * existing children lists, or getChildView and getChildrenCount index the wrong volume.
     */
    public void setGroups(ArrayList groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }
    
    public void setGroupsAndChildren(ArrayList groups, ArrayList children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }
    
    /**
     * No method here sets chargeHidden back to false, so after this call the charge views stay
     * hidden for the rest of this adapter's life.
     */
    public void hideCharge(boolean chargeHidden) {
        this.chargeHidden = true;
        notifyDataSetChanged();
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return (BookChapterItem) ((ArrayList) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bookitem_listitem_chapter, null);
        } else {
            view = convertView;
        }

        TextView chapterId  = (TextView) view.findViewById(R.id.item_listitem_chapterId);
        TextView chapterName = (TextView) view.findViewById(R.id.item_listitem_chapterName);
        TextView chapterPrice = (TextView) view.findViewById(R.id.item_listitem_chapterState);
        
        BookVolumeItem group = (BookVolumeItem) groups.get(groupPosition);
        BookChapterItem item = ((ArrayList<BookChapterItem>) children.get(groupPosition)).get(childPosition);
        
        chapterId.setText("" + item.chapterId);
        chapterName.setText(item.chapterName);
        
        // Charge details apply only when charges are not hidden, chargeInfo is neither 0 nor 2,
        // and volumeIndex is above 0. For example, chargeInfo 1 with volumeIndex 3 enters this
        // branch and chargeInfo 2 does not. Every branch still leaves chapterPrice GONE, and only
        // an unchecked chapter with a non-empty goodsId gets its price text written.
        if (!chargeHidden && chargeInfo != 0 
                       && chargeInfo != 2
                       && group.volumeIndex > 0) {
            if (item.goodsId != null && item.goodsId.length() > 0 && !item.checked) {
                chapterPrice.setVisibility(View.GONE);
                chapterPrice.setText("" + item.priceInfo);
            } else {
                chapterPrice.setVisibility(View.GONE);
            }
        } else {
            chapterPrice.setVisibility(View.GONE);
        }

        // set background of selected item
        if (selectedPosition[0] == groupPosition &&
            selectedPosition[1] == childPosition) {
            view.setBackgroundResource(R.drawable.chapter_select_bg);
        } else {
            view.setBackgroundResource(R.drawable.chapter_nonselect_bg);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((ArrayList) children.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return (BookVolumeItem) groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.bookitem_listgroup_chapter, null);
        } else {
            view = convertView;
        }
        TextView name = (TextView) view.findViewById(R.id.item_listgroup_tv_name);
        TextView price = (TextView) view.findViewById(R.id.item_listgroup_tv_price);
        Button buy = (Button) view.findViewById(R.id.item_listgroup_btn_buy);
        // A new listener is attached on every bind, so a recycled button reports the group it now
        // shows, not the one it was built for.
        buy.setOnClickListener(new GroupButtonClickListener2(this, groupPosition));
        
        BookVolumeItem group = (BookVolumeItem) groups.get(groupPosition);
        log.trace("groupPrice: " + group.volumeIndex);
        if (!chargeHidden && chargeInfo != 0 && 
            chargeInfo != 2) {
            if (group.volumeIndex > 0) {
                buy.setText(R.string.bookitem_buy);
                buy.setEnabled(true);
                // the buy button and the price stay hidden
                buy.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                // With volumeIndex 12 the price text becomes the template with {0} replaced by
                // "12", even though the view stays hidden.
                price.setText(context.getString(R.string.bookitem_price).replace("{0}", "" + group.volumeIndex));
            } else {
                buy.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
            }
        } else {
            buy.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
        }
        
        name.setText(group.volumeName);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
