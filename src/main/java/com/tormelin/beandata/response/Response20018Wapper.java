package com.tormelin.beandata.response;

import java.io.Serializable;

public class Response20018Wapper implements Serializable {
}
