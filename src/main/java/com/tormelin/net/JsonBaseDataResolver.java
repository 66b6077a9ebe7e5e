/*
 * Parses UTF-8 JSON bytes with fastjson into a BaseData whose payload is typed as claz. A
 * non-empty St from the result is stored as the session id in AppPrefs, and cache rules are shared
 * with the other resolvers.
 */
package com.tormelin.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.base.CacheTimeData;
import com.tormelin.commonlib.utils.AppPrefs;
import com.tormelin.extend.data.DataCodec;

import app.net.RequestUrlBuilder;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class JsonBaseDataResolver implements DataCodec
{

    @Override
    public <D> BaseData<D> decode(Class<D> claz, byte[] ndByte)
    {
        BaseData<D> result = null;
        try
        {
            String json = new String(ndByte, StandardCharsets.UTF_8);
            // The parameterized type BaseData<claz>, with no owner type, tells fastjson the
            // payload's class, so the payload is built as claz instead of being left untyped.
            Type baseDataType = new ParameterizedTypeImpl(new Type[]
            { claz }, null, BaseData.class);

            result = (BaseData<D>) JSON.parseObject(json, baseDataType);
        }
        catch (Throwable e)
        {
            // Any parse failure is printed and null returned, leaving the session id untouched.
            e.printStackTrace();
        }

        // An empty or missing St leaves the stored session id as it was.
        if (result != null && !TextUtils.isEmpty(result.St))
        {
            AppPrefs.getInstance().setSessionId(result.St);
        }

        return result;
    }

    @Override
    public <D> long getCacheDuration(D t)
    {
        if (t instanceof BaseData)
        {
            BaseData data = (BaseData) t;
            // One of the three listed codes gives one day (86,400,000 ms), or nextUpdateTimeSpan
            // seconds × 1000 when the payload is CacheTimeData.
            if (data.StatusCode == 10000 || data.StatusCode == 10011 || data.StatusCode == 10015)
            {
                // 缓存时间
                long duration = 24L * 60 * 60 * 1000;
                if (data.get() instanceof CacheTimeData)
                {
                    CacheTimeData cacheTimeData = (CacheTimeData) data.get();
                    // 转毫秒
                    duration = cacheTimeData.nextUpdateTimeSpan * 1000L;
                }
                return  duration;
            }
        }
        if (t instanceof BaseNdData)
        {
            BaseNdData data = (BaseNdData) t;
            // BaseNdData and BaseResponse get a fixed day for those codes; anything else gets
            // zero.
            if (data.resultState == 10000 || data.resultState == 10011 || data.resultState == 10015)
            {
                // 缓存时间
                long duration = 24L * 60 * 60 * 1000;
                return  duration;
            }
        }
        if (t instanceof BaseResponse)
        {
            BaseResponse data = (BaseResponse) t;
            if (data.resultState == 10000 || data.resultState == 10011 || data.resultState == 10015)
            {
                // 缓存时间
                long duration = 24L * 60 * 60 * 1000;
                return  duration;
            }
        }
        return 0;
    }

    @Override
    public String getEncoding()
    {
        // Returns the device-info JSON; encode below passes URLs through.
        return RequestUrlBuilder.buildDeviceInfoJson();
    }

    @Override
    public String encode(String url)
    {
        return url;
    }
}
