/*
 * Abstract ad that renders into a ViewGroup supplied by the caller. Subclasses implement
 * showInContainer and receive a listener typed to this class.
 */
package com.tormelin.advertise;

import android.os.Bundle;
import android.view.ViewGroup;

public abstract class ContainerAdvertise extends AdvertiseBase {

    /**
     * 在指定的容器中显示广告
     *
     * @param container 显示广告的容器
     * @param bundle    扩展配置
     */
    public abstract void showInContainer(ViewGroup container, Bundle bundle, NormalAdvertiseListener<ContainerAdvertise> listener);

}
