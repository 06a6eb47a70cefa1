/*
 * Adapts the shelf book list to grid rows: each adapter position is one row of up to columns
 * books, and cell i of row p shows items[p * columns + i]. getView decides which cell views are
 * visible, tags each one with "row_column" for ChapterLongClickListener to decode, and attaches
 * the shared click listeners. bindCell then picks the cover and the status badge from book_status,
 * and bindProgress fills the download bar. The items list and columns are read by the listeners
 * too, so setItems is the way to swap the list and redraw.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * 界面1：书架的书籍列表适配器（Grid类型）
 */
public final class GridBookAdapter extends BaseAdapter {
    /**
     * These single listener instances are shared by every cell, and they tell cells apart by the
     * view tag rather than by their own state.
     */
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;
    /**
     * Number of books per row. getView and ChapterLongClickListener both use it to map between a
     * list index and a row and column.
     */
    int             columns;
    Context         context;
    List            items;
    BookShelfActions listener;
    static final Logger logger = LoggerFactory.getLogger();

    public GridBookAdapter(Context context, List items,
            BookShelfActions listener, int columns) {
        super();
        this.longClickListener = new ChapterLongClickListener(this);
        this.clickListener = new ShelfItemClickListener(this);
        this.context = context;
        this.items = items;
        this.listener = listener;
        // columns is set to 3 whatever the argument is, so each row holds three books unless the
        // field is changed later.
        this.columns = 3;
    }

