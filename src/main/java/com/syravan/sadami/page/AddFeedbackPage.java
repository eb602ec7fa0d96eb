/*
 * Feedback form for one order, submitted through a notification rather than a button. The receiver
 * added once the activity exists waits for ADD_FEEDBACK, checks the text length, and calls the
 * feedback RPC. On success it shows a toast, broadcasts FEEDBACK_ADDED and closes the page. The
 * header fragment gets the same order id.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.widget.EditText;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.provider.network.whp.FeedbackServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class AddFeedbackPage extends BackableHeaderPage
{
	private EditText	mContent;
	private String		orderId;

	public AddFeedbackPage(RFragmentActivity fragmentActivity, String orderId)
	{
		super(fragmentActivity);
		this.orderId = orderId;
	}

	@Override
	public int getResource()
	{
		return R.layout.add_feedback;
	}

	@Override
	protected void doPageCreateView()
	{
		// The receiver reads this field, so the view has to be looked up before any ADD_FEEDBACK
		// can arrive.
		mContent = (EditText) findViewById(R.id.add_feedback_content);
	}

	@Override
	protected void doPageActivityCreated()
	{
		addReceiver(new Receiver()
		{
			@Override
			public void handler(Notification message)
			{
				String content = mContent.getText().toString();

				// Length is counted in chars. Empty text or more than 500 chars only shows a toast
				// and sends no request; exactly 500 is accepted.
				if (content.length() == 0)
				{
					Toasts.show("请输入要反馈的内容");
				}
				else if (content.length() > 500)
				{
					Toasts.show("反馈内容最多允许500个字，请检查您的内容是否已超出");
				}
				else
				{
					RPC.addOrderFeedback(orderId, content, new FeedbackServiceTasks.AddOrderFeedbackTask.AddOrderFeedbackCallback()
					{
						@Override
						public void doSuccess(Void result)
						{
							Toasts.show("提交完毕");
							// The broadcast goes out before finish(), so pages listening for
							// FEEDBACK_ADDED learn of the new entry while this page closes.
							NotificationCenter.sendEmptyNotificationDelayed(NotificationType.FEEDBACK_ADDED, 0);
							finish();
						}
					});
				}
			}

			@Override
			public int getNotificationType()
			{
				return NotificationType.ADD_FEEDBACK;
			}
		});
	}

	/**
	 * Replaces the inherited header with one built from the order id as well as this page.
	 */
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments()
	{
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getAddFeedbackHeaderFragment(this,
			orderId)));
		return fragments;
	}

	@Override
	public String getTitle()
	{
		return "提交售后反馈";
	}

}
