/*
 * Builds the share and login panels of platform buttons and adds them to a caller's ViewGroup.
 * configSharedView and configAuthView pick a layout. createItems turns platform ids into ShareItem
 * entries, keeping only those the injected SocialApi reports as supported, and gives each an icon
 * and a title. The grid layout shows the items through a GridView, while the scroll layout
 * inflates each one via ShareItemAdapter into a LinearLayout. Both layouts pass a tap to
 * ShareActionHandler.onPlatformClick with the item's platform id. Both show the tip view only when
 * a copy-link item is present.
 */
package com.tormelin.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import prefs.AppPreferences;

public class ShareViewImpl implements ShareViewApi {
    /**
     * 所有的支持分享的平台, 确保顺序
     */
    private static final int [] ALL_SHARE_MEDIAS = new int[]{
            3,   // WeChat
            1,   // QQ
            901, // Facebook
            903, // Twitter
            99,  // Huawei
            905  // Google
    };

    /**
     * Decides which platforms appear: isSupportShare filters share panels and isSupportAuth
     * filters login panels.
     */
    SocialApi socialApi;

    public ShareViewImpl(SocialApi socialApi) {
        this.socialApi = socialApi;
    }

    /**
     * When hasCopyItem is set the item gets no background and white text; otherwise it gets the
     * shareboard background and gray text.
     */
    private ShareItem create(int platformId, boolean hasCopyItem) {
        ShareItem shareItem = new ShareItem();
        shareItem.backgroundRes = hasCopyItem ? 0 : R.drawable.shareboard_item_background;
        shareItem.platform = platformId;
        shareItem.textColorRes = hasCopyItem ? R.color.share_text_white : R.color.share_text_gray;
        return shareItem;
    }

    /**
     * Rounds to the nearest pixel; at density 2.625, 13dp gives 34.125 + 0.5 = 34.625, which
     * truncates to 34.
     */
    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Looks for platform id 1001 among the items; a null list counts as having none.
     */
    private boolean hasCopy(List<ShareItem> list) {
        if (list != null) {
            for (ShareItem item : list) {
                // 1001: copy link
                if (item.platform == 1001) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void configAuthView(ViewGroup contentView, ShareActionHandler actionHandler) {
        // The login panel always uses the scroll layout and the full default platform list.
        View authView = getScrollAuthView(contentView, actionHandler);
        contentView.addView(authView);
    }

    @Override
    public void configSharedView(ViewGroup contentView, int [] platformArray, ShareActionHandler shareActionHandler) {
        // Flag 0 has neither the scroll bit nor the copy-style bits, so this gives the grid layout
        // with gray-text items.
        configSharedView(contentView, platformArray, shareActionHandler, 0);
    }

    private View getGridShareView(ViewGroup contentView, int [] platformArray, final ShareActionHandler shareActionHandler, int platformFlag) {
        LayoutInflater inflater = LayoutInflater.from(contentView.getContext());

        View view = inflater.inflate(R.layout.share_layout_share, null);

        GridView contentGridView = view.findViewById(R.id.grid);

        List<ShareItem> list = createShareItems(platformArray, platformFlag);

        // 是否包含复制
        boolean hasCopy = hasCopy(list);
        View tipTextView = view.findViewById(R.id.tip);
        if (tipTextView != null) {
            tipTextView.setVisibility(hasCopy ? View.VISIBLE : View.GONE);
        }

        // At most four columns, and fewer when there are fewer items: six items give 4 columns
        // over two rows, while two items give 2.
        int columnCount = Math.min(list.size(), 4);

        contentGridView.setNumColumns(columnCount);

        contentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareItem item = (ShareItem) parent.getItemAtPosition(position);
                shareActionHandler.onPlatformClick(item.platform);
            }
        });

        ShareItemAdapter adapter = new ShareItemAdapter(contentView.getContext(), list);

        contentGridView.setAdapter(adapter);


        return view;
    }

    private View getScrollAuthView(ViewGroup contentView, ShareActionHandler shareActionHandler) {
        List<ShareItem> list = createAuthItems(null, 0, contentView.getContext());

        // The last login platform id is stored under auth_last. A value of 0 or less leaves
        // lastUsed untouched; any other value sets lastUsed on each item, true only for the
        // matching id.
        SharedPreferences sharedPreferences = AppPreferences.INSTANCE.getSharedPreferences("setting", Context.MODE_PRIVATE);
        int lastLoginType = sharedPreferences.getInt("auth_last", 0);
        if (list != null && lastLoginType > 0) {
            for (ShareItem item : list) {
                item.lastUsed = item.platform == lastLoginType;
            }
        }

        return getScrollView(contentView, shareActionHandler, list);
    }

    private View getScrollShareView(ViewGroup contentView, int [] platformArray, final ShareActionHandler shareActionHandler, int platformFlag) {
        List<ShareItem> list = createShareItems(platformArray, platformFlag);

        return getScrollView(contentView, shareActionHandler, list);
    }

    private View getScrollView(ViewGroup contentView, final ShareActionHandler shareActionHandler, List<ShareItem> list) {
        Context context = contentView.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.share_layout_share_scroll, null);

        // 是否包含复制
        boolean hasCopy = hasCopy(list);
        View tipTextView = view.findViewById(R.id.tip);
        if (tipTextView != null) {
            tipTextView.setVisibility(hasCopy ? View.VISIBLE : View.GONE);
        }

