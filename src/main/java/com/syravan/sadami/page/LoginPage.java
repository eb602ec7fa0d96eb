/*
 * Takes a mobile number and password, checks them against the Constants patterns, and sends them
 * through RPC.login. On success it navigates back through PageSwitcher relative to LoginPage.
 * Separate links open the forget-password and register pages, and a login-specific back header
 * fills the header slot. doPageCreateView must bind the views before doPageActivityCreated
 * attaches the click handlers.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.EditText;

import com.syravan.sadami.Constants;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.WAP;
import com.syravan.sadami.effective.Bling;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Contexts;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;
import org.prinelix.relativity.task.TaskFailMessage;

public class LoginPage extends BackableHeaderPage {
	
	private EditText mobileText;
	private EditText passwordText;
	private View loginBtn;
	private View resetpwdText;
	private View registerText;

	public LoginPage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
		setFlag(Contexts.PageFlag.ONESTEPBACK);
	}

	@Override
	public int getResource() {
		return R.layout.login;
	}

	@Override
	protected void doPageCreateView() {
		loginBtn = findViewById(R.id.loginBtn);
		mobileText = (EditText)findViewById(R.id.mobileText);
		passwordText = (EditText)findViewById(R.id.passwordText);
		resetpwdText = findViewById(R.id.resetpwdText);
		registerText = findViewById(R.id.registerText);
	}

	@Override
	protected void doPageActivityCreated() {
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The mobile number is checked first, so when both fields are invalid only the
				// mobile field gets the Bling effect and the 11-digit-number toast.
				if (!mobileText.getText().toString().matches(Constants.PATTERN_MOBILE)) {
					new Bling(mobileText).bling();
					Toasts.show("请输入11位手机号");
				} else if (!passwordText.getText().toString().matches(Constants.PATTERN_PASSWORD)) {
					new Bling(passwordText).bling();
					Toasts.show("请输入6-18位字母或数字密码");
				} else {
					// The button stays disabled while the request is pending so repeated taps
					// cannot send duplicate logins; each callback turns it back on.
					v.setEnabled(false);
					RPC.login(mobileText.getText().toString(),
							passwordText.getText().toString(),
							new UserServiceTasks.UserServiceLoginTask.LoginCallback() {
						@Override
						public void doSuccess(WAP.LocalUser result) {
							PageSwitcher.back(LoginPage.class, 1);
							v.setEnabled(true);
						}

						@Override
						public void doException(TaskFailMessage message) {
							// The default failure handling runs first, then the button is
							// re-enabled so the user can retry.
							super.doException(message);
							v.setEnabled(true);
						}
					});
				}
			}
		});
		resetpwdText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both links only open another page; they do not read or clear the typed fields.
				PageSwitcher.toPage(PageFactory.getForgetPasswordPage());
			}
		});
		registerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getRegisterPage());
			}
		});
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableLoginHeaderFragment(this)));
		return fragments;
	}

	@Override
	public String getTitle() {
		return "登录";
	}

}
