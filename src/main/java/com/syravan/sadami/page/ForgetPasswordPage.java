/*
 * Checks the mobile, code and new password fields in turn, shaking and toasting the first one that
 * fails, then sends the reset through RPC. A separate button asks for the code. Once the code is
 * sent, TimeCount relabels that button and keeps it disabled for a minute. The button's tag holds
 * its original label, which comes back when the timer ends or the request fails. doPageDestroy
 * cancels the timer and drops it, which is why every use of count checks for null.
 */
package com.syravan.sadami.page;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syravan.sadami.Constants;
import com.syravan.sadami.R;
import com.syravan.sadami.effective.Bling;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.provider.network.whp.ValidCodeServiceTasks;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.wormhole.whp.WHP;

/**
 * Resets a forgotten password with a code sent to the mobile, then returns to the login page.
 */
public class ForgetPasswordPage extends BackableHeaderPage {
	private View resetBtn;
	private EditText mobileText;
	private EditText passwordText;
	private EditText verifyText;
	private TextView verifyBtn;
	/**
	 * A 60-second countdown that ticks once a second, started after a code is sent and cancelled
	 * when the page is destroyed.
	 */
	private TimeCount count = new TimeCount(60000, 1000);

	public ForgetPasswordPage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.forget_password;
	}

	@Override
	protected void doPageCreateView() {
		resetBtn = findViewById(R.id.resetBtn);
		mobileText = (EditText) findViewById(R.id.regMobileText);
		passwordText = (EditText) findViewById(R.id.regPasswordText);
		verifyText = (EditText) findViewById(R.id.verifyText);
		verifyBtn = (TextView) findViewById(R.id.verifyBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The checks stop at the first failure, so one tap shakes only one field.
				if (!mobileText.getText().toString().matches(Constants.PATTERN_MOBILE)) {
					new Bling(mobileText).bling();
					Toasts.show("请输入11位手机号");
				} else if (!verifyText.getText().toString().matches(Constants.PATTERN_VERIFY_CODE)) {
					new Bling(verifyText).bling();
					Toasts.show("请输入6位数字验证码");
				} else if (!passwordText.getText().toString().matches(Constants.PATTERN_PASSWORD)) {
					new Bling(passwordText).bling();
					Toasts.show("请输入6-18位字母或数字密码");
				} else {
					// Disabled while the request runs so a second tap cannot send another reset;
					// both callbacks enable it again.
					v.setEnabled(false);
					RPC.forgetPassword(mobileText.getText().toString(), passwordText.getText().toString(),
							verifyText.getText().toString(),
							new UserServiceTasks.ForgetPasswordTask.ForgetPasswordCallback() {
								@Override
								public void doSuccess(Void result) {
									Toasts.show("重置成功");
									PageSwitcher.back();
									v.setEnabled(true);
								}

								@Override
								public void doException(TaskFailMessage message) {
									// super keeps the callback's default failure handling before
									// the button is enabled again.
									super.doException(message);
									v.setEnabled(true);
								}
							});
				}
			}
		});

		// The tag keeps the initial label so that the countdown's end or a failed send restores it.
		verifyBtn.setTag(verifyBtn.getText());
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown disables the button through setVerifyText, and a disabled button
				// ends the click here.
				if (!v.isEnabled())
					return;
				// A code is requested only for a well-formed mobile, and the countdown starts only
				// once the server accepts the request.
				if (mobileText.getText().toString().matches(Constants.PATTERN_MOBILE)) {
					RPC.sendValidcodeForForgetPassword(mobileText.getText().toString(),
							new ValidCodeServiceTasks.ForForgetPasswordTask.ForForgetPasswordCallback() {
								@Override
								public void doSuccess(WHP.Void result) {
									// count is null once the page is destroyed, so a reply that
									// arrives after that starts nothing.
									if (count != null)
										count.start();
								}

								@Override
								public void doException(TaskFailMessage message) {
									super.doException(message);
									// Puts back the stored label and enables the button so the
									// user can ask again.
									setVerifyText((String) verifyBtn.getTag(), true);
								}
							});
				} else {
					new Bling(mobileText).bling();
					Toasts.show("请输入11位手机号");
				}
			}
		});
	}

	/**
	 * An inner class, so it reaches the page's verifyBtn and setVerifyText.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label that was stored in the tag before any countdown and makes the
			// button clickable again.
			setVerifyText((String) verifyBtn.getTag(), true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated; for example 42 700 ms left reads 42, and the
			// button stays disabled.
			setVerifyText(millisUntilFinished / 1000 + "秒后重试", false);
		}
	}

	/**
	 * Label and enabled state always change together, so a countdown label never sits on a
	 * clickable button.
	 */
	private void setVerifyText(final String msg, final boolean enable) {
		verifyBtn.setText(msg);
		verifyBtn.setEnabled(enable);
	}

	@Override
	public String getTitle() {
		return "找回密码";
	}

	@Override
	protected void doPageDestroy() {
		// cancel stops further ticks and onFinish, and the null makes any late code reply skip
		// start.
		if (count != null) {
			count.cancel();
			count = null;
		}
	}
}
