/*
 * Plain holder for one pay action: its URL, tip, enabled and selected flags, pay type, refresh
 * flag and multi-buy info.
 */
package com.tormelin.bookread.text.readfile;

import com.tormelin.bookread.text.MultiBuyHelper;

public class PayActionData {
    public String url;
    public String tip;
    public boolean isEnabled;
    public boolean isSelected;
    public int payType;
    public boolean refresh;

    public MultiBuyHelper.MultiBuyInfo paragraph;
}
