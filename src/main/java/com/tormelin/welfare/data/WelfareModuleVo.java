package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.List;

/**
 * One module of the welfare page: 6102 sign-in, 6104 banners, 100 and 6103 tasks (num shown
 * before folding).
 */
public class WelfareModuleVo implements Serializable {
    public int moduleType;
    public int num;
    public WelfareCenterSignInfoVo signInfo;
    public List<BannerDto> banners;
    public List<TaskVo> tasks;
    /** The module's analytics fields, sent with its sign-in pop-up. */
    public String sensorsData;
}
