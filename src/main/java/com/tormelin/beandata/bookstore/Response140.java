/*
 * Serializable list of ChannelDto entries with an int schemeId. Each channel has int channelId and
 * channelType, a title, a trackPosition and an extData string.
 */
package com.tormelin.beandata.bookstore;

import java.io.Serializable;
import java.util.List;

public class Response140 implements Serializable {
    public List<ChannelDto> channels;
    public int schemeId;

    public static class ChannelDto implements Serializable {
        public int channelId;
        public int channelType;
        public String extData;
        public String title;
        public String trackPosition;
    }
}
