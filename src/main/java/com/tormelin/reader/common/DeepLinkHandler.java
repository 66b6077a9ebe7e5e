/*
 * Resolves incoming links into in-app actions and reports each outcome to the server. Links arrive
 * through handleLink, from a stored pending deep link, or from the clipboard. Each is tried first
 * as an ndaction string run by the activity, then as a URI whose /openwith path or ndactionstr
 * parameter handleUri interprets. Flags on AppLinkHandler coordinate these sources: handleAppEntry
 * resets them, and a clipboard action is skipped once another link has been marked handled.
 * reportLinkEvent sends one tagged request per outcome and drops repeat opens that carry a book
 * id.
 */
package com.tormelin.reader.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fenberen.pay.base.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.beandata.Response_1202;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.commonlib.analytics.AnalyticsLoader;
import com.tormelin.commonlib.common.BaseActivity;
import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.common.Toaster;
import com.tormelin.commonlib.common.ActivityUtils;
import com.tormelin.commonlib.ndaction.NdAction;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.common.ResponseCache;
import com.tormelin.extend.HttpCallback;
import com.tormelin.extend.HttpHelper;
import com.tormelin.net.JsonResolver;
import com.tormelin.reader.ApplicationReader;
import com.tormelin.reader.activity.MainActivity;
import com.tormelin.reader.changelanguage.LanguageSwitcher;
import com.tormelin.reader.ndaction.ReadOnLineNdAction;
import com.tormelin.reader.viewmodel.BookShelfViewModel;

