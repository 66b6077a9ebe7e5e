/*
 * Static helpers that read colors, strings, drawables, dimensions, integers and arrays from the
 * resources of AppContext's context. Lookups by name go through getIdentifier in the application's
 * package. Dimensions are passed through DynamicResources scaling: general dimensions via
 * autoSizeWidth and text sizes via autoSizeHeight. The numbered methods hold the lookups, and the
 * plainly named methods near the end call them. Nothing is cached, so every call asks the
 * resources again.
 */
package com.tormelin.commonlib.common;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ArrayRes;
import androidx.annotation.DimenRes;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.utils.StringUtils;
import com.tormelin.resource.dynamic.DynamicResources;

/**
 * 取Android.content.res.Resources对象内容工具类
 */
public class ResourceExtractor {
    private static final String TAG = "ResourceExtractor";

    /**
     * Each entry yields the resource id it references, or 0 if it is not a reference. The typed
     * array is recycled before the ids are returned.
     */
    public static int[] getResourceIds(@ArrayRes int id) {
        TypedArray array = AppContext.getContext().getResources().obtainTypedArray(id);
        int length = array.length();
        int[] ids = new int[length];
        for (int i = 0; i < length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }

    /**
     * 按名取色
     *
     * @param name 色值名
     * @return
     */
    public static int getColorByName(String name) {
        Resources r = AppContext.getContext().getResources();
        // getIdentifier gives 0 for an unknown name, and getColor5 then throws
        // Resources.NotFoundException.
        int id = r.getIdentifier(name, "color", AppContext.application.getPackageName());
        return getColor5(id);
    }

    /**
     * 按名取色彩列表
     *
     * @param name:色值名
     * @return
     */
    public static ColorStateList getColorStateListByName(String name) {
        Resources r = AppContext.getContext().getResources();
        // An unknown name gives id 0 here as well, and the lookup then throws
        // Resources.NotFoundException.
        int id = r.getIdentifier(name, "color", AppContext.application.getPackageName());

        return getColorStateList5(id);
    }

    /**
     * 重绘Drawable(以指定颜色着色)
     *
     * @return
     */
    public static Drawable tintDrawable(int color, int resid) {
        // mutate gives this drawable its own state, so the filter does not tint other drawables
        // loaded from the same resource. SRC_ATOP paints the color only where the image is opaque,
        // which keeps its shape.
        Drawable drawable = AppContext.getContext().getResources().getDrawable(resid).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static Bitmap decodeBitmap(int resID) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // decodeResource returns null when the data cannot be decoded, and any exception also
            // leaves the result null.
            bitmap = BitmapFactory.decodeResource(AppContext.getContext().getResources(), resID, opt);
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }

        return bitmap;
    }

    /***
     * 按名取字符串
     *
     * @param strinName :字符资源id名
     * @return
     */
    public static String getStringByName(String strinName) {
        String strResult = "";

        int resId = AppContext.getContext().getResources().getIdentifier(strinName, "string", AppContext.application.getPackageName());
        // An unknown name gives id 0, so the empty string is returned instead of an exception
        // being thrown.
        if (resId > 0){
            strResult = AppContext.getContext().getString(resId);
        }
        return strResult;
    }

    /**
     * 布尔值
     *
     * @param resourceId
     * @return
     */
    public static boolean getBoolean2(int resourceId) {
        Resources r = AppContext.getContext().getResources();
        return r.getBoolean(resourceId);
    }

    /**
     * 取色
     *
     * @param id, 色的资源id
     * @return
     */
    public static int getColor5(int id) {
        // Uses the theme-less getColor, so theme attributes are not resolved; an unknown id throws
        // Resources.NotFoundException.
        return AppContext.getContext().getResources().getColor(id);
    }

    /**
     * 取色彩列表
     *
     * @param id, 色的资源id
     * @return
     */
    public static ColorStateList getColorStateList5(int id) {
        Resources r = AppContext.getContext().getResources();
        return r.getColorStateList(id);
    }

