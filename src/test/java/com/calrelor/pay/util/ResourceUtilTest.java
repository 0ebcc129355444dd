package com.calrelor.pay.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceUtilTest {
    @Test
    public void resolvesResourcesByNameInTheAppPackage() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Aiba", ResourceUtil.getString(context, "app_name"));
        assertNotEquals(0, ResourceUtil.getDrawable(context, "icon"));
        assertEquals(0, ResourceUtil.getLayout(context, "no_such_layout"));
    }
}
