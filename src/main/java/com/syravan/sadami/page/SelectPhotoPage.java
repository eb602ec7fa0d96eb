/*
 * Lets the user take a photo with the system camera or pick up to maxSelectedItems images through
 * an in-app multiple-pick action, then finishes with the result extras. The page itself listens to
 * all three buttons and switches on the view id. Results are matched by request code. Code 1 is
 * the camera: its bitmap is saved through Mirrors and reported as a one-element path array. Code 2
 * is the picker, whose extras are passed through. Both add the position given at construction.
 */
package com.syravan.sadami.page;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.syravan.sadami.MPage;
import com.syravan.sadami.R;

import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.storage.Mirrors;

public class SelectPhotoPage extends MPage implements View.OnClickListener {
	private Button btn_pick_photo;
	private Button btn_take_photo;
	private Button btn_cancel;
	private int maxSelectedItems;
	/**
	 * Echoed back under "position" in every delivered result; it is -1 when the two-argument
	 * constructor is used.
	 */
	private int position;

	public SelectPhotoPage(RFragmentActivity activity, int maxSelectedItems) {
		// Delegates with position -1.
		this(activity, maxSelectedItems, -1);
	}

	public SelectPhotoPage(RFragmentActivity activity, int maxSelectedItems,
			int position) {
		super(activity);
		this.maxSelectedItems = maxSelectedItems;
		this.position = position;
	}

	@Override
	protected void doPageCreateView() {
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void doPageActivityCreated() {
		btn_cancel.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
	}

	@Override
	public void doActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null)
			return;
		Bundle bundle = data.getExtras();
		if (bundle == null)
			return;
		if (requestCode == 1) {
			// The camera returns a bitmap under "data". Mirrors.save stores it, and the path of
			// the returned Uri becomes the only entry of "all_path".
			Bitmap bitmap = (Bitmap) bundle.get("data");		
			Uri uri = Mirrors.save(bitmap);
			String[] all_path = { uri.getPath() };
			bundle.putStringArray("all_path", all_path);
			bundle.putInt("position", position);
			finish(bundle);
		} else if (requestCode == 2) {
			bundle.putInt("position", position);
			finish(bundle);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}

	@Override
	public int getResource() {
		return R.layout.select_photo;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_take_photo:
			try {
				// If starting the camera throws, the stack trace is printed and the page stays
				// open.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_pick_photo:
			try {
				Intent i = new Intent("luminous.ACTION_MULTIPLE_PICK");
				i.putExtra("MAX_SELECT_ITEMS", maxSelectedItems);
				i.setPackage(getActivity().getPackageName());
				// The picker intent is restricted to this app's package. If no activity handles
				// it, the exception is swallowed and nothing happens.
				startActivityForResult(i, 2);
			} catch (ActivityNotFoundException e) {
			}
			break;
		default:
			break;
		}

	}
}
