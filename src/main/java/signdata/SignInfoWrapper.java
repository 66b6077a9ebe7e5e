package signdata;

import com.tormelin.welfare.data.WelfareCenterSignInfoVo;
import com.tormelin.welfare.data.WelfareSignRewardInfoVo;

import java.util.ArrayList;

/** The sign-in module of the welfare page: the server's sign info with what the page adds to it. */
public class SignInfoWrapper {
    public final WelfareCenterSignInfoVo signInfo;
    /** The ndaction of the watch-video task, from the welfare page. */
    public String watchVideoTaskAction;
    /** Rewards of the last sign-in (5302). */
    public ArrayList<WelfareSignRewardInfoVo> checkInRewardList;
    public String tip;
    public String rewardKey;
    /** The sign adapter's mode for this strip (0: the welfare page's own). */
    public int signMode;
    /** Whether the sign cell is open; kept here so a recycled cell comes back the same. */
    private boolean expanded;

    public SignInfoWrapper(WelfareCenterSignInfoVo signInfo) {
        this.signInfo = signInfo;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Changes with the sign info (whose hash leaves out the auto check-in rewards). */
    public int getDataHash() {
        return signInfo.hashCode();
    }
}
