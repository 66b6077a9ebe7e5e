package com.tormelin.reader.net.response;

import java.io.Serializable;
import java.util.List;

public class Response_3011 implements Serializable {
    public List<Response_3011.Msg> msgList;

    public static class Msg implements Serializable {}
}
