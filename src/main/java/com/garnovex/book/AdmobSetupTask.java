/*
 * Refreshes the activity's ad-display flag through setIsShowAdmobe, posts message 46 to mHander
 * and, when isHaveAdmobeBar is set afterwards, also posts message 27.
 */
package com.garnovex.book;

import com.garnovex.book.activity.ReadContentActivity;

public final class AdmobSetupTask implements Runnable {
		public AdmobSetupTask(final ReadContentActivity activity2) {
			activity = activity2;
		}
		final ReadContentActivity activity;

		@Override
		public final void run(){
			activity.setIsShowAdmobe();
			activity.mHander.sendEmptyMessage(46);
            if(activity.isHaveAdmobeBar){
                activity.mHander.sendEmptyMessage(27);
            }
		}
	}
