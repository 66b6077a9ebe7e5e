package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * One sign-in reward: its name, icon and amount text. Equal fields give an equal hash, so a page
 * hash changes when a reward changes.
 */
public class WelfareSignRewardInfoVo implements Serializable {

    public enum RewardType {
        NORMAL, PACK
    }

    public String title;
    public String img;
    public String numStr;
    public RewardType rType;

    public WelfareSignRewardInfoVo() {
    }

    public WelfareSignRewardInfoVo(String title, String img) {
        this.title = title;
        this.img = img;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WelfareSignRewardInfoVo)) {
            return false;
        }
        WelfareSignRewardInfoVo v = (WelfareSignRewardInfoVo) o;
        return Objects.equals(title, v.title) && Objects.equals(img, v.img)
                && Objects.equals(numStr, v.numStr) && rType == v.rType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, img, numStr, rType);
    }
}
