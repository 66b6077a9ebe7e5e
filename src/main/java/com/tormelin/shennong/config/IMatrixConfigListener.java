package com.tormelin.shennong.config;

/** Told when SnServerConfig has loaded its saved configs and when they change. */
public interface IMatrixConfigListener {

    void onLoaded();

    void onChanged();
}
