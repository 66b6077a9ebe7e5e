/*
 * A Serializable response wrapping a single BuyNowPopVo in buyNowBackPop.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.data.BuyNowPopVo;

import java.io.Serializable;

public class Response_200186 implements Serializable {
    public BuyNowPopVo buyNowBackPop;
}
