/*
 * Broadcasts a successful Play recharge through one shared instance that is created on first use.
 * notifyGoogleRechargeSuccess stores the result, notifies the registered observers and then the
 * temp observer. The update argument is always null, so each observer reads the result from
 * getGoogleRechargeResult.
 */
package com.fenberen.pay.base;

import java.util.Observable;
import java.util.Observer;

public class GoogleRechargeObservable extends Observable {
    public static class GoogleResult {
        public boolean result;
        public String customData;

        public GoogleResult(boolean result) {
            this.result = result;
        }
    }

    private GoogleResult googleRechargeResult;
    private Observer tempObserver;

    private GoogleRechargeObservable() {}

    private static GoogleRechargeObservable publisher;

    public static GoogleRechargeObservable getInstance() {
        if (publisher == null) {
            publisher = new GoogleRechargeObservable();
        }
        return publisher;
    }

    public void notifyGoogleRechargeSuccess() {
        notifyGoogleRechargeSuccess(null);
    }

    public void notifyGoogleRechargeSuccess(String customData) {
        googleRechargeResult = new GoogleResult(true);
        googleRechargeResult.customData = customData;
        // Observable.notifyObservers does nothing unless the changed flag is set, so this must run
        // first.
        setChanged();
        notifyObservers();
        // The temp observer is called directly without being registered; each setTempObserver call
        // replaces it.
        if(tempObserver != null){
            tempObserver.update(this, null);
        }
    }

    public GoogleResult getGoogleRechargeResult() {
        return googleRechargeResult;
    }

    public void setTempObserver(Observer tempObserver) {
        this.tempObserver = tempObserver;
    }
}
