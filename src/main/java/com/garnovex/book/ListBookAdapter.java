/*
 * Adapts the shelf book list to one row per book, drawing the title, author and cover plus either
 * download progress or reading progress. A status badge and an action text are chosen from
 * book_status. getView resets every child's visibility before branching, because rows are
 * recycled, and then binds two click listeners that report the row index to the BookClickHandler
 * in listener. bindProgressText fills the size text, the percentage text and the progress bar for
 * books that are still downloading. setItems replaces the list and redraws it.
 */
package com.garnovex.book;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * 界面1：列表状态的“图书列表”适配器
 */
public final class ListBookAdapter extends BaseAdapter
{
    private List            items;
    private Context         context;
    /**
     * Package-visible so that ChapterPrimaryClickListener and ChapterSecondaryClickListener can
     * read it at click time. It may be null, and both listeners check for that.
     */
    BookClickHandler        listener;
    private static final Logger logger = LoggerFactory.getLogger();

    /**
     * listener 接收列表项中按钮的点击
     */
    public ListBookAdapter(Context context, List items,
            BookClickHandler listener) {
        super();
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * update the progress to the view
     */
    private static void bindProgressText(TextView percentView,
            TextView sizeView, ProgressBar pb, BookItem bookItem) {
        // Callers pass download_size_tv as percentView and download_percen_tv as sizeView, so the
        // first TextView gets the size in KB and the second gets the percentage. Size is rounded
        // up: 1500 bytes is 1 KB with remainder 476, so it shows as 2k.
        long lFileSize = bookItem.file_size;
        long downloadSize = bookItem.download_size;
        long fileSizeWithK = lFileSize / 1024;
        if (lFileSize % 1024 != 0) {
            fileSizeWithK++;
        }
        // A null first view only skips the size text. The second view and the bar are always
        // written.
        if (null != percentView) {
            percentView.setText(fileSizeWithK + "k");
        }
        // A zero file_size shows 0% and an empty bar without dividing.
        if (lFileSize == 0) {
            sizeView.setText("0%");
            pb.setProgress(0);
            return;
        }
        // Percent = download_size * 100 / file_size, clamped to 0..100. For example, 750 of 1500
        // bytes gives 50%.
        long progress = downloadSize * 100 / lFileSize;
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        sizeView.setText(progress + "%");
        pb.setProgress((int) progress);
        logger.trace("download progress: " + progress);
    }
    
    public final void refresh() {
        // Redraws the rows after item fields change in place, such as download progress.
        notifyDataSetChanged();
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // One row per book, with no padding rows, unlike the grid adapter.
        return this.items.size();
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
    public final View getView(int index, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        // A new row is inflated only when no recycled view is offered. The inflater is looked up
        // by its service name string.
        if (convertView == null) {
            inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            convertView = inflater.inflate(R.layout.shelf_list_item, null);
        }
        BookItem bookItem = (BookItem) this.items.get(index);
        ImageView download_book_icon = (ImageView) convertView.findViewById(R.id.download_book_icon);
        ImageView book_icon_iv = (ImageView) convertView.findViewById(R.id.book_icon_iv);
        ImageView state_ic_iv = (ImageView) convertView.findViewById(R.id.state_ic_iv);
        TextView book_brief_tv = (TextView) convertView.findViewById(R.id.book_brief_tv);
        TextView book_shelf_name_tv = (TextView) convertView.findViewById(R.id.book_shelf_name_tv);
        book_shelf_name_tv.getPaint().setFakeBoldText(true);
        TextView book_shelf_author_tv = (TextView) convertView.findViewById(R.id.book_shelf_author_tv);
        ImageView book_prog_iv = (ImageView) convertView.findViewById(R.id.book_prog_iv);
        TextView free_time_tv = (TextView) convertView.findViewById(R.id.free_time_tv);
        TextView last_chapter_tv = (TextView) convertView.findViewById(R.id.last_chapter_tv);
        LinearLayout download_ll = (LinearLayout) convertView.findViewById(R.id.download_ll);
        TextView state_tv = (TextView) convertView.findViewById(R.id.state_tv);
        TextView download_percen_tv = (TextView) convertView.findViewById(R.id.download_percen_tv);
        TextView download_size_tv = (TextView) convertView.findViewById(R.id.download_size_tv);
        ImageView shadow_icon_iv = (ImageView) convertView.findViewById(R.id.shadow_icon_iv);
        ProgressBar download_pb = (ProgressBar) convertView.findViewById(R.id.download_pb);
        book_shelf_author_tv.setText(bookItem.book_author);
        book_shelf_name_tv.setText(bookItem.book_name);
        // Every branch starts from these defaults: no last-chapter text, empty action text, and a
        // hidden download icon with the plain download image.
        last_chapter_tv.setVisibility(View.INVISIBLE);
        free_time_tv.setText("");
        download_book_icon.setVisibility(View.INVISIBLE);
        download_book_icon.setBackgroundResource(R.drawable.shelf_download_grid);
        if (bookItem.book_status < 4) {
            // 下载相关状态：显示进度条和下载状态文字
            state_ic_iv.setVisibility(View.VISIBLE);
            book_prog_iv.setVisibility(View.INVISIBLE);
            shadow_icon_iv.setVisibility(View.INVISIBLE);
            download_pb.setVisibility(View.VISIBLE);
            download_ll.setVisibility(View.VISIBLE);
            state_tv.setVisibility(View.VISIBLE);
            download_percen_tv.setVisibility(View.VISIBLE);
            download_size_tv.setVisibility(View.VISIBLE);
            free_time_tv.setVisibility(View.GONE);
            book_brief_tv.setVisibility(View.GONE);
            download_book_icon.setVisibility(View.VISIBLE);

            // 准备、等待、下载状态
            if (bookItem.book_status <= 1) {
                // Status 0 or 1 shows the waiting text and badge with the pause image on the
                // download icon. Progress is still filled in from the stored sizes.
                state_tv
                        .setText(R.string.waiting_download);
                state_ic_iv
                        .setBackgroundResource(R.drawable.tag_shelf_wait_download_grid);
                download_book_icon
                        .setBackgroundResource(R.drawable.shelf_download_pause_grid);
                bindProgressText(download_size_tv, download_percen_tv,
                        download_pb, bookItem);
            }
            // 下载
            else if (bookItem.book_status == 2) {
                state_tv.setText(R.string.state_load);
                download_book_icon
                        .setBackgroundResource(R.drawable.shelf_download_grid);
                state_ic_iv
                        .setBackgroundResource(R.drawable.tag_shelf_loading_grid);
                bindProgressText(download_size_tv, download_percen_tv,
                        download_pb, bookItem);
            }
            // 暂停状态
            else if (bookItem.book_status == 3) {
                // A paused book hides the icon and all progress widgets, leaving only the badge
                // and the pause text.
                state_ic_iv
                        .setBackgroundResource(R.drawable.tag_shelf_wait_download_grid);
                state_tv.setText(R.string.state_pause);
                download_book_icon.setVisibility(View.GONE);
                download_size_tv.setVisibility(View.INVISIBLE);
                download_percen_tv.setVisibility(View.INVISIBLE);
                download_pb.setVisibility(View.INVISIBLE);
            }
        } else {
            // Shelf states hide the download widgets and show the reading-progress and shadow
            // images. The branches below then override these per status.
            state_ic_iv.setVisibility(View.INVISIBLE);
            book_prog_iv.setVisibility(View.VISIBLE);
            shadow_icon_iv.setVisibility(View.VISIBLE);
            download_pb.setVisibility(View.INVISIBLE);
            download_ll.setVisibility(View.INVISIBLE);
            download_book_icon.setVisibility(View.INVISIBLE);
            state_tv.setVisibility(View.INVISIBLE);
            download_percen_tv.setVisibility(View.INVISIBLE);
            download_size_tv.setVisibility(View.INVISIBLE);
            book_brief_tv.setVisibility(View.INVISIBLE);
            // 阅读进度条宽度按已读章节比例计算
            long readedChapter = bookItem.readed_chapter;
            int totalChapter = bookItem.chapter_num;
            // With zero chapters readedChapter becomes 0, so 0 * 1.0 / 0 is NaN, and the int cast
            // turns it into width 0 instead of throwing. Otherwise the width is the read fraction
            // of DateUtil.computeTopOffset(context): 30 of 120 chapters gives a quarter of it.
            if (totalChapter == 0) {
                readedChapter = 0;
            }
            ViewGroup.LayoutParams lp = book_prog_iv.getLayoutParams();
            lp.width = (int) (readedChapter * 1.0 / totalChapter * DateUtil.computeTopOffset(this.context));
            book_prog_iv.setLayoutParams(lp);
            if (bookItem.book_status == 5) {
                //能正常阅读的书架图书
                state_ic_iv.setVisibility(View.VISIBLE);
                // Only unfinished books list the last chapter name. The badge and the read button
                // then depend on whether the month set has expired.
                if (bookItem.is_finished == 0) {
                    last_chapter_tv.setVisibility(View.VISIBLE);
                    last_chapter_tv.setText(bookItem.last_chpater_name);
                }
                // Expiry is checked only for a non-empty book_set_id. An expired set shows the
                // expired badge and hides the action text. Otherwise a white read button is shown.
                if (bookItem.book_set_id != null && bookItem.book_set_id.length() > 0) {
                    boolean monthBookExpired = LocalBookStore.isMonthBookSetExpired(context, bookItem.book_set_id);
                    if (monthBookExpired) {
                        free_time_tv.setVisibility(View.INVISIBLE);
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_expired_grid);
                    } else {
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year);
                        free_time_tv.setVisibility(View.VISIBLE);
                        free_time_tv.setText(R.string.book_shelf_read_alt);
                        free_time_tv.setTextColor(Color.WHITE);
                        free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_month_bg);
                    }
                } else {
                    state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year);
                    free_time_tv.setVisibility(View.VISIBLE);
                    free_time_tv.setText(R.string.book_shelf_read_alt);
                    free_time_tv.setTextColor(Color.WHITE);
                    download_book_icon.setVisibility(View.INVISIBLE);
                    free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_month_bg);
                }
            } else if (bookItem.book_status == 6) {
                //月度失效图书显示内容
                free_time_tv.setVisibility(View.GONE);
            } else if (bookItem.book_status == 7) {
                //过期的赠书需显示内容
                free_time_tv.setVisibility(View.GONE);
                // Status 7 hides the icon, the progress, shadow and badge images, and the action
                // text, and shows the book name in book_brief_tv instead.
                download_book_icon.setVisibility(View.GONE);
                book_brief_tv.setVisibility(View.VISIBLE);
                book_brief_tv.setText(bookItem.book_name);
                book_prog_iv.setVisibility(View.GONE);
                shadow_icon_iv.setVisibility(View.GONE);
                state_ic_iv.setVisibility(View.GONE);
            } else if (bookItem.book_status == 4) {
                //普通能显示的书架图书
                if (bookItem.is_finished == 0) {
                    last_chapter_tv.setVisibility(View.VISIBLE);
                    last_chapter_tv.setText(bookItem.last_chpater_name);
                }
                // For status 4 the badge is chosen in this order: expired month set, then finished
                // books (read button only if bought), then bought unfinished books, then
                // is_update.
                if (bookItem.book_set_id != null && bookItem.book_set_id.length() > 0
                        && LocalBookStore.isMonthBookSetExpired(context, bookItem.book_set_id)) {
                    state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_expired_grid);
                    free_time_tv.setVisibility(View.GONE);
                    download_book_icon.setVisibility(View.GONE);
                    state_ic_iv.setVisibility(View.VISIBLE);
                } else if (bookItem.is_finished == 1) {
                    // A book counts as bought only when download_type is 1 and a PurchaseRecord
                    // exists for its book_id.
                    if (bookItem.download_type == 1 && PurchaseRecord.existsForBook(context, bookItem.book_id)) {
                        //购买了，能够直接阅读
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year);
                        free_time_tv.setVisibility(View.VISIBLE);
                        free_time_tv.setText(R.string.book_shelf_read_alt);
                        free_time_tv.setTextColor(Color.WHITE);
                        state_ic_iv.setVisibility(View.VISIBLE);
                        download_book_icon.setVisibility(View.GONE);
                        free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_month_bg);
                    } else {
                        state_ic_iv.setVisibility(View.INVISIBLE);
                        free_time_tv.setVisibility(View.GONE);
                        download_book_icon.setVisibility(View.GONE);
                    }
                } else if (bookItem.download_type == 1 && PurchaseRecord.existsForBook(context, bookItem.book_id)) {
                    //购买了，能够直接阅读
                    state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_month_year);
                    free_time_tv.setVisibility(View.VISIBLE);
                    state_ic_iv.setVisibility(View.VISIBLE);
                    free_time_tv.setText(R.string.book_shelf_read_alt);
                    free_time_tv.setTextColor(Color.WHITE);
                    free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_month_bg);
                } else {
                    free_time_tv.setVisibility(View.VISIBLE);
                    state_ic_iv.setVisibility(View.VISIBLE);
                    // is_update 1 and 2 show update texts in a fixed text colour, and 3 shows a
                    // white free-update text. Any other value shows the normal badge with no
                    // action text or icon.
                    if (bookItem.is_update == 1) {
                        free_time_tv.setText(R.string.update_chapter);
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_update_chapter_grid);
                        free_time_tv.setTextColor(-13482931);
                        free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_setfree_bg);
                    } else if (bookItem.is_update == 2) {
                        free_time_tv.setText(R.string.update_ghost);
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_update_full_grid);
                        free_time_tv.setTextColor(-13482931);
                        free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_setfree_bg);
                    } else if (bookItem.is_update == 3) {
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_update_chapter_grid);
                        free_time_tv.setText(R.string.update_ghost_free);
                        free_time_tv.setTextColor(Color.WHITE);
                        free_time_tv.setBackgroundResource(R.drawable.shelf_read_button_book_setfree_bg);
                    } else {
                        state_ic_iv.setBackgroundResource(R.drawable.tag_shelf_nomal);
                        free_time_tv.setVisibility(View.GONE);
                        download_book_icon.setVisibility(View.GONE);
                    }
                }
            } else if (bookItem.book_status == 8) {
                // Status 8 hides the action text, the download icon, and the reading-progress and
                // shadow images. The badge stays invisible from the shelf defaults.
                free_time_tv.setVisibility(View.GONE);
                download_book_icon.setVisibility(View.GONE);
                book_prog_iv.setVisibility(View.GONE);
                shadow_icon_iv.setVisibility(View.GONE);
            }
        }

        // New listeners are bound on every call, so a recycled row reports its current index. The
        // icon and the action text both end in listener.onItemClick.
        download_book_icon.setOnClickListener(new ChapterPrimaryClickListener(
                this, index));
        free_time_tv.setOnClickListener(new ChapterSecondaryClickListener(
                this, index));
        Bitmap bitmap = BookCoverCache.getInstance(this.context).getCover(bookItem);
        // The cover is set last, from BookCoverCache, whatever the status.
        book_icon_iv.setImageBitmap(bitmap);
        return convertView;
    }
}
