package com.tormelin.advertise.view;

/** A screen that owns one view-ad warehouse; pages and holders inside it request their ads through it. */
public interface AdvertiseWareHouseOwner {

    ViewAdvertiseWareHouse getAdWareHouse();
}
