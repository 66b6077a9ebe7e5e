package com.tormelin.beandata.fans;

import java.io.Serializable;

public class CurrentUserFans implements Serializable {
}
