/*
 * Reuses the page package's ItemsAdapter unchanged, under a fragment-package name.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;

import com.syravan.sadami.page.adapter.ItemsAdapter;

/**
 * Items as large rows: the page package's ItemsAdapter already draws them with ItemLargeView.
 */
public class ItemsLargeAdapter extends ItemsAdapter {

	public ItemsLargeAdapter(Context context) {
		super(context);
	}
}
