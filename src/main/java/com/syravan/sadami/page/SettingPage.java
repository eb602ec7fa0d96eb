/*
 * Shows the settings list and a logout button. Row taps are dispatched by position. Row 0 opens
 * password change when logged in, or the login page otherwise. Row 1 clears the image loader's
 * disk cache, row 2 opens the user agreement in a web page, and every later row opens the about
 * page. The logout button is visible only when the session is logged in; it calls RPC.logout and
 * goes back on success.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.WAP;
import com.syravan.sadami.page.adapter.SettingAdapter;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.storage.Session;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class SettingPage extends BackableHeaderPage{
	private ListView mListView;
	private View mLogoutView;
	public SettingPage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.setting;
	}

	@Override
	protected void doPageCreateView() {
		mListView = (ListView) findViewById(R.id.setting);
		mLogoutView = findViewById(R.id.logoutBtn);
	}

	@Override
	protected void doPageActivityCreated() {
		mListView.setAdapter(new SettingAdapter(getActivity()));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The branches follow SettingAdapter's row order, and any position above 2 falls
				// through to the about page.
				if(position == 0){
					if(Session.isLogined())
						PageSwitcher.toPage(PageFactory.getModifyPasswordPage());
					else
						PageSwitcher.toPage(PageFactory.getLoginPage());
				} else if(position == 1) {
					// Only the disk cache of the shared ImageLoader is cleared, and the toast is
					// shown as soon as that call returns.
					ImageLoader.getInstance().clearDiskCache();
					Toasts.show("清理完毕");
				}else if(position == 2){
					PageSwitcher.toPage(PageFactory.getWebViewPage("用户协议",
							"http://m.vendor.example/protocol.htm"));
				} else {
					PageSwitcher.toPage(PageFactory.getWebViewPage("关于示例",
							"http://m.vendor.example/about.htm"));
				}
			}
		});
		// Visibility is decided once, in doPageActivityCreated, from the login state at that
		// moment.
		if(Session.isLogined()) {
			mLogoutView.setVisibility(View.VISIBLE);
		} else {
			mLogoutView.setVisibility(View.GONE);
		}
		mLogoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No failure handler is overridden here, so on failure this code does not leave
				// the page.
				RPC.logout(new UserServiceTasks.UserServiceLogoutTask.LogoutCallback(){
					@Override
					public void doSuccess(WAP.LocalUser user) {
						PageSwitcher.back();
					}
				});
			}
		});
	}
	
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header,FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}

	@Override
	public String getTitle() {
		return "设置";
	}

}
