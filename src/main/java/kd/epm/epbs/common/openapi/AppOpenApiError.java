/*
 * Defines error codes for open API responses and builds failed CustomApiResult values with
 * localized messages. showErrorMsg tells callers whether a code's message is meant to be shown,
 * based on a fixed set of codes.
 */
package kd.epm.epbs.common.openapi;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.openapi.common.result.CustomApiResult;

public class AppOpenApiError {
	
	public static final String E001 ="001";
	public static final String E099 ="099";
	public static final String E002 ="002";
	public static final String E003 ="003";
	public static final String E004 ="004";
	public static final String Login_Error = "Login_Error";
	public static final String Fail = "fail";
	public static final String E403 = "403";
	
	/**
	 * E001 and E099 are not in the set, so showErrorMsg returns false for them.
	 */
	public static final Set<String> showErrorMsgCodes = Sets.newHashSet(Login_Error,Fail,E403,E002,E003,E004);

	public static CustomApiResult<Object> appNumError(final String appNum) {
		// E002 is in showErrorMsgCodes, so this message is shown.
		return CustomApiResult.fail(E002, String.format(ResManager.loadKDString("暂不支持应用:%s","AppOpenApiError_1","epm-epml-business"), appNum));
	}

	public static CustomApiResult<Object> linkNull(final DynamicObject databaselink) {
		// A null link still yields an E003 result, with an empty number in the message.
		String number = null!=databaselink?databaselink.getString("number"):"";
		return CustomApiResult.fail(E003, String.format(ResManager.loadKDString("连接配置信息为空:%s。","AppOpenApiError_2","epm-epml-business"), number));
	}
	
	public static boolean showErrorMsg(final String code) {
		return showErrorMsgCodes.contains(code);
	}
}
