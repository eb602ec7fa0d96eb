/*
 * Sets a new password once the user enters a 6-digit code sent by
 * RPC.sendValidcodeForModifyPassword. The verify button's first label is kept in its tag. After a
 * code is sent, the TimeCount timer disables the button and counts down for 60 seconds, then puts
 * the label back; a failed send also puts it back. The reset button checks the code, then the
 * password format, before calling RPC.modifyPassword, and on success it opens the login page.
 * doPageDestroy cancels the timer and sets it to null, which is why each use of count checks for
 * null first.
 */
package com.syravan.sadami.page;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syravan.sadami.Constants;
import com.syravan.sadami.PageFactory;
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

public class ModifyPasswordPage extends BackableHeaderPage {
	
	/**
	 * Runs for 60000 ms and ticks every 1000 ms; the same instance is started again on each
	 * successful send.
	 */
	private TimeCount count = new TimeCount(60000, 1000);
	
	private View resetBtn;
	private EditText passwordText;
	private EditText verifyText;
	private TextView verifyBtn;

	public ModifyPasswordPage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.modify_password;
	}

	@Override
	protected void doPageCreateView() {
		resetBtn = findViewById(R.id.resetBtn);
		passwordText = (EditText)findViewById(R.id.regPasswordText);
		verifyText = (EditText)findViewById(R.id.verifyText);
		verifyBtn = (TextView) findViewById(R.id.verifyBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The code is checked before the password, so only the first invalid field is
				// flagged and announced.
				if (!verifyText.getText().toString().matches(Constants.PATTERN_VERIFY_CODE)) {
					new Bling(verifyText).bling();
					Toasts.show("请输入6位数字验证码");
				} else if (!passwordText.getText().toString().matches(Constants.PATTERN_PASSWORD)) {
					new Bling(passwordText).bling();
					Toasts.show("请输入6-18位字母或数字密码");
				} else {
					// The button stays disabled while the request is pending; only the failure
					// path turns it back on.
					v.setEnabled(false);
					RPC.modifyPassword(passwordText.getText().toString(), verifyText.getText().toString(), 
							new UserServiceTasks.ModifyPasswordTask.ModifyPasswordCallback() {
						@Override
						public void doSuccess(Void result) {
							Toasts.show("重置成功");
							PageSwitcher.toPage(PageFactory.getLoginPage());
							// On success the button stays disabled, since the flow moves on to the
							// login page.
							v.setEnabled(false);
						}
						@Override
						public void doException(TaskFailMessage message) {
							super.doException(message);
							v.setEnabled(true);
						}
					});
				}
			}
		});
		// Keeps the starting label so onFinish and the send-failure path can restore it after the
		// countdown text replaced it.
		verifyBtn.setTag(verifyBtn.getText());
		verifyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is not disabled here; it is only disabled by the timer's first tick,
				// which needs a successful send.
				RPC.sendValidcodeForModifyPassword(new ValidCodeServiceTasks.ForModifyPasswordTask.ForModifyPasswordCallback() {
					@Override
					public void doSuccess(WHP.Void result) {
						// count is null once the page is destroyed, so a reply that comes after
						// destruction starts no timer.
						if (count != null)
							count.start();
					}
					
					@Override
					public void doException(TaskFailMessage message) {
						super.doException(message);
						verifyBtn.setText((String) verifyBtn.getTag());
						verifyBtn.setEnabled(true);
					}
				});
			}
		});
	}

	@Override
	public String getTitle() {
		return "重置密码";
	}

	@Override
	protected void doPageDestroy() {
		if (count != null) {
			count.cancel();
			count = null;
		}
	}

	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Puts back the label saved in the tag and makes the button usable again once the 60
            // seconds run out.
            verifyBtn.setText((String) verifyBtn.getTag());
            verifyBtn.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verifyBtn.setEnabled(false);
            // Integer division drops the fraction, so 42500 ms left shows as 42 seconds.
            verifyBtn.setText(millisUntilFinished / 1000 + "秒后重试");
        }
    }
	
}
