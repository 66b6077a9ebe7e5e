package com.tormelin.beandata.basedata;

import java.io.Serializable;
import java.util.List;

public class IndexData implements Serializable {
    public List<IndexData.Card> Cards;

    public static class Card implements Serializable {}
}
