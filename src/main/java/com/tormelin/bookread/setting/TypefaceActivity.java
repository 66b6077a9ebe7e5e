/*
 * Shows the font choices in a grid backed by a FontAdapter. onCreate gives the adapter an empty
 * list. Each onResume first lets FontManager reset an invalid font, then rebuilds the list from
 * FontManager's font list and from .ttf files in the readable font directory, merged with
 * FontManager's default options. A result for request code 1110 rebuilds the list the same way.
 * saveFontStyle stores one style under both the day and the night key and notifies ReadSettings.
 */
package com.tormelin.bookread.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.color.FontEntity;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.bookread.util.ChineseConverter;
import com.tormelin.bookread.util.ReaderUtils;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.storage.StorageUtils;
import com.tormelin.commonlib.utils.LogUtils;
import prefs.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TypefaceActivity extends Activity {
	private GridView fontGrid = null;
	private FontAdapter fontAdapter = null; // 字体列表适配器
	private NavigationBar navigationBar;
	private ArrayList<FontOption> fontList;
	private boolean fontsLoaded;

	/**
	 * Re-attaches the adapter; with a custom color scheme name it scrolls to the last grid item.
	 */
	private void updateGridAdapter() {
		if (this.fontGrid == null) {
			return;
		}
		this.fontGrid.setAdapter(this.fontAdapter);
		if (this.fontAdapter != null) {
			this.fontAdapter.notifyDataSetChanged();
			if (ReaderUtils.isCustomColorName(ReadSettings.getInstance().getColorSchemeName())) {
				this.fontGrid.setSelection(fontAdapter.getCount() - 1);
			}
		}
	}

	private void initViews() {
		// 标题
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.font));

		fontGrid = (GridView) findViewById(R.id.scheme_font);
	}

	/**
	 * A default font matches a given font by exact name or by equal simplified-Chinese forms. On a
	 * match the default is dropped and the given font is marked downloaded. Remaining defaults are
	 * marked local and downloaded, and the result lists them first, then every given font. For
	 * example, defaults [A, B] and given [B] give [A, B]. Null input returns an empty list.
	 */
	private ArrayList<FontOption> mergeFonts(ArrayList<FontOption> mFont) {
		ArrayList<FontOption> defaultFonts = loadDefaultFonts();
		ArrayList<FontOption> lclall = new ArrayList<FontOption>();
		ArrayList<FontOption> lclonl = new ArrayList<FontOption>();

		if (mFont == null)
			return lclonl;

		for (int i = 0; i < mFont.size(); i++) {
			for (int j = 0; j < defaultFonts.size(); j++) {
				if ((defaultFonts.get(j).name.equals(
						mFont.get(i).name))
						|| ChineseConverter
								.getInstance()
								.convertToSimplified(
										(defaultFonts.get(j).name))
								.equals(ChineseConverter.getInstance()
										.convertToSimplified(
												(mFont.get(i).name)))) {
					lclall.add(defaultFonts.get(j));
					mFont.get(i).downloaded = true;
					mFont.get(i).downloadState = -1;
				}
			}
		}
		// lclall holds the same objects taken from defaultFonts, so removeAll drops exactly the
		// matched defaults.
		defaultFonts.removeAll(lclall);
		if (defaultFonts.size() > 0) {

			for (int i = 0; i < defaultFonts.size(); i++) {
				defaultFonts.get(i).downloaded = true;
				defaultFonts.get(i).source = "local";
				defaultFonts.get(i).downloadState = -1;
			}
		}
		lclonl.addAll(defaultFonts);
		lclonl.addAll(mFont);
		return lclonl;
	}

	public void refreshFontList() {
		if (fontAdapter != null) {
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}
	}

	public void updateLocalFonts(ArrayList<FontOption> mlocalUpdata) {
		if (fontAdapter != null) {
			fontAdapter.setFonts(mlocalUpdata);
			fontAdapter.notifyDataSetChanged();
			fontGrid.invalidate();
		}

	}

	/**
	 * Mode 0 is MODE_PRIVATE. commit writes synchronously, so the new style is stored before
	 * ReadSettings is notified.
	 */
	public void saveFontStyle(String fontStyle, boolean isRefash) {
		SharedPreferences font_share = AppPreferences.INSTANCE.getSharedPreferences("font",
				0);
		SharedPreferences.Editor editor = font_share.edit();

		editor.putString("fontStyleDayMode", fontStyle);
		editor.putString("fontStyleNightMode", fontStyle);

		editor.commit();
		ReadSettings.getInstance().notifyFontChanged(isRefash);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_font_type);
		initViews();
		initListeners();
		initData();
	}

	/**
	 * A failure while releasing the adapter is logged, not rethrown, so destruction still
	 * completes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(fontAdapter!=null){
			try {
				fontAdapter.release();
			} catch (Exception e) {
				LogUtils.logException(e);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		FontManager.resetFontIfInvalid();
		reloadFonts();
	}

	private ArrayList<FontOption> loadDefaultFonts() {
		return FontManager.getFontOptions();
	}
	
	private void initListeners() {
	}

	private void initData() {
		fontList = new ArrayList<FontOption>();
		fontAdapter = new FontAdapter(this, fontList);
		updateGridAdapter();
	}

	/**
	 * The default font, then each font in the local font store (the font folder that downloads and
	 * the app's asset fonts are copied to) that loads.
	 */
	private void reloadFonts() {
		ArrayList<FontOption> fonts = new ArrayList<FontOption>();
		ArrayList<String> names = new ArrayList<String>();
		// Names from FontManager come first; files found on disk are appended only if their name
		// is not already listed.
		for (FontEntity entity : FontManager.fetchFontList(Integer.MAX_VALUE, false)) {
			names.add(entity.getName());
		}
		String fontPath = StorageUtils.getReadablePath(FontManager.fontDirPath);
		// A missing readable path or an unlistable directory yields null, and then only
		// FontManager's names are used.
		File[] files = fontPath == null ? null : new File(fontPath).listFiles();
		if (files != null) {
			// Sorting by path gives a stable order for the appended file names.
			Arrays.sort(files);
			for (File file : files) {
				// Strips a trailing .ttf in any letter case, so "Song.TTF" becomes "Song". The
				// name is added only if FontManager reports it downloaded.
				String name = file.getName().replaceAll("(?i)\\.ttf$", "");
				if (!names.contains(name) && FontManager.isFontDownloaded(name)) {
					names.add(name);
				}
			}
		}
		for (String name : names) {
			FontOption font = new FontOption();
			font.name = name;
			font.downloaded = true;
			font.downloadState = -1;
			font.source = "local";
			fonts.add(font);
		}
		// The merged list replaces the adapter's contents; before this runs the grid stays empty.
		fontList = mergeFonts(fonts);
		updateLocalFonts(fontList);
		fontsLoaded = true;
	}
	

	public FontAdapter getAdapter() {
		return fontAdapter;
	}
	
	/**
	 * Always reports no pending changes.
	 */
	public boolean hasPendingChanges() {
		return false;
	}

	public void onFontPicked() {
		notifyFontPicked();
	}

	public void notifyFontPicked() {
		reloadFonts();
	}

	/**
	 * Only request code 1110 is handled; it rebuilds the list so a newly chosen font shows up.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1110:
			onFontPicked();
			break;
		}
	}

	/**
	 * Back finishes the screen, but false is returned for every key, so the event is still
	 * reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
