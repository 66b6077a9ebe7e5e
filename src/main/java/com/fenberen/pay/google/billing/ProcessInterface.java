package com.fenberen.pay.google.billing;

/** Told when the order repair run has finished. */
public interface ProcessInterface {
    void complete();
}
