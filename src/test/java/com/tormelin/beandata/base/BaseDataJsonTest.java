/*
 * Checks that fastjson fills the BaseData response envelope. A generic type built with
 * ParameterizedTypeImpl makes ResponseObject elements parse as UserInfoData, and get() yields the
 * single element, nested objects included. An empty ResponseObject array makes get() return null.
 * A subclass that fixes the element type in its superclass, PayHttpRespData, parses correctly from
 * its plain class.
 */
package com.tormelin.beandata.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.fenberen.pay.base.data.PayCreateOrderResult;
import com.fenberen.pay.base.data.PayHttpRespData;
import com.tormelin.beandata.user.UserInfoData;

import java.lang.reflect.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseDataJsonTest {

    @Test
    public void envelopeParsesIntoTypedPayload() {
        String json = "{\"StatusCode\":10000,\"Description\":\"ok\",\"ActionId\":1001,\"St\":\"s1\","
                + "\"ResponseObject\":[{\"userId\":42,\"nickName\":\"Ann\",\"money\":120,\"signIn\":true,"
                + "\"bonusLink\":{\"welfareCenterUrl\":\"w\"}}]}";
        // The same type JsonBaseDataResolver builds for BaseData<claz>.
        Type type = new ParameterizedTypeImpl(new Type[]{UserInfoData.class}, null, BaseData.class);
        // The parameterized type tells fastjson the element class; with the raw BaseData class the
        // elements would not be UserInfoData.
        BaseData<UserInfoData> data = JSON.parseObject(json, type);
        assertEquals(10000, data.StatusCode);
        assertEquals("s1", data.St);
        UserInfoData user = data.get();
        assertEquals(42, user.userId);
        assertEquals("Ann", user.nickName);
        assertEquals(120, user.money);
        assertTrue(user.signIn);
        assertEquals("w", user.bonusLink.welfareCenterUrl);
    }

    @Test
    public void emptyPayloadGivesNull() {
        // The raw class is enough here because the array is empty, so there is no element type to
        // resolve.
        BaseData<?> data = JSON.parseObject("{\"StatusCode\":10012,\"ResponseObject\":[]}", BaseData.class);
        assertEquals(10012, data.StatusCode);
        assertNull(data.get());
    }

    @Test
    public void payEnvelopeKeepsItsPayloadType() {
        // PayManager parses with the plain class, so the element type comes from the superclass.
        PayHttpRespData resp = JSON.parseObject(
                "{\"StatusCode\":1,\"ResponseObject\":[{\"ExecType\":2,\"JumpUrl\":\"u\"}]}", PayHttpRespData.class);
        // The assignment casts the element to PayCreateOrderResult, so it fails if fastjson did
        // not take the element type from the generic superclass.
        PayCreateOrderResult result = resp.ResponseObject.get(0);
        assertEquals(2, result.ExecType);
        assertEquals("u", result.JumpUrl);
    }
}
