/*
 * Builds objects from raw response bytes by reflection, trying three ways in turn and keeping the
 * first that works. It gives cache durations by the same status rules as the other resolvers in
 * this package.
 */
package com.tormelin.net;

import app.net.RequestUrlBuilder;

import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.base.CacheTimeData;
import com.tormelin.extend.data.DataCodec;

import java.lang.reflect.Constructor;

public class ByteResolver implements DataCodec
{

    @Override
    public <D> D decode(Class<D> claz, byte[] ndByte) throws Exception
    {
        // First try: a public constructor taking byte[]; any failure just leaves result null.
        D result = null;
        try
        {
            Constructor<D> c = claz.getConstructor(byte[].class);
            result = c.newInstance(ndByte);
        }
        catch (Exception ignored)
        {}
        // Second try: a public no-arg constructor, then parseData as BaseNdData; a class that is
        // not a BaseNdData fails the cast and result is reset to null.
        if (result == null)
        {
            try
            {
                Constructor<D> c = claz.getConstructor();
                result = c.newInstance();
                BaseNdData ndData = (BaseNdData) result;
                ndData.parseData(ndByte);
            }
            catch (Exception ignored)
            {
                result = null;
            }

        }
        // Third try, as a BaseResponse; when all three fail, decode returns null instead of
        // throwing.
        if (result == null)
        {
            try
            {
                Constructor<D> c = claz.getConstructor();
                result = c.newInstance();
                BaseResponse data = (BaseResponse) result;
                data.parseData(ndByte);
            }
            catch (Exception ignored)
            {
                result = null;
            }

        }
        return result;
    }

    @Override
    public <D> long getCacheDuration(D t)
    {
        if (t instanceof BaseData)
        {
            BaseData data = (BaseData) t;
            // Example: StatusCode 10000 with a plain payload gives 24 × 60 × 60 × 1000 =
            // 86,400,000 ms, one day. With a CacheTimeData payload whose nextUpdateTimeSpan is
            // 600, it gives 600,000 ms.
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
        // BaseNdData and BaseResponse with the same three codes always get the fixed day.
        if (t instanceof BaseNdData)
        {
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
        // Any other type or code gets zero.
        return 0;
    }

    @Override
    public String getEncoding()
    {
        // The device-info JSON from RequestUrlBuilder serves as the encoding value.
        return RequestUrlBuilder.buildDeviceInfoJson();
    }

    @Override
    public String encode(String url)
    {
        // URLs pass through unchanged.
        return url;
    }

}
