package com.tormelin.beandata.shelf;

import java.io.Serializable;
import java.util.List;

public class Response_8102 implements Serializable {
    public List<Response_8102.ReadingHistory> readingHistorys;

    public static class ReadingHistory implements Serializable {}
}
