/*
 * Lets the reader drag to a page within the chapter. While dragging, it shows the one-based page
 * against pageCntOfChapter; on release, it turns to the chosen page with the page-turn view. The
 * menu bar is always hidden first, and releases are ignored while the loading view is visible.
 */
package com.garnovex.book;

import android.view.View;
import android.widget.SeekBar;

import com.garnovex.book.activity.ReadContentActivity;

public final class ReadContentSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ReadContentActivity activity;
	
	public ReadContentSeekBarListener(ReadContentActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	
    	ReadContentActivity.log.trace("onProgressChanged, progress: " + progress);
    	
    	if(fromUser) {
    		// Progress is zero-based, so progress 4 in a 12-page chapter shows 5/12.
    		int value = progress + 1;
    		String str = value + "/" + activity.pageCntOfChapter;
    		activity.readedChapterInfo.setText(str);
    	}
    	
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    	
    	ReadContentActivity.log.trace("onStartTrackingTouch");
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    	
    	activity.hideMenuBar();
    	if(activity.loadingView.getVisibility() == View.VISIBLE) {
    		ReadContentActivity.log.warn("loading data,please wait");
    		return;
    	}
    	
    	int progress = seekBar.getProgress();
    	int current = activity.curPageIndexOfChapter;
    	ReadContentActivity.log.debug("onStopTrackingTouch, current: " + current + ", progress: " + progress);
    	// The new index is stored before any turn starts. An unchanged page matches neither branch
    	// below, so no turn happens.
    	activity.curPageIndexOfChapter = progress;
    	
    	// An adjacent page is a plain turn; any other page is a jump with prepared contents
    	if(current < progress) {
    		
    		if(current + 1 == progress) {
    			activity.dragTurnPageView.startBackwardTurn();
    		} else {
    			// For a jump, both page contents are captured before the turn starts and
    			// setCurrentPage runs after it, so the factory still reports the old page when
    			// currentViewContent is read.
    			activity.bJumpChapter = true;
    			activity.currentViewContent = activity.readBookFactory.getCurrentPageLines();
    	    	activity.nextViewContent = activity.readBookFactory.getPageLines(progress);
    			activity.dragTurnPageView.startBackwardTurn();
    			activity.readBookFactory.setCurrentPage(progress);
    	    	ReadContentActivity.log.info("turn to next page");
    		}
    	} else if(current > progress) {
    		
    		if(current == progress + 1) {
    			activity.dragTurnPageView.startForwardTurn();
    		} else {
    			// This mirrors the forward jump: contents are captured first, then the turn
    			// starts, then the factory moves to the chosen page.
    			activity.bJumpChapter = true;
    			activity.currentViewContent = activity.readBookFactory.getCurrentPageLines();
    	    	activity.nextViewContent = activity.readBookFactory.getPageLines(progress);
    			activity.dragTurnPageView.startForwardTurn();
    			activity.readBookFactory.setCurrentPage(progress);
    	    	ReadContentActivity.log.info("turn to previous page");
    		}
    	}
    	
    }
	
}
