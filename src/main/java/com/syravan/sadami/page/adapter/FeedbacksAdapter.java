/*
 * Lists feedback entries, showing each question and, when one exists, its answer. setData swaps in
 * the whole list and notifies the attached view, and every other method reads that one list by
 * position.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.FeedbackItemView;

import java.util.ArrayList;
import java.util.List;

public class FeedbacksAdapter extends BaseAdapter implements ListAdapter {
	
	private Context mContext;
	private List<SIP.Feedback> feedbacks = new ArrayList<SIP.Feedback>();
	
	public FeedbacksAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<SIP.Feedback> data) {
		// Clearing before adding makes the list hold exactly the new data rather than old plus
		// new.
		feedbacks.clear();
		feedbacks.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return feedbacks.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbacks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the feedback's own id.
		return feedbacks.get(position).getFeedbackId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItemView view;
		if (convertView != null) {
			view = (FeedbackItemView) convertView;
		} else {
			view = new FeedbackItemView(mContext);
		}

		SIP.Feedback feedback = feedbacks.get(position);
		view.getContentText().setText(feedback.getQuestion());
		
		// A null or empty answer hides the answer section entirely.
		if (feedback.getAnswer() == null || feedback.getAnswer().length() <= 0) {
			view.getAnswerLayout().setVisibility(View.GONE);
		} else {
			// Visibility is set back to VISIBLE explicitly because a recycled row may still have
			// its answer section hidden from an earlier entry.
			view.getAnswerLayout().setVisibility(View.VISIBLE);
			view.getAnswerText().setText(feedback.getAnswer());
		}
		
		return view;
	}
}
