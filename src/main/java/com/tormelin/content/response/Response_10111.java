package com.tormelin.content.response;

import java.io.Serializable;
import java.util.ArrayList;

public class Response_10111 implements Serializable {
    public ArrayList<ContentResponse.MulityWMLInfo> pandaMulityWMLInfoList;
    public int resultState;
}
