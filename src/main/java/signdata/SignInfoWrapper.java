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

    public SignInfoWrapper(WelfareCenterSignInfoVo signInfo) {
        this.signInfo = signInfo;
    }
}