import app.net.RequestUrlBuilder;
import app.net.ResultCodes;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DeepLinkHandler {
    /**
     * Returns true only when the activity is still valid, the string is non-empty and
     * executeNdAction accepts it; handleLink relies on false to fall back to URI parsing.
     */
    public static boolean executeLink(final BaseActivity activity, String linkUrl) {
        if (ActivityUtils.isInvalid(activity))
            return false;

        boolean res = false;
        if (!TextUtils.isEmpty(linkUrl)) {
            res = activity.executeNdAction(linkUrl);
        }
        return res;
    }

    /**
     * 可以接受的url格式：
     * xxxx://xxxx/openwith?bookid=xxx
     * xxxx://xxxx?ndactionstr=ndaction%3Agobookdetail%3Fbookid%3D5478143%26pagesource%3D%25E6%2596%25AF%25E5%25BA%2593%25E5%2591%25AA%25E4%25BD%25AD%26bizid%3D
     */
    public static String getBookIdFromUri(Uri uri) {
        // getQueryParameter yields null when bookid is absent, so the result can be null if no
        // ndactionstr supplies an id either.
        String bookId = "";
        // 判断匹配路径中的参数
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath())) {
            // 获取查询参数
            bookId = uri.getQueryParameter("bookid");
        }

        if (TextUtils.isEmpty(bookId)) {
            // getQueryParameter throws for opaque URIs such as a bare ndaction: string, so this
            // lookup is guarded; the nested value goes through getBookIdFromUrl, which can call
            // back into this method.
            try {
                String ndurl = uri.getQueryParameter("ndactionstr");
                if (StringUtils.isEmpty(ndurl)) {
                    // 不处理
                } else {
                    bookId = getBookIdFromUrl(ndurl);
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

        return bookId;
    }

    public static String getBookIdFromUrl(String linkUrl) {
        if (StringUtils.isEmpty(linkUrl)) {
            return "";
        }
        String bookId = "";
        if (linkUrl.startsWith("ndaction:")) {
            NdAction.ActionEntity entity = null;
            try {
                // Parse failures are swallowed so the URI fallback below still runs.
                entity = NdAction.ActionEntity.fromUrl(linkUrl);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (entity != null) {
                bookId = entity.getParam("bookid");
            } else {
                bookId = "";
            }
        }
        if (!StringUtils.isEmpty(bookId)) {
            return bookId;
        } else {
            try {
                return getBookIdFromUri(Uri.parse(linkUrl));
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

        return "";
    }

    // 将书籍加入书架，needOpen时直接打开阅读
    public static void addBookToShelf(final BaseActivity baseActivity, String linkbookId, final boolean needOpen, String linksdk) {
        // With needOpen, the book is opened for reading through the read-online action and no
        // shelf request is sent.
        if (needOpen) {
            baseActivity.executeNdAction(ReadOnLineNdAction.create(linkbookId, linksdk));
            return;
        }
        RequestUrlBuilder builder = new RequestUrlBuilder();
        builder.putParam("BookId", linkbookId);
        String url = builder.buildUrlForTag(ResultCodes.ADD_TO_SHELF);
        // Forced request tagged ADD_TO_SHELF; the anonymous callback keeps a reference to the
        // activity until the response arrives.
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(ResultCodes.ADD_TO_SHELF)
                .forceRequest(Boolean.TRUE)
                .callback(new HttpCallback<BaseData<Void>>() {
                    @Override
                    public void onPulled(@Nullable BaseData<Void> ndData) {
                        // Only a StatusCode of 10000 counts as success; any other body is ignored
                        // without a message.
                        if (ndData != null && ndData.StatusCode == 10000) {
                            AnalyticsLoader.createDispatcher().logEvent("AddToBookshelf");
                            // 刷新书架列表
                            if (baseActivity instanceof MainActivity) {
                                BookShelfViewModel viewModel = ((MainActivity) baseActivity).getViewModel(BookShelfViewModel.class);
                                viewModel.loadShelf();
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable cause) {
                        // Any failure shows the no-network toast, whatever the code.
                        Toaster.showShort(ResourceExtractor.getString(com.fenberen.pay.base.R.string.no_net_toast));
                    }
                }).execute();
    }

    // 处理app启动时的外链：粘贴板内容及暂存的deeplink
    public static void handleAppEntry(BaseActivity activity, boolean fromBackground, boolean isFirstInstall) {
        // A cold start clears the handled flag so this entry's links may run; a return from
        // background keeps it, so a link already opened still blocks the clipboard action.
        if (!fromBackground) {
            AppLinkHandler.setNdActionHandled(false);
        }
        AppLinkHandler.setClipboardDone(false);

        // The delayed task and the helpers get only a weak reference, so the 500 ms delay does not
        // keep a destroyed activity alive.
        WeakReference<BaseActivity> wrAct = new WeakReference<BaseActivity>(activity);
        // 延迟500ms检测粘贴板
        if (ResponseCache.getInstance().getResponse().pasteboardEnable) {
            ApplicationReader.initHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isOpen = false;
                    // Read again when the task runs, so the value at that moment decides.
                    if (ResponseCache.getInstance().getResponse().pasteboardEnable) {
                        isOpen = handleClipboardLink(wrAct, fromBackground);
                    }
                    // 有粘贴板打开
                    if (isOpen) {
                        // Both flags are set only when the clipboard link actually opened; a
                        // failed attempt leaves them as reset above.
                        AppLinkHandler.setNdActionHandled(true);
                        AppLinkHandler.setClipboardDone(true);
                    }
                }
            }, 500);
        }
        if (fromBackground) {
            // The pending link runs synchronously, before the delayed clipboard task. If nothing
            // was pending or it did not open, a deferred deep link is pulled, except inside
            // TextViewerActivity.
            boolean b = handlePendingLink(wrAct, true, isFirstInstall);
            if (!b && !(activity instanceof TextViewerActivity)) {
                AppLinkHandler.pullDeeplink(wrAct, false, true);
            }
        } else {
            boolean isOpen = handlePendingLink(wrAct, false, isFirstInstall);
            // 有外链打开
            if (isOpen) {
                AppLinkHandler.setNdActionHandled(true);
            }

            // Runs after the pending link on every cold start, even if that link already opened
            // something.
            AppLinkHandler.handleAppLink2(activity, isFirstInstall);
        }

    }

    // 只在handleAppEntry中调用一次
    private static boolean handlePendingLink(WeakReference<BaseActivity> wrAct, boolean fromBackGround, boolean isFirstInstall) {
        // Reads and clears the stored link, parses it and hands it to handleUri with source
        // "intent", then reports the outcome with sdk NONE; any exception yields false.
        boolean res = false;
        try {
            String linkStr = AppPrefs.getInstance().getAndClearDpLink();
            if (!StringUtils.isEmpty(linkStr)) {
                // 置为空
                AppPrefs.getInstance().setDpLinkData("");
                Uri uri = null;
                try {
                    uri = Uri.parse(linkStr);
                } catch (Throwable e) {
                    e.getMessage();
                }
                if (uri != null) {
                    res = handleUri(wrAct.get(), uri, "intent", fromBackGround, isFirstInstall);
                    // Reported whether or not handleUri succeeded; res becomes IsOpen in the
                    // report.
                    reportLinkEventSimple(
                            getBookIdFromUrl(linkStr),
                            linkStr,
                            AdSdkType.NONE.ordinal(),
                            false,
                            false,
                            0,
                            res
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * deeplink的处理
     *
     * @param linksdk 链接来源的sdk类型
     */
    public static final DeepLinkResult handleLink(BaseActivity activity, String linkUrl, String linksdk, boolean fromBackGround, boolean isFirstInstall) {
        // bookId is set only on the URI path; a link run directly as an ndaction comes back
        // handled with a null bookId.
        DeepLinkResult result = new DeepLinkResult();
        // 处理ndaction
        result.handled = executeLink(activity, linkUrl);
        if (!result.handled) {
            Uri uri = null;
            try {
                uri = Uri.parse(linkUrl);
            } catch (Throwable e) {
                LogUtils.error(e);
            }
            try {
                if (uri != null) {
                    // Exceptions from handleUri are swallowed, leaving handled false.
                    if (handleUri(activity, uri, linksdk, fromBackGround, isFirstInstall)) {
                        result.bookId = getBookIdFromUrl(linkUrl);
                        result.handled = true;
                    }
                }
            } catch (Throwable e) {
                // not handled
            }
        }
        return result;
    }

    /**
     * 处理粘贴板中的ndaction，处理后清空粘贴板
     */
    private static boolean handleClipboardLink(WeakReference<BaseActivity> wrAct, boolean fromBackground) {
        // Reads only the first clip item's text. A string starting with ndaction: is acted on only
        // while the activity is alive and no other link is marked handled; it is then cleared and
        // reported even if nothing opened.
        boolean entryIsOpen = false;
        try {
            ClipboardManager cmb = (ClipboardManager) ApplicationReader.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = cmb.getPrimaryClip();
            String str = "";
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null && item.getText() != null) {
                    str = item.getText().toString();
                }
            }
            if (!TextUtils.isEmpty(str) && str.startsWith("ndaction:")
                    && wrAct.get() != null && !wrAct.get().isDestroyed()) {
                NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(str);
                String bookId = "";
                // When another link was already handled, the action is skipped, but the clip is
                // still cleared and reported with an empty book id.
                if (entity != null && !AppLinkHandler.isNdActionHandled()) {
                    bookId = entity.getParam("bookid");
                    if (!StringUtils.isEmpty(bookId)) {
                        LanguageSwitcher.markPendingChange(bookId);
                    }
                    entryIsOpen = wrAct.get().executeNdAction(str);
                }
                // Clearing happens whether or not the action ran, so the same clip is not
                // processed on the next entry.
                cmb.setPrimaryClip(ClipData.newPlainText(null, ""));
                reportLinkEventSimple(
                        bookId,
                        str,
                        AdSdkType.CLIPBOARD.ordinal(),
                        false,
                        false,
                        0,
                        entryIsOpen
                );
                if (entryIsOpen) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * An /openwith path with bookid either opens the book (needOpen=1, returns true) or adds it to
     * the shelf and falls through to the ndactionstr check. Example: openwith?bookid=7&needOpen=0
     * sends the shelf request and returns false unless ndactionstr is also present.
     */
    private static boolean handleUri(BaseActivity activity, Uri uri, String linksdk, boolean fromBackground, boolean isFirstInstall) {
        // 判断匹配路径中的参数
        if ("/openwith".equals(uri.getPath()) || "openwith".equals(uri.getPath())) {
            String lbookId = uri.getQueryParameter("bookid");
            String needOpen = uri.getQueryParameter("needOpen");
            if (!StringUtils.isEmpty(lbookId)) {
                boolean isOpen = "1".equals(needOpen);
                addBookToShelf(activity, lbookId, isOpen, linksdk);
                if (isOpen) {
                    // The language change is marked only on a first-install cold start.
                    if (isFirstInstall && !fromBackground) {
                        LanguageSwitcher.markPendingChange(lbookId);
                    }
                    return true;
                }
            }
        }
        String ndurl = uri.getQueryParameter("ndactionstr");
        if (!TextUtils.isEmpty(ndurl) && activity != null && !activity.isFinishing()) {
            NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(ndurl);
            if (entity != null) {
                // linksdk is added before the action is rebuilt with toUrl and executed, so the
                // action carries its source.
                entity.putParam("linksdk", linksdk);
                String bookId = entity.getParam("bookid");
                if (!StringUtils.isEmpty(bookId) && isFirstInstall && !fromBackground) {
                    LanguageSwitcher.markPendingChange(bookId);
                }
                return activity.executeNdAction(entity.toUrl());
            }
        }
        return false;
    }

    /**
     * Maps the AdSdkType ordinal to a server code, for example CLIPBOARD to 14 and CHANGDU to 17,
     * with -1 for any other type. It then posts tag 1029 with the raw content as the JSON body;
     * only CHANGDU adds the two default-link fields from data.
     */
    public static void reportLinkEvent(String bookId, String content, int sdk, boolean isfirebase, boolean IsFbDeferred, float duration, boolean isOpen, Response_1202 data) {
        RequestUrlBuilder builder = new RequestUrlBuilder();
        int intsdk = -1;
        if (sdk == AdSdkType.GOOGLE.ordinal()) {
            intsdk = 12;
        } else if (sdk == AdSdkType.FACEBOOK.ordinal()) {
            intsdk = 0;
        } else if (sdk == AdSdkType.ADMOB.ordinal()) {
            intsdk = 1;
        } else if (sdk == AdSdkType.APPSFLYER.ordinal()) {
            intsdk = 2;
        } else if (sdk == AdSdkType.HUAWEI.ordinal()) {
            intsdk = 5;
        } else if (sdk == AdSdkType.KOCHAVA.ordinal()) {
            intsdk = 7;
        } else if (sdk == AdSdkType.CLIPBOARD.ordinal()) {
            intsdk = 14;
        } else if (sdk == AdSdkType.CHANGDU.ordinal()) {
            intsdk = 17;
            if (data != null) {
                builder.putParam("DefaultDLType", data.Type);
                builder.putParam("DefaultDLLinkType", data.linkType);
            }
        } else {
            sdk = AdSdkType.NONE.ordinal();
        }
        builder.putParam("sdk", intsdk);

        // Once an opened link has been reported, a later opened link with a book id is dropped;
        // opened links without a book id are still sent.
        if (!StringUtils.isEmpty(bookId)) {
            if (AppLinkHandler.deeplinkHandled && isOpen) {
                // 开启的深度链接，只上报一个
                return;
            }
            builder.putParam("bookid", bookId);
        }
        // Set even when bookId is empty, so any open blocks later opened reports that carry a book
        // id.
        if (isOpen) {
            AppLinkHandler.deeplinkHandled = true;
        }

        builder.putParam("isfirebase", isfirebase ? 1 : 0);
        builder.putParam("IsFbDeferred", IsFbDeferred ? 1 : 0);
        builder.putParam("Duration", duration);
        builder.putParam("IsOpen", isOpen ? 1 : 0);

        String url = builder.buildUrlForTag(1029);
        final HashMap<String, Object> map = new HashMap<>();
        map.put("Content", content);
        HttpHelper.Companion.getInstance().newBuilder()
                .responseClass(Void.class)
                .url(url)
                .requestCode(1029)
                .body(map)
                .resolver(JsonResolver.class)
                .post();
    }

    /**
     * Shortcut for callers that have no Response_1202.
     */
    public static void reportLinkEventSimple(String bookId, String content, int sdk, boolean isfirebase, boolean IsFbDeferred, float duration, boolean isOpen) {
        reportLinkEvent(bookId, content, sdk, isfirebase, IsFbDeferred, duration, isOpen, null);
    }
}
