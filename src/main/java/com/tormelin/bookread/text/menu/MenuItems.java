/*
 * Static helpers that build and update the items of the reader's bottom menu adapter.
 * buildBottomMenu makes one item per string in text_menu_bottom_item, pairing each with an icon
 * and a type by position, and inserts a listen item when listening is available. The other two
 * methods find one item by type, change it in place, and notify the adapter. Each method does
 * nothing when given a null adapter.
 */
package com.tormelin.bookread.text.menu;

import com.tormelin.commonlib.AppContext;
import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.ReadSettings;
import com.tormelin.bookread.text.TextMenuAdapter;
import com.tormelin.commonlib.common.ResourceExtractor;

import listen.ListenFeature;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {

	/**
	 * Evaluated once when the class loads, so later changes in resources or feature availability
	 * are not seen unless it is reassigned.
	 */
	public static boolean listenEnabled = ResourceExtractor.getBoolean2(R.bool.use_listener_book) && ListenFeature.isAvailable();

	/**
	 * 刷新日夜间item
	 * */
	public static void refreshDayNightItem(TextMenuAdapter adapter) {
		if (null == adapter) {
			return;
		}
		List<MenuItemData> items = adapter.getItems();
		for (MenuItemData item : items) {
			if (item.type == MenuItemData.ItemType.DAYANDNIGHT) {
				// 如果是日夜间切换
				item.title = (ReadSettings.getInstance()
						.isDayMode() ? AppContext.getContext().getString(R.string.night_mode)
						: AppContext.getContext().getString(R.string.day_mode));
				// Only the first matching item changes, and the adapter is notified even when none
				// matches.
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	public static void setListenItemEnabled(TextMenuAdapter adapter, boolean enabled) {
		if (null == adapter) {
			return;
		}
		List<MenuItemData> items = adapter.getItems();
		for (MenuItemData item : items) {
			if (item.type == MenuItemData.ItemType.LISTEN) {
				// 听书项
				item.enabled = enabled;
				// Sets the enabled flag on the first LISTEN item only.
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** 底部菜单项 */
	public static void buildBottomMenu(TextMenuAdapter adapter) {
		if (null == adapter) {
			return;
		}
		ArrayList<MenuItemData> items = new ArrayList<MenuItemData>();

		final Integer[] resid = new Integer[]{
				R.drawable.text_bottom_content,
				R.drawable.text_bottom_day_night,
				R.drawable.text_bottom_setting};
		// The string array may hold at most three entries, because resid and types are indexed by
		// position alongside it.
		String[] array = AppContext.getContext().getResources().getStringArray(R.array.text_menu_bottom_item);
		int resIndex = 0;
		int arrayIndex = 0;
		MenuItemData.ItemType[] types = {MenuItemData.ItemType.CONTENT, MenuItemData.ItemType.DAYANDNIGHT, MenuItemData.ItemType.SETTING};
		while (arrayIndex < array.length) {
			MenuItemData itemData = new MenuItemData();
			items.add(itemData);
			itemData.iconResId = resid[arrayIndex];
			itemData.title = array[arrayIndex];
			itemData.type = types[resIndex];
			arrayIndex ++;
			resIndex ++;
		}

		if (listenEnabled) {
			MenuItemData itemData = new MenuItemData();
			itemData.iconResId = R.drawable.read_listener_book_icon;
			itemData.title = ResourceExtractor.getString2(R.string.label_reader_book);
			itemData.type = MenuItemData.ItemType.LISTEN;
			// With three bottom entries the order becomes CONTENT, DAYANDNIGHT, LISTEN, SETTING.
			items.add(2, itemData);
		}

		// Replaces the adapter's whole item list with the new one.
		adapter.setItems(items);
	}
}
