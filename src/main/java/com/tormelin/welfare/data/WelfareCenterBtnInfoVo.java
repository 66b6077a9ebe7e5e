package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.Objects;

/**
 * The sign-in button: its type (1 sign, 3 watch a video ...), texts and link.
 */
public class WelfareCenterBtnInfoVo implements Serializable {
    public int btnType;
    public String btnTitle;
    public String btnSubTitle;
    public String btnLink;

    @Override
    public int hashCode() {
        return Objects.hash(btnType, btnTitle, btnSubTitle, btnLink);
    }
}
