package com.tormelin.beandata.shelf;

import java.io.Serializable;

public class RecomsData implements Serializable {
    public String Title;
}
