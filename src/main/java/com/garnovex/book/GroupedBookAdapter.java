/*
 * Feeds an ExpandableListView in one of two layouts. In flat mode each group is a BookItem2 whose
 * subChapters are SubChapter children; in paged mode each group is a PagedGroup whose items are
 * BookItem2 children. The mode is picked once from the constructor arguments, and every getter
 * branches on it to cast the right types. Group headers show a name and a buy or download button
 * whose clicks reach the BookBuyHelper through GroupButtonClickListener.
 */
package com.garnovex.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public final class GroupedBookAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Fixed at construction and true exactly when pageGroups was null; setData does not change it,
     * so later data must fit the same mode.
     */
    boolean flatMode;

    static final Logger log = LoggerFactory.getLogger();

    /**
     * Used in flat mode and holds BookItem2 elements.
     */
    List groups;
    /**
     * Used in paged mode and holds PagedGroup elements, such as those built by
     * PagedGroup.paginate.
     */
    List pageGroups;
    /**
     * Read by GroupButtonClickListener, which skips the callback when this is null.
     */
    BookBuyHelper clickListener;

    public GroupedBookAdapter(Context context, List groups, List pageGroups, BookBuyHelper clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.groups = groups;
        this.pageGroups = pageGroups;
        if (pageGroups != null) {
            flatMode = false;
        } else {
            flatMode = true;
        }
    }

    public final void setData(List groups, List pageGroups) {
        this.groups = groups;
        this.pageGroups = pageGroups;
        notifyDataSetChanged();
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        // Has no bounds or null checks, unlike getChildrenCount, so callers must pass positions
        // that the counts allow.
        if (flatMode) {
            return (SubChapter) ((BookItem2) groups.get(groupPosition)).subChapters.get(childPosition);
        } else {
            return (BookItem2) ((PagedGroup) pageGroups.get(groupPosition)).items.get(childPosition);
        }
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so the same id repeats across groups.
        return childPosition;
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            convertView = mInflater.inflate(R.layout.book_detail_child, null);
        }
        TextView idTV = (TextView) convertView.findViewById(R.id.txt_id);
        TextView nameTV = (TextView) convertView.findViewById(R.id.child_name);
        TextView priceTV = (TextView) convertView.findViewById(R.id.child_price);
        if (flatMode) {
            SubChapter item = (SubChapter) ((BookItem2) groups.get(groupPosition)).subChapters.get(childPosition);
            idTV.setText(item.itemId);
            nameTV.setText(item.name);
            // Only SubChapter rows that have goods and are not selected reach the price check; on
            // every path the price view ends up GONE.
            if (item.goods != null && !item.selected) {
                if (item.goods.goodsPrice > 0) {
                    priceTV.setVisibility(View.GONE);
                    priceTV.setText(item.goods.goodsPrice + "");
                } else {
                    priceTV.setVisibility(View.GONE);
                }
            } else {
                priceTV.setVisibility(View.GONE);
            }
        } else {
            BookItem2 item = (BookItem2) ((PagedGroup) pageGroups.get(groupPosition)).items.get(childPosition);
            idTV.setText(item.itemId);
            nameTV.setText(item.name);
            // Paged rows test hidden instead of selected; PagedGroup.paginate sets that flag for
            // logged-in users and for already-paid goods.
            if (item.goods != null && !item.hidden) {
                if (item.goods.goodsPrice > 0) {
                    priceTV.setVisibility(View.GONE);
                    priceTV.setText(item.goods.goodsPrice + "");
                } else {
                    priceTV.setVisibility(View.GONE);
                }
            } else {
                priceTV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // Returns 0 for a missing or empty list or for a group without children; with a non-empty
        // list, an out-of-range position still throws from get.
        if (flatMode) {
            if (groups == null || groups.size() <= 0) {
                return 0;
            } else {
                BookItem2 group = (BookItem2) groups.get(groupPosition);
                if (group.subChapters != null) {
                    return group.subChapters.size();
                } else {
                    return 0;
                }
            }
        } else {
            if (pageGroups == null || pageGroups.size() <= 0) {
                return 0;
            } else {
                PagedGroup group = (PagedGroup) pageGroups.get(groupPosition);
                if (group.items != null) {
                    return group.items.size();
                } else {
                    return 0;
                }
            }
        }
    }

    @Override
    public final Object getGroup(int groupPosition) {
        if (flatMode) {
            return (BookItem2) groups.get(groupPosition);
        } else {
            return (PagedGroup) pageGroups.get(groupPosition);
        }
    }

    @Override
    public final int getGroupCount() {
        if (flatMode) {
            // A null or empty list in the active mode yields 0 groups.
            return groups == null || groups.isEmpty() ? 0 : groups.size();
        } else {
            return pageGroups == null || pageGroups.isEmpty() ? 0 : pageGroups.size();
        }
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //通过LayoutInflater实例化内容布局
            convertView = mInflater.inflate(R.layout.book_detail_group, null);
        }
        TextView nameTV = (TextView) convertView.findViewById(R.id.txt_name);
        TextView priceTV = (TextView) convertView.findViewById(R.id.txt_price);
        Button buyBT = (Button) convertView.findViewById(R.id.btn_buy);
        // Flat groups use totalPrice and paged groups use the count summed in paginate; a total of
        // 0 or less labels the button as download, anything higher as buy.
        int total;
        if (flatMode) {
            BookItem2 item = (BookItem2) groups.get(groupPosition);
            nameTV.setText(item.name);
            total = item.totalPrice;
        } else {
            PagedGroup item = (PagedGroup) pageGroups.get(groupPosition);
            nameTV.setText(item.label);
            total = item.count;
        }

        if (total <= 0) {
            priceTV.setVisibility(View.GONE);
            buyBT.setText(R.string.book_detail_status_download);
        } else {
            priceTV.setVisibility(View.GONE);
            // Fills the {0} placeholder of advanced_field_total_price with the total.
            priceTV.setText(context.getString(R.string.advanced_field_total_price).replace("{0}", "" + total));
            buyBT.setText(R.string.book_detail_status_buy);
        }
        // A new listener is attached on every bind because recycled header views move between
        // positions.
        buyBT.setOnClickListener(new GroupButtonClickListener(this, groupPosition));
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
