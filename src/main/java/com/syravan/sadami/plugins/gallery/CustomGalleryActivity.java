package com.syravan.sadami.plugins.gallery;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syravan.sadami.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker for {@link Action#ACTION_MULTIPLE_PICK}: a grid of the device's images, newest
 * first, of which up to the int extra MAX_SELECT_ITEMS (default 1) can be chosen. Done returns the
 * chosen files' paths as the String[] extra "all_path"; done with none chosen, or back, returns
 * no data.
 */
public class CustomGalleryActivity extends Activity {
	private int maxSelectItems;
	private List<CustomGallery> galleries;
	private GalleryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);
		maxSelectItems = getIntent().getIntExtra("MAX_SELECT_ITEMS", 1);
		galleries = loadImages();
		adapter = new GalleryAdapter();

		GridView grid = (GridView) findViewById(R.id.gallery_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(galleries.get(position));
			}
		});
		findViewById(R.id.gallery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.gallery_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] paths = getSelectedPaths();
				if (paths.length > 0) {
					setResult(RESULT_OK, new Intent().putExtra("all_path", paths));
				}
				finish();
			}
		});
	}

	/**
	 * Past the limit a further image is refused with a toast.
	 */
	private void toggle(CustomGallery gallery) {
		if (!gallery.isSeleted && getSelectedPaths().length >= maxSelectItems) {
			Toast.makeText(this, "最多选择" + maxSelectItems + "张", Toast.LENGTH_SHORT).show();
			return;
		}
		gallery.isSeleted = !gallery.isSeleted;
		adapter.notifyDataSetChanged();
	}

	private String[] getSelectedPaths() {
		List<String> paths = new ArrayList<String>();
		for (CustomGallery gallery : galleries) {
			if (gallery.isSeleted)
				paths.add(gallery.sdcardPath);
		}
		return paths.toArray(new String[paths.size()]);
	}

	private List<CustomGallery> loadImages() {
		List<CustomGallery> list = new ArrayList<CustomGallery>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null)
			return list;
		while (cursor.moveToNext()) {
			CustomGallery gallery = new CustomGallery();
			gallery.sdcardPath = cursor.getString(0);
			list.add(gallery);
		}
		cursor.close();
		return list;
	}

	private class GalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return galleries.size();
		}

		@Override
		public Object getItem(int position) {
			return galleries.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.custom_gallery_item, parent, false);
			}
			CustomGallery gallery = galleries.get(position);
			ImageLoader.getInstance().displayImage("file://" + gallery.sdcardPath,
					(ImageView) convertView.findViewById(R.id.gallery_item_image));
			((CheckBox) convertView.findViewById(R.id.gallery_item_check)).setChecked(gallery.isSeleted);
			return convertView;
		}
	}
}
