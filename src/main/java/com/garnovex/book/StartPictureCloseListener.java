/*
 * Closes the start-picture screen when the view it is attached to is clicked, by calling finish on
 * the activity given at construction.
 */
package com.garnovex.book;

import android.view.View;

import com.garnovex.book.activity.StartPictureActivity;

/**
 * 点击后关闭启动图页面
 */
public final class StartPictureCloseListener implements View.OnClickListener
{

    public StartPictureCloseListener(StartPictureActivity startPictureActivity)
    {
        activity = startPictureActivity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.finish();
    }

    final StartPictureActivity activity;
}
