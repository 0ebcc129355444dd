/*
 * Stand-in for the WeChat open SDK's PayReq (billing; not rebuilt): the fields the pay SDK fills.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
	public String extData;
}