        LinearLayout itemGroup = view.findViewById(R.id.itemGroup);

        ShareItemAdapter adapter = new ShareItemAdapter(context, list);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items sit in a plain LinearLayout rather than an AdapterView, so each view
                // carries its ShareItem as a tag for this listener to read back.
                ShareItem item = (ShareItem) v.getTag();

                shareActionHandler.onPlatformClick(item.platform);
            }
        };

        for (int i=0, size = list.size(); i<size; i++) {
            // Each view is built fresh from the adapter, with no recycled view and no parent.
            View itemView = adapter.getView(i, null, null);

            ShareItem item = adapter.getItem(i);

            itemView.setTag(item);

            itemView.setPadding(0, dp2px(context, 13), 0, dp2px(context, 10));

            // An item with no positive minWidth from the auth_min_width dimension falls back to
            // 66dp, which is 173px at density 2.625.
            int width = item.minWidth;

            if (width <= 0) {
                width = dp2px(context, 66);
            }
            itemView.setMinimumWidth(width);
            itemView.setOnClickListener(onClickListener);
            itemGroup.addView(itemView);

        }

        return view;
    }

    /**
     * 另外一种处理方式是直接传入平台值
     */
    @Override
    public void configSharedView(ViewGroup contentView, int [] healthSharePlatformArray, ShareActionHandler shareActionHandler, int platformFlag) {
        // 1024: show the scrolling layout
        boolean isScroll = ((1024 & platformFlag) == 1024);

        // Bit 1024 of platformFlag picks the scroll layout; without it the grid is used. The same
        // flag goes on to createShareItems, where it also sets the item style.
        View shareView = isScroll ? getScrollShareView(contentView, healthSharePlatformArray, shareActionHandler, platformFlag)
                : getGridShareView(contentView, healthSharePlatformArray, shareActionHandler, platformFlag);

        contentView.addView(shareView);
    }

    /**
     * Login items use the default platform list and, through the context, the auth_min_width
     * lookup.
     */
    private List<ShareItem> createAuthItems(int [] platformArray, int platformFlag, Context context) {
        return createItems(platformArray, platformFlag, 1, context);
    }

    /**
     * Share items get no context, so their minWidth is never set from resources.
     */
    private List<ShareItem> createShareItems(int [] platformArray, int platformFlag) {
        return createItems(platformArray, platformFlag, 0);
    }

    private List<ShareItem> createItems(int [] platformArray, int platformFlag, int type) {
        return createItems(platformArray, platformFlag, type, null);
    }

    /**
     * type 0 filters by isSupportShare and any other value by isSupportAuth; a null platformArray
     * means ALL_SHARE_MEDIAS. For example, with a null array, type 0 and only WeChat and Facebook
     * supported, the result is WeChat then Facebook.
     */
    private List<ShareItem> createItems(int [] platformArray, int platformFlag, int type, Context context) {
        List<ShareItem> list = new ArrayList<>();

        if (platformArray == null) {
            platformArray = ALL_SHARE_MEDIAS;
        }

        for (int i=0; i<platformArray.length; i++) {
            int platformId = platformArray[i];
            boolean condition = type == 0 ? socialApi.isSupportShare(platformId) : socialApi.isSupportAuth(platformId);

            if (condition) {
                // The copy style applies only when platformFlag has every bit of 1001 set, as with
                // 1001 or 1001 | 1024, but not with 1024 alone.
                ShareItem shareItem = create(platformId, (platformFlag & 1001) == 1001);

                if (context != null) {
                    try {
                        // The dimension is looked up by name at run time. An id of 0 means there
                        // is no such resource, and any thrown error leaves minWidth as it was.
                        int dimenId = context.getResources().getIdentifier("auth_min_width", "dimen",
                                context.getPackageName());
                        if (dimenId != 0) {
                            int width = context.getResources().getDimensionPixelSize(dimenId);
                            if (width > 0) {
                                shareItem.minWidth = width;
                            }
                        }
                    } catch (Throwable e) {

                    }
                }

                // Ids outside these cases keep whatever icon and title ShareItem starts with.
                switch (platformId) {
                    case 1: { // QQ
                        shareItem.iconRes = R.drawable.socialize_qq_on;
                        shareItem.titleRes = R.string.umeng_fb_contact_qq;
                        break;
                    }
                    case 901: { // Facebook
                        shareItem.iconRes = R.drawable.fenxiang_facebook;
                        shareItem.titleRes = R.string.title_facebook;
                        break;
                    }
                    case 903: { // Twitter
                        shareItem.iconRes = R.drawable.fenxiang_twitter;
                        shareItem.titleRes = R.string.title_twitter;
                        break;
                    }
                    case 3: { // WeChat
                        shareItem.iconRes = R.drawable.socialize_wechat;
                        shareItem.titleRes = R.string.title_wx;
                        break;
                    }
                    case 99: { // Huawei
                        shareItem.iconRes = R.drawable.icon_huawei;
                        // Huawei gets an icon but no title text.
                        shareItem.titleRes = 0;
                        break;
                    }
                    case 905: { // Google
                        shareItem.iconRes = R.drawable.icon_google;
                        shareItem.titleRes = R.string.title_google;
                        break;
                    }
                }

                list.add(shareItem);
            }
        }

        return list;
    }
}