    /**
     * 更新书籍的下载界面状态
     */
    private void bindCell(ViewGroup rl, int position) {
        ImageView book_icon_iv = (ImageView) rl
                .findViewById(R.id.book_icon_iv);
        ImageView  state_ic_iv = (ImageView) rl
                .findViewById(R.id.state_ic_iv);
        TextView       book_brief_tv = (TextView) rl
                .findViewById(R.id.book_brief_tv);
        ProgressBar     download_pb = (ProgressBar) rl
                .findViewById(R.id.download_pb);
        // book_status below 4 means a download state, shown with a progress bar. Values of 4 and
        // above are shelf states: the bar is hidden and the badge depends on the status, month-set
        // expiry, purchase records and is_update. Status 6, and any value above 8, leaves the
        // badge invisible.
        BookItem bookItem = (BookItem) items.get(position);
        // The cover is fetched from BookCoverCache on every bind, so a recycled cell never keeps
        // the previous book's image.
        Bitmap coverImage = BookCoverCache.getInstance(context).getCover(bookItem);
        book_icon_iv.setImageBitmap(coverImage);
        book_brief_tv.setVisibility(View.GONE);
        if (bookItem.book_status < 4) {
            state_ic_iv.setVisibility(View.VISIBLE);
            download_pb.setVisibility(View.VISIBLE);
            // 准备、等待、下载状态
            if (bookItem.book_status <= 1) {
                state_ic_iv
                        .setBackgroundResource(R.drawable.tag_wait_download_grid);
                bindProgress(download_pb, bookItem);
            }
            // 下载
            else if (bookItem.book_status == 2) {
                state_ic_iv
                        .setBackgroundResource(R.drawable.info_tip_pause);
                bindProgress(download_pb, bookItem);
            }
            // 暂停状态
            else if (bookItem.book_status == 3) {
                state_ic_iv
                        .setBackgroundResource(R.drawable.tag_wait_download_grid);
                download_pb.setVisibility(View.GONE);
            }
        } else {
            state_ic_iv.setVisibility(View.INVISIBLE);
            download_pb.setVisibility(View.GONE);
            if (bookItem.book_status == 5) {
                //能正常阅读的书架图书
                state_ic_iv.setVisibility(View.VISIBLE);
                // The month-set badge applies only when book_set_id is non-empty and
                // LocalBookStore.isMonthBookSetExpired returns true. Otherwise the regular
                // readable badge is used.
                if (bookItem.book_set_id != null && bookItem.book_set_id.length() > 0
                        && LocalBookStore.isMonthBookSetExpired(context, bookItem.book_set_id)) {
                    state_ic_iv.setBackgroundResource(R.drawable.info_tip_monthing);
                } else {
                    state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year_grid);
                }
            } else if (bookItem.book_status != 6) {
                if (bookItem.book_status == 7) {
                    //过期的赠书
                    book_brief_tv.setVisibility(View.VISIBLE);
                    book_brief_tv.setText(bookItem.book_name);
                    state_ic_iv.setVisibility(View.GONE);
                } else if (bookItem.book_status == 4) {
                    //普通能显示的书架图书
                    if (bookItem.book_set_id != null && bookItem.book_set_id.length() > 0
                            && LocalBookStore.isMonthBookSetExpired(context, bookItem.book_set_id)) {
                        state_ic_iv.setVisibility(View.VISIBLE);
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_expired_grid);
                    } else if (bookItem.is_finished == 1) {
                        if (bookItem.download_type == 1 && PurchaseRecord.existsForBook(context, bookItem.book_id)) {
                            //购买了，能够直接阅读
                            state_ic_iv.setVisibility(View.VISIBLE);
                            state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year_grid);
                        } else {
                            state_ic_iv.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        state_ic_iv.setVisibility(View.VISIBLE);
                        if (bookItem.download_type == 1 && PurchaseRecord.existsForBook(context, bookItem.book_id)) {
                            //购买了，能够直接阅读
                            state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year_grid);
                        } else if (bookItem.is_update == 1) {
                            state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_update_chapter_grid);
                        } else if (bookItem.is_update == 2) {
                            state_ic_iv.setBackgroundResource(R.drawable.tag_grid_shelf_update_full);
                        } else if (bookItem.is_update == 3) {
                            state_ic_iv.setBackgroundResource(R.drawable.tag_grid_shelf_update_full_free);
                        } else {
                            state_ic_iv.setBackgroundResource(R.drawable.tag_grid_shelf_my_book);
                        }
                    }
                } else if (bookItem.book_status == 8) {
                    state_ic_iv.setVisibility(View.INVISIBLE);
                    download_pb.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * bind progressbar with bookitem info
     */
    private static void bindProgress(ProgressBar pb, BookItem bookItem) {
        // Progress is download_size * 100 / file_size, clamped to 0..100. For example, 512000 of
        // 2048000 bytes gives 25. A zero file_size sets 0 without dividing.
        long fileSize = bookItem.file_size;
        long downloadSize = bookItem.download_size;
        if (fileSize == 0) {
            pb.setProgress(0);
            return;
        }
        long progress = downloadSize * 100 / fileSize;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        pb.setProgress((int) progress);
        logger.trace("download progress: " + progress);
    }
    public final void refresh() {
        // Rebinds all visible rows after book fields change in place.
        notifyDataSetChanged();
    }

    public final void setItems(List items) {
        // Replaces the list. ChapterLongClickListener reads adapter.items at press time, so it
        // sees the new list as well.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Rows = ceil(size / columns), computed with integer division. Seven books in 3 columns
        // give 6/3+1 = 3 rows. An empty list gives -1/3+1 = 1, because Java division truncates
        // toward zero. At least 4 rows are always reported, so the shelf is drawn full even with
        // few books.
        int count = (items.size() - 1) / columns + 1;
        return count < 4 ? 4 : count;
    }

    @Override
    public final Object getItem(int position) {
        return (BookItem) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewGroup bookItemLayout1;
        ViewGroup bookItemlayout2;
        ViewGroup bookItemLayout3;
        ViewGroup bookItemLayout4;
        TextView textView1;
        ViewGroup rl1;
        ViewGroup rl2;
        ViewGroup rl3;
        ViewGroup rl4;
        // convertView is reused when one is given. Every visibility below is reset on each call,
        // so a recycled row does not keep an earlier row's state.
        if (convertView == null)
        {
            LayoutInflater li = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.shelf_grid_item, null);
        } else
        {
            view = convertView;
        }
        // Layout children map to columns as follows: row_item_1 is column 0, row_item_3 is column
        // 1, row_item_2 is column 2 and row_item_4 is column 3. This matches the tags and offsets
        // set below.
        rl4 = (ViewGroup) view
                .findViewById(R.id.row_item_4);
        rl1 = (ViewGroup) view
                .findViewById(R.id.row_item_1);
        rl2 = (ViewGroup) view
                .findViewById(R.id.row_item_2);
        rl3 = (ViewGroup) view
                .findViewById(R.id.row_item_3);
        textView1 = (TextView) view.findViewById(R.id.row_item_gone);
        bookItemLayout1 = (ViewGroup) rl4
                .findViewById(R.id.book_item_lay);
        bookItemlayout2 = (ViewGroup) rl1
                .findViewById(R.id.book_item_lay);
        bookItemLayout3 = (ViewGroup) rl2
                .findViewById(R.id.book_item_lay);
        bookItemLayout4 = (ViewGroup) rl3
                .findViewById(R.id.book_item_lay);
        // Row 0 gets its own background, and every later row gets the shelf background.
        if (position == 0) {
            view.setBackgroundResource(R.drawable.shape_bg_0px);
        } else {
            view.setBackgroundResource(R.drawable.shelf_grid_item_bg);
        }
        // offset is the list index of this row's first book. currentItemsTotal is how many books
        // remain from that index onward, and it may exceed columns.
        int offset = position * columns;
        // 当前itemList剩余图书项
        long currentItemsTotal = items.size() - offset;
        // Padding rows past the end of the list keep their space but show nothing. These rows come
        // from the 4-row minimum in getCount.
        if (currentItemsTotal <= 0) {
            rl4.setVisibility(View.INVISIBLE);
            rl3.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
            rl1.setVisibility(View.INVISIBLE);
            textView1.setVisibility(View.INVISIBLE);
        } else {
            textView1.setVisibility(View.GONE);
            rl4.setVisibility(View.GONE);
            rl3.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
            rl1.setVisibility(View.INVISIBLE);

            // 剩余数量决定从第几列开始依次向前填充（case 穿透）
            switch ((int) currentItemsTotal) {
            case 0:
                break;
            default:
                rl2.setVisibility(View.VISIBLE);
                bookItemLayout3.setTag(position + "_" + 2);
                bindCell(rl2, offset + 2);
                bookItemLayout3.setOnClickListener(clickListener);
                bookItemLayout3.setOnLongClickListener(longClickListener);
            case 2:
                rl3.setVisibility(View.VISIBLE);
                bookItemLayout4.setTag(position + "_" + 1);
                bindCell(rl3, offset + 1);
                bookItemLayout4.setOnClickListener(clickListener);
                bookItemLayout4.setOnLongClickListener(longClickListener);
            case 1:
                rl1.setVisibility(View.VISIBLE);
                bookItemlayout2.setTag(position + "_" + 0);
                bindCell(rl1, offset + 0);
                bookItemlayout2.setOnClickListener(clickListener);
                bookItemlayout2.setOnLongClickListener(longClickListener);
                break;
            }
            // The fourth cell is used only when columns is 4 and at least four books remain. It
            // also reveals row_item_gone and gets a click listener but no long-click listener.
            if (columns == 4) {
                // 表示有4列
                if (currentItemsTotal >= 4) {
                    rl4.setVisibility(View.VISIBLE);
                    textView1.setVisibility(View.VISIBLE);
                    bookItemLayout1.setTag(position + "_" + 3);
                    bindCell(rl4, offset + 3);
                    bookItemLayout1.setOnClickListener(clickListener);
                } else {
                    rl4.setVisibility(View.INVISIBLE);
                    textView1.setVisibility(View.INVISIBLE);
                }
            }
        }

        return view;
    }
}
