/*
 * Drops repeated item clicks. An accepted click sets a false tag on the view and calls
 * doItemClick, and clicks that find the tag false are skipped. Every click, accepted or not, posts
 * a task that sets the tag back to true 400 ms later, so clicks within 400 ms of an accepted one
 * are ignored.
 */
package org.prinelix.relativity.widget;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

/**
 * @describe 防止多次点击
 * @ClassName NoRepeatOnItemClickListener
 */
public class NoRepeatOnItemClickListener implements AdapterView.OnItemClickListener {
	
	private static final Integer CLICK_TAG = -8889;

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (view.getTag(CLICK_TAG) == null || (boolean) view.getTag(CLICK_TAG)) {
			view.setTag(CLICK_TAG, false);
			doItemClick(parent, view, position, id);
		}
		new DefaultNoRepeatHandler(view).postDelayed();
	}
	
	/**
	 * Override point for subclasses, since onItemClick is final and calls this only for accepted
	 * clicks.
	 */
	public void doItemClick(AdapterView<?> parent, View view, int position, long id) {	}
	
	private static class DefaultNoRepeatHandler extends Handler {
		
		private View view;
		
		private static class DefaultNoRepeatRunner implements Runnable {
			
			private View view;
			
			public DefaultNoRepeatRunner(View view) {
				this.view = view;
			}
			
			@Override
			public void run() {
				view.setTag(CLICK_TAG, true);
			}
		}
		
		public DefaultNoRepeatHandler(View view) {
			this.view = view;
		}
		
		public void postDelayed() {
			postDelayed(new DefaultNoRepeatRunner(view), 400);
		}
	}
}