    /**
     * 取尺寸
     *
     * @param resourceId：尺寸的资源id
     * @return
     */
    public static float getDimension2(int resourceId) {
        return getDimensionPixels(resourceId);
    }

    public static float getDimensionPixels(int resourceId) {
        Resources res = AppContext.getContext().getResources();
        // getDimension applies screen density before scaling. For example, 16dp at density 2.0
        // gives 32.0 px, which autoSizeWidth then adjusts.
        float f = res.getDimension(resourceId);
        return DynamicResources.autoSizeWidth(f);
    }

    /**
     * 取得dimens中的尺寸
     *
     * @param id
     * @return
     */
    public static float getTextSize(@DimenRes int id) {
        // Text sizes scale against height, whereas getDimensionPixels scales against width.
        return DynamicResources.autoSizeHeight(com.tormelin.commonlib.AppContext.context.getResources().getDimension(id));
    }

    /**
     * 取图片资源
     *
     * @param drawableId：图片的资源id
     * @return
     */
    public static Drawable getDrawable4(int drawableId) {
        return AppContext.getContext().getResources().getDrawable(drawableId);
    }

    /**
     * 按名取资源
     *
     * @param resourceName
     * @param resourceType {drawable|dimen|xml...之类的}
     * @return
     */
    public static int getResourceId(String resourceName, String resourceType) {
        Resources r = AppContext.getContext().getResources();
        // Returns 0 when the application package has no resource with this name and type.
        int id = r.getIdentifier(resourceName, resourceType, AppContext.application.getPackageName());
        return id;
    }


    /**
     * 取整形数据
     *
     * @param integerId：资源id
     * @return
     */
    public static Integer getInteger2(int integerId) {
        Resources r = AppContext.getContext().getResources();
        // Boxed to Integer here; getInteger below unboxes it back to int.
        return r.getInteger(integerId);
    }

    /**
     * 取资源 以字符串来表示
     *
     * @param resourceId:资源id
     * @return
     */
    public static String getString2(int resourceId) {
        return AppContext.getContext().getString(resourceId);
    }


    /**
     * 格式化字符串资源
     */
    @SuppressWarnings("static-access")
    public static String getFormattedString(int resourceId, Object... formatArgs) {
        // Formatting is done by StringUtils, which receives the resource id and arguments
        // unchanged.
        return StringUtils.getFormattedString(resourceId, formatArgs);
    }

    /**
     * 取字符串列表
     *
     * @param id ：资源id
     * @return
     */
    public static String[] getStringArray2(int id) {
        Resources r = AppContext.getContext().getResources();
        return r.getStringArray(id);
    }

    // The same lookups under the names most callers use.

    public static String getString(int resourceId) {
        return getString2(resourceId);
    }

    public static int getColor(int id) {
        return getColor5(id);
    }

    public static Drawable getDrawable(int drawableId) {
        return getDrawable4(drawableId);
    }

    public static boolean getBoolean(int resourceId) {
        // getBoolean and getBool both read the same boolean resource.
        return getBoolean2(resourceId);
    }

    public static boolean getBool(int resourceId) {
        return getBoolean2(resourceId);
    }

    public static float getDimension(int resourceId) {
        return getDimension2(resourceId);
    }

    public static int getInteger(int integerId) {
        return getInteger2(integerId);
    }

    public static String getResString(int resourceId) {
        return getString2(resourceId);
    }

    public static String getFormatString(int resourceId, Object... formatArgs) {
        return getFormattedString(resourceId, formatArgs);
    }

    public static Drawable getTintedDrawable(int color, int resid) {
        return tintDrawable(color, resid);
    }

    /** The ids an array of references (@string/...) holds, as its caller compares them with R.string ids. */
    public static int[] getIntArray(int id) {
        // Same loop as getResourceIds: entries that are not references yield 0, and the array is
        // recycled afterwards.
        android.content.res.TypedArray array = AppContext.getContext().getResources().obtainTypedArray(id);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return ids;
    }
}
