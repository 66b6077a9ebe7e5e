package coupon;

import com.tormelin.beandata.coupon.CouponsData;

/** A coupon in a choice list: the coupon, whether it can be used now, and the list state. */
public class CouponItem {
    public CouponsData coupon;
    /** The coupon can be used for this payment. */
    public boolean effective;
    public boolean selected;
    /** The first of the coupons that cannot be used (its row carries the section title). */
    public boolean first;
}
