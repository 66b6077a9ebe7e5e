/*
 * Returns response bytes as a UTF-8 string whatever class is asked for, and shares the
 * cache-duration rules of the other resolvers.
 */
package com.tormelin.net;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.base.CacheTimeData;
import com.tormelin.extend.data.DataCodec;

import app.net.RequestUrlBuilder;

import java.nio.charset.StandardCharsets;

public class StringDataResolver implements DataCodec
{
    @Override
    public <D> String decode(Class<D> claz, byte[] ndByte)
    {
        // On failure, such as null bytes, the error is printed and this initial non-null value is
        // returned.
        String result = "";
        try
        {
            result = new String(ndByte, StandardCharsets.UTF_8);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public <D> long getCacheDuration(D t)
    {
        if (t instanceof BaseData)
        {
            BaseData data = (BaseData) t;
            // Example: a BaseData with StatusCode 10015 caches for one day (86,400,000 ms), or for
            // nextUpdateTimeSpan × 1000 ms when the payload is CacheTimeData.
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
            // BaseNdData and BaseResponse with one of those codes get the fixed day; anything else
            // gets zero.
            BaseNdData data = (BaseNdData) t;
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
        return RequestUrlBuilder.buildDeviceInfoJson();
    }

    @Override
    public String encode(String url)
    {
        return url;
    }
}
