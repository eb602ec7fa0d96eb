/*
 * Offers three ways to choose a profile picture: take a photo with the app's CameraActivity, pick
 * one image through an in-app multiple-pick action, or go back. Each choice starts an activity
 * with its own request code, 1 for the camera and 2 for the picker. doActivityResult uses that
 * code to decide how to shape the returned extras before finishing with them.
 */
package com.syravan.sadami.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.syravan.sadami.MPage;
import com.syravan.sadami.R;
import com.syravan.sadami.plugins.camera.CameraActivity;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;

public class PhotoChoicePage extends MPage {
	private View mPick;
	private View mTake;
	private View mCancel;

	public PhotoChoicePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.photo_choice;
	}

	@Override
	protected void doPageCreateView() {
		mPick = findViewById(R.id.photo_choice_pick);
		mTake = findViewById(R.id.photo_choice_take);
		mCancel = findViewById(R.id.btn_cancel);
	}

	@Override
	protected void doPageActivityCreated() {
		mTake.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CameraActivity.class);
				// Request code 1 marks a camera result in doActivityResult.
				startActivityFromFragment(intent, 1);
			}
		});
		mPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is limited to this app's package and to one item, and request code 2
				// marks its result.
				Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
				i.putExtra("MAX_SELECT_ITEMS", 1);
				i.setPackage(getActivity().getPackageName());
				startActivityForResult(i, 2);
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.back();
			}
		});
	}
	

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with no intent or no extras returns early, and the page then stays open without
		// finishing.
		if (data == null)
			return;
		Bundle bundle = data.getExtras();
		if (bundle == null)
			return;
		if (requestCode == 1) {
			// The camera result carries a Uri under "data". Its path is added to the same extras
			// as a one-element "all_path" array, and those extras are handed back through finish.
			Uri uri = (Uri) bundle.get("data");
			String[] all_path = { uri.getPath() };
			bundle.putStringArray("all_path", all_path);
			finish(bundle);
		} else if (requestCode == 2) {
			// Picker extras are passed back unchanged.
			finish(bundle);
		}
	}
	
	@Override
	public String getTitle() {
		return "选择头像";
	}

}
