/*
 * Serializable bundle of reader feature flags and links: robot voice, batch download, screen
 * reward, the comment count and the shelf count.
 */
package com.tormelin.content.response;

import java.io.Serializable;

public class Response_80009 implements Serializable {
    public boolean HasRobotVoice;
    public int addToShelfNum;
    public String closeLink;
    public String disCount;
    public boolean hasBatchDown;
    public boolean hasScreenReward;
    public String inviteFriendsCodeLink;
    public String jiFenLink;
    public int newCommentCount;
    public String rewardUrl;
}
