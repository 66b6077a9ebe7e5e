/*
 * Translates book-list styles into int view types and builds the matching view holder by
 * reflection. resolveStyleType turns a StoreBean into a type, preferring a custom type set by
 * BookListRepository, such as TYPE_A4_1, over the header's style string. createViewHolder looks
 * that type up in VIEW_HOLDER_CLASSES and calls the holder's five-argument constructor.
 * isPlainStyle separately classifies a list by its raw style string. The constants are shared with
 * BookListRepository, which imports them statically to decide headers, titles and footers.
 */
package com.tormelin.reader.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.SimpleArrayMap;

import com.tormelin.beandata.bookstore.Response141;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.reader.bookstore.viewholder.StoreA10ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA12ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA13ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA15ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA16ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA3ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA4ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA4_1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA6ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA7ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA8ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreA9ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreBaseViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreBottomBtnViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonFootViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonNotBgFootViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreCommonNotBgHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH3ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH4ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH6ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreH7ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreLocalViewViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreRightAngleHeaderViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS1ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS2ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreS5ViewHolder;
import com.tormelin.reader.bookstore.viewholder.StoreStoreTitleHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class StoreViewHolderFactory {

    /**
     * Helper row types placed around list content. They share one key space with the style types
     * below in VIEW_HOLDER_CLASSES, so a duplicate value would replace another holder.
     */
    public static final int TYPE_COMMON_HEADER = 1;//普通的头部
    public static final int TYPE_COMMON_FOOT = 2;//通用的尾部
    public static final int TYPE_TITLE = 3;//标题
    public static final int TYPE_BOTTOM_BTN = 4;
    public static final int TYPE_RIGHT_ANGLE_HEADER = 5;
    public static final int TYPE_LOCAL_VIEW = 6; //本地view
    public static final int TYPE_COMMON_NOT_BG_HEADER = 7;//普通的没有背景头部
    public static final int TYPE_COMMON_NOT_BG_FOOT = 8;//通用的没有背景尾部

    /**
     * Content types, each returned by resolveStyleType for the matching style string; TYPE_A4_1 is
     * never derived from a string and comes only from a custom type.
     */
    public static final int TYPE_A1 = 16;
    public static final int TYPE_A2 = 32;
    public static final int TYPE_A3 = 48;
    public static final int TYPE_A4 = 64;
    public static final int TYPE_A4_1 = 65;//A4第一本以外的书
    /**
     * No style string or holder entry refers to TYPE_A4_2, so createViewHolder returns null for
     * it.
     */
    public static final int TYPE_A4_2 = 66;
    public static final int TYPE_A5 = 80;
    public static final int TYPE_A6 = 96;
    public static final int TYPE_A7 = 112;
    public static final int TYPE_A8 = 128;
    public static final int TYPE_A9 = 144;
    public static final int TYPE_A10 = 256;
    public static final int TYPE_A11 = 272;
    public static final int TYPE_A12 = 288;
    public static final int TYPE_A13 = 304;
    public static final int TYPE_A15 = 336;
    public static final int TYPE_A16 = 352;

    public static final int TYPE_H1 = 4112;
    public static final int TYPE_H2 = 4128;
    public static final int TYPE_H3 = 4144;
    public static final int TYPE_H4 = 4160;
    public static final int TYPE_H5 = 4176;
    public static final int TYPE_H6 = 4192;
    public static final int TYPE_H7 = 4208;

    /**
     * TYPE_S6 has neither a style string nor a holder entry, so createViewHolder returns null for
     * it.
     */
    public static final int TYPE_S1 = 65808;
    public static final int TYPE_S2 = 65824;
    public static final int TYPE_S5 = 65840;
    public static final int TYPE_S6 = 65856;

    /**
     * Type-to-holder-class registry filled once in the static block. It is public and non-final,
     * so any code can replace it or change entries, and a type missing here makes createViewHolder
     * return null.
     */
    public static SimpleArrayMap<Integer, Class> VIEW_HOLDER_CLASSES = null;

    static {
        VIEW_HOLDER_CLASSES = new SimpleArrayMap<>();

        // The no-background header and footer are registered, but resolveStyleType never returns
        // their types.
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_COMMON_HEADER, StoreCommonHeaderViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_LOCAL_VIEW, StoreLocalViewViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_COMMON_NOT_BG_HEADER, StoreCommonNotBgHeaderViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_COMMON_NOT_BG_FOOT, StoreCommonNotBgFootViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_RIGHT_ANGLE_HEADER, StoreRightAngleHeaderViewHolder.class);

        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_COMMON_FOOT, StoreCommonFootViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_BOTTOM_BTN, StoreBottomBtnViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_TITLE, StoreStoreTitleHolder.class);

        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A1, StoreA1ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A2, StoreA2ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A3, StoreA3ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A4, StoreA4ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A4_1, StoreA4_1ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A5, StoreA5ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A6, StoreA6ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A7, StoreA7ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A8, StoreA8ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A9, StoreA9ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A10, StoreA10ViewHolder.class);
        // A11 reuses the A10 holder class.
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A11, StoreA10ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A12, StoreA12ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A13, StoreA13ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A15, StoreA15ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_A16, StoreA16ViewHolder.class);

        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H1, StoreH1ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H2, StoreH2ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H3, StoreH3ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H4, StoreH4ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H5, StoreH5ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H6, StoreH6ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_H7, StoreH7ViewHolder.class);

        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_S1, StoreS1ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_S2, StoreS2ViewHolder.class);
        VIEW_HOLDER_CLASSES.put(StoreViewHolderFactory.TYPE_S5, StoreS5ViewHolder.class);
    }

    /**
     * Looks up the class by type and invokes its constructor taking Context, ViewGroup and three
     * OnClickListeners, passing the parent's context. Returns null when the type is unregistered,
     * when the class lacks that constructor or when construction throws; each caught failure is
     * only logged.
     */
    public static StoreBaseViewHolder createViewHolder(ViewGroup parent, int viewType, View.OnClickListener onItemClickListener, View.OnClickListener onMoreClickListener, View.OnClickListener onActionClickListener) {
        StoreBaseViewHolder holder = null;
        // 根据类型，确定显示的界面
        Class viewHolderClass = VIEW_HOLDER_CLASSES.get(viewType);
        if (viewHolderClass != null) {
            try {
                // getConstructor finds only public constructors with exactly these parameter
                // types.
                Constructor constructor = viewHolderClass.getConstructor(Context.class, ViewGroup.class, View.OnClickListener.class, View.OnClickListener.class, View.OnClickListener.class);
                holder = (StoreBaseViewHolder) constructor.newInstance(parent.getContext(), parent, onItemClickListener, onMoreClickListener, onActionClickListener);
            } catch (IllegalAccessException e) {
                LogUtils.logException(e);
            } catch (InstantiationException e) {
                LogUtils.logException(e);
            } catch (InvocationTargetException e) {
                LogUtils.logException(e);
            } catch (NoSuchMethodException e) {
                LogUtils.logException(e);
            }
        }
        return holder;
    }

    /**
     * A custom type wins. Otherwise the header, taken through getListHeader so end-chapter lists
     * use their own header, is matched on an exact, case-sensitive style string. A missing list, a
     * missing or empty style, or an unlisted string such as "A14" or "a1" gives -1, which
     * BookListRepository treats as a list to skip.
     */
    public static int resolveStyleType(StoreBean itemData) {
        if (itemData.hasCustomType()) {
            return itemData.getCustomType();
        }

        Response141.BookListViewDto bookListViewDto = itemData.getBookListViewDto();
        if (bookListViewDto != null) {
            Response141.BookListHeaderInfoDto header = BookListRepository.getListHeader(bookListViewDto);
            if (header != null && !TextUtils.isEmpty(header.style)) {
                switch (header.style) {
                    case "A1":
                        return TYPE_A1;
                    case "A2":
                        return TYPE_A2;
                    case "A3":
                        return TYPE_A3;
                    case "A4":
                        return TYPE_A4;
                    case "A5":
                        return TYPE_A5;
                    case "A6":
                        return TYPE_A6;
                    case "A7":
                        return TYPE_A7;
                    case "A8":
                        return TYPE_A8;
                    case "A9":
                        return TYPE_A9;
                    case "A10":
                        return TYPE_A10;
                    case "A11":
                        return TYPE_A11;
                    case "A12":
                        return TYPE_A12;
                    case "A13":
                        return TYPE_A13;
                    case "A15":
                        return TYPE_A15;
                    case "A16":
                        return TYPE_A16;

                    case "H1":
                        return TYPE_H1;
                    case "H2":
                        return TYPE_H2;
                    case "H3":
                        return TYPE_H3;
                    case "H4":
                        return TYPE_H4;
                    case "H5":
                        return TYPE_H5;
                    case "H6":
                        return TYPE_H6;
                    case "H7":
                        return TYPE_H7;

                    case "S1":
                        return TYPE_S1;
                    case "S2":
                        return TYPE_S2;
                    case "S5":
                        return TYPE_S5;

                    default:
                        return -1;
                }
            }
        }

        return -1;
    }

    /**
     * Classifies by raw style: a null item or header gives false, a null style gives true, A4, A5,
     * A7, A9, A10, A15 and A16 give false, and anything else, including empty or unknown strings,
     * gives true. Unlike resolveStyleType, it ignores custom types and reads item.header directly
     * rather than through getListHeader.
     */
    public static boolean isPlainStyle(Response141.BookListViewDto item) {
        if (null == item) {
            return false;
        }
        Response141.BookListHeaderInfoDto headerDto = item.header;
        if (null == headerDto) {
            return false;
        }
        if (null == headerDto.style) {
            return true;
        }
        if (headerDto.style.equals("A5")) {
            return false;
        }
        if (headerDto.style.equals("A10")) {
            return false;
        }
        if (headerDto.style.equals("A9")) {
            return false;
        }
        if (headerDto.style.equals("A7")) {
            return false;
        }
        if (headerDto.style.equals("A4")) {
            return false;
        }
        if (headerDto.style.equals("A16")) {
            return false;
        }
        if (headerDto.style.equals("A15")) {
            return false;
        }
        return true;
    }
}
