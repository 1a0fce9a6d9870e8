/*
 * Uses the content provider's creation at app start to run IFAAManager.IFAAInit. query, getType
 * and insert return null, and delete and update return 0, so no data is served.
 */
package com.valmeza.ifaa;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class IFAAProvider extends ContentProvider {

	@SuppressLint("StaticFieldLeak")
	static Context appContext;

	@Override
	public boolean onCreate() {
		// The context is kept in a static field so the background thread and later code can reach
		// it.
		appContext = getContext();
		// Initialisation runs on a new thread so onCreate returns at once. isInit may therefore
		// still be false when other code first calls IFAAManager.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IFAAManager.IFAAInit(appContext);
			}
		}).start();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
