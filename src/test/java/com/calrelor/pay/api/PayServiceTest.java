package com.calrelor.pay.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.pay.common.PayResultCode;
import com.calrelor.pay.component.PayActivity;
import com.calrelor.pay.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.pay.PayServer;

/** Payment as the recharge screen starts it, against the pay server stand-in and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayServiceTest {
    private static PayServer server;
    private final List<Integer> heard = new ArrayList<>();
    private Activity caller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PayServer.start(0);
        System.setProperty("pay.server", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void listShowsTheTypesAndPickingOneEndsUnpaid() throws Exception {
        ListView list = payAndOpenList("o-1");
        assertEquals(4, list.getChildCount());
        assertEquals("支付宝", name(list, 0));
        list.getChildAt(0).performClick(); // Alipay answers cancelled (6001): reported as a failure
        waitFor(() -> heard.size() == 1 ? heard : null);
        list.getChildAt(1).performClick(); // Tenpay answers cancelled through its handler
        waitFor(() -> heard.size() == 2 ? heard : null);
        assertEquals("[2, 1]", heard.toString());
    }

    @Test
    public void cancellingFromTheListReportsCancel() throws Exception {
        ListView list = payAndOpenList("o-2");
        PayActivity payActivity = (PayActivity) list.getContext();
        list.getChildAt(2).performClick(); // UnionPay's screen comes back cancelled: the list stays
        IntentForResult union = waitFor(() -> shadowOf(payActivity).getNextStartedActivityForResult());
        Activity unionPay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, union.intent).setup().get();
        shadowOf(payActivity).receiveResult(union.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertTrue(heard.isEmpty());
        assertFalse(payActivity.isFinishing());

        payActivity.findViewById(ResourceUtil.getId(payActivity, "close")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(payActivity, "yes")).performClick();
        assertEquals("[1]", heard.toString());
        assertTrue(payActivity.isFinishing());
        Intent report = shadowOf(caller).getNextStartedService();
        Robolectric.buildService(com.calrelor.pay.component.PayService.class, report).create().startCommand(0, 1);
        assertEquals(PayResultCode.CANCEL.ordinal(), (int) waitFor(() -> server.payResult("o-2")));
    }

    /** Pays 10 yuan as IvpChooseAmountActivity.startPay does and returns the pay-type list that opens. */
    private ListView payAndOpenList(String orderNo) throws Exception {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        PayService.payment(caller, new PayParams().addParams("appid", "app").addParams("appkey", "key")
                .addParams("goodsid", "gold").addParams("price", 1000).addParams("orderNo", orderNo)
                .addParams("screen", Screen.PORTRAIT), (code, msg) -> heard.add(code));
        Intent started = waitFor(() -> shadowOf(caller).getNextStartedActivity());
        ActivityController<PayActivity> controller = Robolectric.buildActivity(PayActivity.class, started).setup();
        ListView list = controller.get().findViewById(ResourceUtil.getId(controller.get(), "listview"));
        shadowOf(list).populateItems();
        return list;
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(ResourceUtil.getId(list.getContext(), "name"))).getText().toString();
    }

    private static <T> T waitFor(Callable<T> value) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.call();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
