/*
 * Applies day or night styling to a view tree from settings stored in each view's String tag. A
 * tag holds entries such as key:value0,value1 separated by ';', and the index picks which
 * comma-separated value is used (0 for day, 1 for night, as applyDayNightMode maps it).
 * applyThemeRecursive walks the tree, applyTagAttributes parses each tag, and applyAttribute
 * resolves each value as a "#" color or a resource name through ResourceExtractor. Views without a
 * String tag, unknown keys and values that cannot be resolved are skipped silently.
 */
package com.tormelin.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.tormelin.commonlib.common.ResourceExtractor;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.commonlib.utils.StringUtils;

/**
 * 项目内部 tag 对view更新的工具类
 */
public class ThemeTagApplier {

    public static final String TEXT_COLOR = "textColor";        // 字体颜色
    public static final String SRC = "src";                     // imageView 的imageSrc
    public static final String BACKGROUND_COLOR = "backgroundColor";  // 背景颜色
    public static final String DRAWABLE_LEFT = "drawableLeft";        // textview 左边的 drawable
    public static final String DRAWABLE_RIGHT = "drawableRight";       // textview 右边的 drawable
    public static final String DRAWABLE_TOP = "drawableTop";         // textview 上面的 drawable
    public static final String DRAWABLE_BOTTOM = "drawableBottom";      // text view 下面的 drawable
    public static final String BACKGROUND = "background";         // 背景
    public static final String ALPHA = "alpha";                 // 透明度


    /**
     * A "#" value is parsed as a hex color; if parsing throws, or the value has no "#", it is
     * looked up as a color name. Returns null when both fail, and callers then leave the view
     * unchanged.
     */
    private static Drawable parseDrawable(String value){
        try {
            // 首先判断 # , 证明是颜色
            if(value.startsWith("#")){
                return new ColorDrawable(Color.parseColor(value));
            }
        }catch (Exception e){
            LogUtils.logThrowable(e);
        }

        try{
            // 颜色名
            int color = ResourceExtractor.getColorByName(value);
            return new ColorDrawable(color);
        }catch (Exception e){
            LogUtils.logThrowable(e);
        }

        return null;
    }

    /**
     * Unlike parseDrawable, a "#" value that fails to parse returns null without trying the name
     * lookup; any other value is resolved as a color state list name.
     */
    private static ColorStateList parseColorStateList(String value){
        try {
            // 首先判断 # , 证明是颜色
            if(value.startsWith("#")){
                return ColorStateList.valueOf(Color.parseColor(value));
            }
            // 从colorStateList名中获取
            return ResourceExtractor.getColorStateListByName(value);
        }catch (Exception e){
            LogUtils.logThrowable(e);
        }
        return null;
    }

    // 加载drawable资源, 要考虑 mipmap ,drawable 两种情况
    private static Drawable loadDrawableResource(String name){
        int resId = ResourceExtractor.getResourceId(name, "drawable");
        // A resource id of 0 means not found, so a drawable wins over a mipmap of the same name.
        if(resId == 0){
            resId = ResourceExtractor.getResourceId(name, "mipmap");
        }
        if(resId == 0){
            return null;
        }

        return ResourceExtractor.getDrawable4(resId);
    }

