/*
 * Registers a new account from a mobile number, a password and an SMS verification code. The
 * register button checks each field against the patterns in Constants and stops at the first
 * mismatch with a Bling shake and a toast. Otherwise it calls RPC.register with the button
 * disabled. The verify button requests a code for the entered mobile, and on success starts a
 * 60-second TimeCount that relabels and disables the button each second until it finishes. The
 * timer is shared state: doPageDestroy cancels it and clears it.
 */
package com.syravan.sadami.page;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syravan.sadami.Constants;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.WAP;
import com.syravan.sadami.effective.Bling;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.provider.network.whp.ValidCodeServiceTasks;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.wormhole.whp.WHP;

public class RegisterPage extends BackableHeaderPage {
	private View registerBtn;
	private EditText mobileText;
	private EditText passwordText;
	private EditText verifyText;
	private TextView verifyBtn;
	private View mProtocolBtn;
	/**
	 * 60000 ms in total with 1000 ms ticks, so the label counts down from about 60 seconds until
	 * onFinish restores the button.
	 */
	private TimeCount count = new TimeCount(60000, 1000);

	public RegisterPage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.register;
	}

	@Override
	protected void doPageCreateView() {
		registerBtn = findViewById(R.id.registerBtn);
		mobileText = (EditText) findViewById(R.id.regMobileText);
		passwordText = (EditText) findViewById(R.id.regPasswordText);
		verifyText = (EditText) findViewById(R.id.verifyText);
		verifyBtn = (TextView) findViewById(R.id.verifyBtn);
		mProtocolBtn = findViewById(R.id.protocolBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		registerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The checks run in the order mobile, password, code, and only the first failing
				// field is flashed and reported.
				if (!mobileText.getText().toString().matches(Constants.PATTERN_MOBILE)) {
					new Bling(mobileText).bling();
					Toasts.show("请输入11位手机号");
					return;
				}
				if (!passwordText.getText().toString()
						.matches(Constants.PATTERN_PASSWORD)) {
					new Bling(passwordText).bling();
					Toasts.show("请输入6~18位字母或数字密码");
					return;
				}
				if (!verifyText.getText().toString().matches(Constants.PATTERN_VERIFY_CODE)) {
					new Bling(verifyText).bling();
					Toasts.show("请输入6位数字验证码");
					return;
				}
				// Disabling the tapped button blocks repeat submissions until one of the callbacks
				// re-enables it.
				v.setEnabled(false);
				RPC.register(mobileText.getText().toString(), passwordText
						.getText().toString(), verifyText.getText().toString(),
						new UserServiceTasks.UserServiceRegisterTask.RegisterCallback() {

							@Override
							public void doSuccess(WAP.LocalUser result) {
								// On success the page returns to LoginPage, and the button is
								// re-enabled afterwards.
								PageSwitcher.back(LoginPage.class, 1);
								v.setEnabled(true);
							}

							@Override
							public void doException(TaskFailMessage message) {
								// The inherited handling runs first, then the button is re-enabled
								// so the user can retry.
								super.doException(message);
								v.setEnabled(true);
							}

						});
			}
		});

		// The button's original label is kept in its tag so that a failed send can put it back.
		verifyBtn.setTag(verifyBtn.getText());
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while the countdown runs, so taps in that window are
				// ignored here as well.
				if (!v.isEnabled())
					return;
				if (mobileText.getText().toString().matches(Constants.PATTERN_MOBILE)) {
					RPC.sendValidcodeRegister(mobileText.getText().toString(),
							new ValidCodeServiceTasks.ValidcodeCreateRegisterTask.SendValidcodeRegisterCallback() {

								@Override
								public void doSuccess(WHP.Void result) {
									// count is null once the page is destroyed, so a success that
									// arrives after destroy starts no timer.
									if (count != null)
										count.start();
								}

								@Override
								public void doException(TaskFailMessage message) {
									super.doException(message);
									// Restores the original label from the tag and re-enables the
									// button after a failed send.
									setVerifyText((String) verifyBtn.getTag(),
											true);
								}
							});
				} else {
					new Bling(mobileText).bling();
					Toasts.show("请输入11位手机号");
				}
			}
		});
		mProtocolBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher
						.toPage(PageFactory.getWebViewPage("示例平台注册协议",
								"http://m.vendor.example/protocol.htm"));
			}
		});
	}

	/**
	 * Drives the verify button label during the wait. Each tick shows whole seconds left through
	 * integer division, so 42500 ms remaining shows 42.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setVerifyText("获取验证码", true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			setVerifyText(millisUntilFinished / 1000 + "秒后重试", false);
		}
	}

	/**
	 * The label and the enabled state are always changed together, so the text matches whether the
	 * button can be tapped.
	 */
	private void setVerifyText(final String msg, final boolean enable) {
		verifyBtn.setText(msg);
		verifyBtn.setEnabled(enable);
	}

	@Override
	public String getTitle() {
		return "注册";
	}

	@Override
	protected void doPageDestroy() {
		// Cancelling stops any pending ticks. Setting the field to null makes the send-success
		// callback skip starting the timer.
		if (count != null) {
			count.cancel();
			count = null;
		}
	}
}
