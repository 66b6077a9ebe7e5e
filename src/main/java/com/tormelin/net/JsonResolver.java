/*
 * Decodes UTF-8 JSON bytes straight into claz with fastjson, or returns the text itself when
 * String is asked for. It shares the cache-duration rules of the other resolvers.
 */
package com.tormelin.net;

import com.alibaba.fastjson.JSON;
import com.tormelin.beandata.base.BaseData;
import com.tormelin.beandata.base.BaseNdData;
import com.tormelin.beandata.base.BaseResponse;
import com.tormelin.beandata.base.CacheTimeData;
import com.tormelin.commonlib.utils.LogUtils;
import com.tormelin.extend.data.DataCodec;

import app.net.RequestUrlBuilder;

public class JsonResolver implements DataCodec
{
    @Override
    public <D> Object decode(Class<D> claz, byte[] ndByte) throws Exception
    {
        String jsonResult = null;
        D result = null;
        try
        {
            jsonResult = new String(ndByte, "UTF-8");
            // Requesting String.class skips parsing, so plain text bodies come back as they are.
            if (claz == String.class)
            {
                result = (D) jsonResult;
            }
            else
            {
                result = JSON.parseObject(jsonResult, claz);
            }
        }
        catch (Throwable e)
        {
            // Any failure, including bad JSON, is logged and null returned; nothing is thrown.
            LogUtils.error(e);
        }
        return result;
    }

    @Override
    public <D> long getCacheDuration(D t)
    {
        if (t instanceof BaseData)
        {
            BaseData data = (BaseData) t;
            // Example: a BaseData with StatusCode 10011 and a CacheTimeData payload whose
            // nextUpdateTimeSpan is 120 caches for 120,000 ms; without that payload, it caches for
            // one day.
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
        // Other types or codes get zero.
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
