package com.garnovex.book.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.garnovex.book.BookDbUtils;
import com.garnovex.book.BookItem;
import com.garnovex.book.R;

import java.util.ArrayList;

/**
 * The small home-screen widget: shows the book last read. While it is on a home screen the
 * "is_have_widget" preference is set, and the readers then ask it to refresh when they stop.
 */
public class BookWidgetS extends AppWidgetProvider {
    public static final String ACTION_REFRESH = "com.garnovex.book.widget.action.REFLESH_WIDGET_UI";

    @Override
    public void onEnabled(Context context) {
        setHaveWidget(context, true);
    }

    @Override
    public void onDisabled(Context context) {
        setHaveWidget(context, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if (ACTION_REFRESH.equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, BookWidgetS.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.book_widget_view_small);
        // the books come newest time_stamp first, and the readers stamp the book on each pause
        ArrayList books = BookDbUtils.queryAllBookItems(context.getContentResolver());
        views.setTextViewText(R.id.widget_book_name, books != null && books.size() > 0
                ? ((BookItem) books.get(0)).book_name : "");
        manager.updateAppWidget(appWidgetIds, views);
    }

    private static void setHaveWidget(Context context, boolean have) {
        context.getSharedPreferences("serial_prefs", Context.MODE_PRIVATE).edit()
                .putBoolean("is_have_widget", have).commit();
    }
}
