/*
 * Parses a ReadUserDo link into an action entity, checks that the factory turns its lowercased
 * name into a ReadUserDoNdAction, and checks how reportUrl turns the link's address into the
 * request it reports.
 */
package com.tormelin.reader.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.ndaction.NdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadUserDoNdActionTest {

    @Test
    public void linkReachesItsHandlerWithItsParameters() throws Throwable {
        AppContext.application = RuntimeEnvironment.getApplication();
        NdAction.ActionEntity entity = NdAction.ActionEntity.fromUrl(
                "ndaction:ReadUserDo(http://h/u?actionid=40019&bookid=7,34)");
        assertEquals("readuserdo", entity.getAction());
        // No context is passed; only the class the factory picks is checked here.
        NdAction action = NdAction.createNdAction(null, entity.getAction());
        assertTrue(action instanceof ReadUserDoNdAction);
        // The trailing ",34" after bookid=7 becomes a separate parameter, so "bookid=7,34" is
        // reported as "bookid=7&type=34".
        assertEquals("http://h/u?actionid=40019&bookid=7&type=34", ReadUserDoNdAction.reportUrl(entity.getUrl()));
    }
}