    private static void applyAttribute(View view, String attributeName, String attributeValue, int index){
        // For example, "#000000,#FFFFFF" with index 1 gives "#FFFFFF"; a single value with index 1
        // is skipped, so a night theme needs a second value.
        String[] items = attributeValue.split(",");
        if(items == null || items.length <= index){
            return;
        }
        attributeValue = items[index];

        switch (attributeName){
            case TEXT_COLOR:
                if(view instanceof TextView){ // 字体颜色
                    TextView iv = (TextView) view;
                    ColorStateList colorStateList = parseColorStateList(attributeValue);
                    if(colorStateList != null){
                        iv.setTextColor(colorStateList);
                    }
                }
                break;
            case BACKGROUND_COLOR:
                // 背景颜色
                ColorStateList colorStateList = parseColorStateList(attributeValue);
                if(colorStateList != null){
                    // Only the default color is used, so a state-dependent color list is reduced
                    // to one color.
                    view.setBackgroundColor(colorStateList.getDefaultColor());
                }
                break;
            case SRC:   // imageView 的src
                if(view instanceof ImageView){
                    // 首先判断 drawable 资源
                    Drawable sr = loadDrawableResource(attributeValue);
                    if(sr != null){
                        ((ImageView)view).setImageDrawable(sr);
                        return;
                    }
                    // 然后用 颜色配置
                    Drawable drawable = parseDrawable(attributeValue);
                    if(drawable != null){
                        ((ImageView)view).setImageDrawable(drawable);
                        return;
                    }
                }
                break;

            case DRAWABLE_LEFT:  // textview 左边同理
                if(view instanceof TextView){
                    TextView tv = (TextView) view;
                    Drawable dl = loadDrawableResource(attributeValue);
                    if(dl != null){
                        // getCompoundDrawables returns left, top, right, bottom, and the other
                        // three are passed back so only one side changes. The four drawable cases
                        // take resource names only, with no color fallback.
                        Drawable[] tvDrawables = tv.getCompoundDrawables();
                        tv.setCompoundDrawablesWithIntrinsicBounds(dl, tvDrawables[1], tvDrawables[2], tvDrawables[3]);
                    }
                }
                break;
            case DRAWABLE_RIGHT:    // textview 右边
                if(view instanceof TextView){
                    TextView tv = (TextView) view;
                    Drawable dr = loadDrawableResource(attributeValue);
                    if(dr != null){
                        Drawable[] tvDrawables = tv.getCompoundDrawables();
                        tv.setCompoundDrawablesWithIntrinsicBounds(tvDrawables[0], tvDrawables[1], dr, tvDrawables[3]);
                    }
                }
                break;
            case DRAWABLE_TOP:      // textview 上面
                if(view instanceof TextView){
                    TextView tv = (TextView) view;
                    Drawable dt = loadDrawableResource(attributeValue);
                    if(dt != null){
                        Drawable[] tvDrawables = tv.getCompoundDrawables();
                        tv.setCompoundDrawablesWithIntrinsicBounds(tvDrawables[0], dt, tvDrawables[2], tvDrawables[3]);
                    }
                }
                break;
            case DRAWABLE_BOTTOM:       // textview 下面
                if(view instanceof TextView){
                    TextView tv = (TextView) view;
                    Drawable db = loadDrawableResource(attributeValue);
                    if(db != null){
                        Drawable[] tvDrawables = tv.getCompoundDrawables();
                        tv.setCompoundDrawablesWithIntrinsicBounds(tvDrawables[0], tvDrawables[1], tvDrawables[2], db);
                    }
                }
                break;
            case BACKGROUND:    // 背景同 src
                // Works on any view type: a resource name is tried first, then a color.
                Drawable bg = loadDrawableResource(attributeValue);
                if(bg == null){
                    bg = parseDrawable(attributeValue);
                }
                if(bg != null){
                    ViewCompat.setBackground(view, bg);
                }
                break;
            case ALPHA:             // 透明度
                // parseAlpha gives 1 (opaque) for text that is not a number; parsed values are not
                // clamped, so "0.6" sets 0.6.
                view.setAlpha(parseAlpha(attributeValue));
                break;
        }
    }


    /**
     * 根据view的tag 中包含的信息应用主题
     * @param index 应用哪个主题配置
     */
    private static void applyTagAttributes(View view, int index){
        if(view == null){
            return;
        }
        Object o = view.getTag();
        // Tags that are not Strings are ignored.
        if(!(o instanceof String)){
            return;
        }
        String KeyValues = (String) o;
        if(StringUtils.isEmptyString(KeyValues)){
            return;
        }

        // 每项形如 key:value1,value2，项之间以';'分隔
        String[] items = KeyValues.split(";");
        if(items == null){
            return;
        }
        for(String item : items){
            if(StringUtils.isEmptyString(item)){
                continue;
            }
            // Only the text between the first and second ':' becomes the values, so "alpha:0.5"
            // gives key alpha with value 0.5; entries without ':' are skipped.
            String[] its = item.split(":");
            if(its.length <= 1){
                continue;
            }
            if(!StringUtils.isEmptyString(its[0]) && !StringUtils.isEmptyString(its[1])){
                // 根据key 和 value 设置属性
                applyAttribute(view, its[0], its[1], index);
            }
        }
    }

    /** Shows a view or hides it (GONE); a null view is left alone. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 递归应用主题
     * @param index 应用第几种主题配置
     */
    public static void applyThemeRecursive(View root, int index){
        if(root == null){
            return;
        }
        // Children are themed depth-first before the group itself, so a group's own tag is applied
        // after all its descendants.
        if(root instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) root;
            int count = viewGroup.getChildCount();
            for(int i = 0; i < count; ++i){
                View view = viewGroup.getChildAt(i);
                applyThemeRecursive(view, index);
            }

            applyTagAttributes(root, index);
        }else {
            applyTagAttributes(root, index);
        }
    }

    /**
     * Here true maps to index 1 and false to 0, the reverse sense of applyDayNightMode's flag.
     */
    public static void applyThemeRecursive(View root, boolean night){
        applyThemeRecursive(root, night ? 1 : 0);
    }

    private static float parseAlpha(String value){
        float result;
        try {
            // Float.valueOf throws on text that is not a number, which falls back to 1.
            result = Float.valueOf(value);
        }catch (Throwable e){
            result = 1;
        }
        return result;
    }

    public static void applyDayNightMode(View view, boolean isDayMode){
        // 0 为日间配置，1 为夜间配置
        applyThemeRecursive(view, isDayMode ? 0 : 1);
    }
}
