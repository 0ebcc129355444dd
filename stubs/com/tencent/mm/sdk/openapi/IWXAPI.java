/*
 * Stand-in for the WeChat open SDK's IWXAPI (billing; not rebuilt), the calls the pay SDK makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(PayReq req);

}
