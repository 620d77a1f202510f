/*
 * Builds the URL and form parameters for each server API and posts them through HPHttpClient. Each
 * method creates a RequestParams, puts its fields, joins the server details with the API name in
 * getRequestUrl and passes the caller's handler along. Responses arrive only in that handler, so
 * each method returns at once. Calls that need a login send the session as the "sessionID" field.
 */
package com.dalsabex.park.http;

import com.dalsabex.park.http.entity.ServerInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * HTTP接口调用封装类
 */
public class HPHttpClientUsage
{
    private static String getRequestUrl(ServerInfo serverInfo, String apiName)
    {
        StringBuilder strBuilder = new StringBuilder();
        // The scheme comes only from getIsHttps; the port is always written, even when it is the
        // scheme's default.
        strBuilder.append(serverInfo.getIsHttps() ? "https://" : "http://").append(serverInfo.getIp()).append(":").append(serverInfo.getPort())
                .append("/mobile/").append(apiName);
        return strBuilder.toString();
    }

    /**
     * Sends the phone and password as plain form fields; the handler gets the server's reply.
     */
    public static void login(ServerInfo serverInfo, String phone, String password, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);

        HPHttpClient.post(getRequestUrl(serverInfo, "login"), params, responseHandler);
    }

    /**
     * Needs only the session to end; no user fields are sent.
     */
    public static void logout(ServerInfo serverInfo, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "logout"), params, responseHandler);
    }

    /**
     * Uses the same fields as login, so only the API name tells the two calls apart.
     */
    public static void register(ServerInfo serverInfo, String phone, String password, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);

        HPHttpClient.post(getRequestUrl(serverInfo, "register"), params, responseHandler);
    }

    /**
     * Identifies the user by userId rather than by a session.
     */
    public static void bindPlateNo(ServerInfo serverInfo, String userId, String plateNo, Integer plateColor, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("plateNo", plateNo);
        params.put("plateColor", plateColor);

        HPHttpClient.post(getRequestUrl(serverInfo, "bindPlateNo"), params, responseHandler);
    }

    /**
     * Sends both the current and the new password together with the session.
     */
    public static void updatePassword(ServerInfo serverInfo, String password, String newPassword, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("password", password);
        params.put("newPassword", newPassword);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "updatePassword"), params, responseHandler);
    }

    /**
     * Unlike updatePassword, this call identifies the account by phone and sends no session.
     */
    public static void resetPassword(ServerInfo serverInfo, String phone, String password, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);

        HPHttpClient.post(getRequestUrl(serverInfo, "resetPassword"), params, responseHandler);
    }

    /**
     * The password is sent together with the new phone number.
     */
    public static void updatePhone(ServerInfo serverInfo, String phone, String password, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "updatePhone"), params, responseHandler);
    }

    /**
     * The password is sent together with the new plate and colour; ModifyPlateNumHandler is one
     * handler for this call.
     */
    public static void updatePlateNo(ServerInfo serverInfo, String password, String plateNo, Integer plateColor, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("password", password);
        params.put("plateNo", plateNo);
        params.put("plateColor", plateColor);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "updatePlateNo"), params, responseHandler);
    }

    /**
     * Pages through bills using the smallest record id already held.
     */
    public static void getBillList(ServerInfo serverInfo, Integer minRecordId, Integer pageSize, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("minRecordId", minRecordId);
        // pageSize is converted with toString(), so a null value throws here before any request is
        // made.
        params.put("pageSize", pageSize.toString());
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getBillList"), params, responseHandler);
    }

    /**
     * Fetches one record's fee details by its id.
     */
    public static void getParkingFeeDetail(ServerInfo serverInfo, Integer recordId, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("recordId", recordId);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getParkingFeeDetail"), params, responseHandler);
    }

    /**
     * Reports a completed payment; payMoney is sent as given, and this method does not convert its
     * unit.
     */
    public static void payParkingFeeSuccess(ServerInfo serverInfo, String parkingFeeNo, Integer payMoney, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("parkingFeeNo", parkingFeeNo);
        params.put("payMoney", payMoney);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "payParkingFeeSuccess"), params, responseHandler);
    }

    /**
     * Pages through saved lots using a start index rather than a minimum id.
     */
    public static void getCollectParkingList(ServerInfo serverInfo, Integer startIndex, Integer pageSize, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getCollectParkingList"), params, responseHandler);
    }

    /**
     * The lot id is passed as a String, unlike the Integer ids used elsewhere.
     */
    public static void saveCollectParking(ServerInfo serverInfo, String parkingId, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("parkingId", parkingId);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "saveCollectParking"), params, responseHandler);
    }

    /**
     * All ids travel in one string field; this method does not build or check that string.
     */
    public static void deleteCollectParking(ServerInfo serverInfo, String parkingIds, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("parkingIds", parkingIds);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "deleteCollectParking"), params, responseHandler);
    }

	/**
	 * One of two overloads that post to the same "getMessageList" API; this one sends the highest
	 * private and public message ids.
	 */
	public static void getMessageList(ServerInfo serverInfo, Integer privateMesgMaxId, Integer publicMesgMaxId, String sessionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("privateMesgMaxId", privateMesgMaxId);
		params.put("publicMesgMaxId", publicMesgMaxId);
		params.put("sessionID", sessionId);

		HPHttpClient.post(getRequestUrl(serverInfo, "getMessageList"), params, responseHandler);
	}

    /**
     * This overload sends a type, the lowest message id and a page size instead.
     */
    public static void getMessageList(ServerInfo serverInfo, Integer mesgType, Integer mesgMinId, Integer pageSize, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("mesgType", mesgType);
        params.put("mesgMinId", mesgMinId);
        params.put("pageSize", pageSize);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getMessageList"), params, responseHandler);
    }

    /**
     * Fetches one message by its id with the session.
     */
    public static void getMessageDetail(ServerInfo serverInfo, String messageId, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("messageId", messageId);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getMessageDetail"), params, responseHandler);
    }

    /**
     * Like readMessages, takes the ids as one prebuilt string.
     */
    public static void deleteMessages(ServerInfo serverInfo, String messageIds, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("messageIds", messageIds);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "deleteMessages"), params, responseHandler);
    }

    /**
     * Sends the same fields as deleteMessages; only the API name differs.
     */
    public static void readMessages(ServerInfo serverInfo, String messageIds, String sessionId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("messageIds", messageIds);
        params.put("sessionID", sessionId);

        HPHttpClient.post(getRequestUrl(serverInfo, "readMessages"), params, responseHandler);
    }

    /**
     * Needs no session; ParkingLeftCountHandler reads only the first entry of the reply.
     */
    public static void getParkingLeftCountList(ServerInfo serverInfo, String parkingIds, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("parkingIds", parkingIds);

        HPHttpClient.post(getRequestUrl(serverInfo, "getParkingLeftCountList"), params, responseHandler);
    }

    /**
     * Needs no session; the reply is handled by PayRulesHandler.
     */
    public static void getParkingRule(ServerInfo serverInfo, String parkingId, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("parkingId", parkingId);

        HPHttpClient.post(getRequestUrl(serverInfo, "getParkingRule"), params, responseHandler);
    }

    /**
     * Sends the version name together with a fixed device-type value.
     */
    public static void checkVersion(ServerInfo serverInfo, String versionName, AsyncHttpResponseHandler responseHandler)
    {
    	RequestParams params = new RequestParams();
    	params.put("versionName", versionName);
    	params.put("deviceType", "2");

        HPHttpClient.post(getRequestUrl(serverInfo, "checkVersion"), params, responseHandler);
    }

	public static void uploadFeedback(ServerInfo serverInfo, String content, String sessionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("content", content);
		// A null session is sent as an empty string, so the field is always present.
		params.put("sessionID", sessionId == null ? "" : sessionId);

		HPHttpClient.post(getRequestUrl(serverInfo, "uploadFeedback"), params, responseHandler);
	}

	public static void checkParkingVersion(ServerInfo serverInfo, AsyncHttpResponseHandler responseHandler)
	{
		// Sends a POST with no parameters at all.
		HPHttpClient.post(getRequestUrl(serverInfo, "checkParkingVersion"), null, responseHandler);
	}
	public static void getAppConfigInfo(ServerInfo serverInfo, AsyncHttpResponseHandler responseHandler)
	{
		// Likewise sends no parameters.
		HPHttpClient.post(getRequestUrl(serverInfo, "getAppConfigInfo"), null, responseHandler);
	}

	public static void getCurrSystemTime(ServerInfo serverInfo, String sessionId, AsyncHttpResponseHandler responseHandler)
	{
		HPHttpClient.post(getRequestUrl(serverInfo, "getCurrSystemTime"), null, responseHandler);
	}

	/**
	 * Identifies the lot by parkingCode rather than by parkingId.
	 */
	public static void getDealerPayments(ServerInfo serverInfo, String parkingCode, String sessionId, AsyncHttpResponseHandler responseHandler)
	{
		RequestParams params = new RequestParams();
		params.put("parkingCode", parkingCode);
		params.put("sessionID", sessionId);

		HPHttpClient.post(getRequestUrl(serverInfo, "getDealerPayments"), params, responseHandler);
	}
}
