package chargeitem;

import com.tormelin.beandata.coupon.CouponsData;
import com.tormelin.beandata.pay.Response_3703;

import java.util.List;

/**
 * A row of the coin recharge list: a charge package (type 0) or the coupon entry (type 1) with the
 * coupons it offers.
 */
public class ChargeItemWrapper {
    public int type;
    public Response_3703.ChargeItem_3703 item;
    public List<CouponsData> coupons;

    public ChargeItemWrapper() {
    }

    public ChargeItemWrapper(int type) {
        this.type = type;
    }
}
