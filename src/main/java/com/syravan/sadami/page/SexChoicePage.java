/*
 * Lets the user set their sex to male or female, or cancel. Each choice calls RPC.updateUserInfo
 * with only the sex argument set and every other argument null. On success it shows a toast and
 * finishes the page. Cancel sends no request and goes back through PageSwitcher.
 */
package com.syravan.sadami.page;

import android.view.View;

import com.syravan.sadami.MPage;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.WAP;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class SexChoicePage extends MPage{
	private View mMale;
	private View mFemale;
	private View mCancel;
	public SexChoicePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.sex_choice;
	}

	@Override
	protected void doPageCreateView() {
		mMale = findViewById(R.id.sex_choice_male);
		mFemale = findViewById(R.id.sex_choice_female);
		mCancel = findViewById(R.id.btn_cancel);
	}

	@Override
	protected void doPageActivityCreated() {
		mMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every other argument is null, and the sex value is the only difference from the
				// female handler.
				RPC.updateUserInfo(null, SIP.Sex.MALE, null, null, null, new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback(){
					@Override
					public void doSuccess(WAP.LocalUser result) {
						Toasts.show("修改成功");
						// The call is qualified with SexChoicePage.this because it sits inside an
						// anonymous callback. On failure nothing here finishes the page.
						SexChoicePage.this.finish();
					}
				});
			}
		});
		mFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RPC.updateUserInfo(null, SIP.Sex.FEMALE, null, null, null, new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback(){
					@Override
					public void doSuccess(WAP.LocalUser result) {
						Toasts.show("修改成功");
						SexChoicePage.this.finish();
					}
				});
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No update request is sent when cancelling.
				PageSwitcher.back();
			}
		});
	}

	@Override
	public String getTitle() {
		return "选择性别";
	}

}
