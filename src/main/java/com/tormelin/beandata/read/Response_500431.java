/*
 * Three nested blocks, any of which may be null: a ReadTimeTask keeping getPoint and readMin as
 * strings, a ReturnPush flag and a SpecialTask.
 */
package com.tormelin.beandata.read;

import java.io.Serializable;

public class Response_500431 implements Serializable {
    public Response_500431.ReadTimeTask readTimeTask;
    public ReturnPush returnPush;
    public Response_500431.SpecialTask specialTask;

    public static class SpecialTask implements Serializable {
        public String link;
        /**
         * needSeconds is an int and totalSeconds a float, so arithmetic mixing them runs in float;
         * for example 600 - 599.5f gives 0.5f.
         */
        public int needSeconds;
        public int specialTaskStatus;
        public String title;
        public float totalSeconds;
    }

    public static class ReadTimeTask implements Serializable {
        public String getPoint;
        public String readMin;
        public int taskId;
    }

    public static class ReturnPush implements Serializable {
        public boolean isShow;
    }
}
