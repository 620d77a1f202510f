/*
 * Logs a user in against the server and records the session. On success it stores the token and
 * user info in the GlobalApplication, rewrites the local user table and sets login preferences.
 * login and relogin both lead into one HTTP request whose outcome goes to the most recently set
 * LoginCallback, together with an opaque tag. relogin reuses the phone and password kept in the
 * application's user info, which lets other managers repeat a request after a "206" status.
 */
package com.dalsabex.park.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dalsabex.park.adapter.UserLoginInfoDao;
import com.dalsabex.park.http.HPAsyncHttpResponseCommonHandler;
import com.dalsabex.park.http.HPHttpClientUsage;
import com.dalsabex.park.http.entity.Login;
import com.dalsabex.park.http.entity.UserInfo;
import com.dalsabex.park.util.LogUtil;
import com.dalsabex.park.util.PreferenceUtils;
import com.dalsabex.uparking.GlobalApplication;

import org.apache.http.Header;
import org.apache.log4j.Logger;

public class LoginManager {
    static final Logger log = Logger.getLogger(LoginManager.class);

    Context mContext;
    GlobalApplication mGlobalApplication;
    /**
     * Overwritten by every login and relogin call, so on one instance a response goes to whichever
     * callback was set last.
     */
    LoginCallback mLoginCallback;
    private UserLoginInfoDao mUserInfoDB;

    /**
     * success is true only for a "200" status, and sessionID is set only then. tag is whatever the
     * caller passed to relogin, or null for login.
     */
    public interface LoginCallback {
        public void back(boolean success, String sessionID, String status, String description, Object tag);
    }

    /**
     * Uses the context's application as the GlobalApplication.
     */
    public LoginManager(Context context) {
        this(context, (GlobalApplication) context.getApplicationContext());
    }

    public LoginManager(Context context, GlobalApplication globalApplication) {
        this.mContext = context;
        this.mGlobalApplication = globalApplication;
        mUserInfoDB = new UserLoginInfoDao(context);
    }

    /**
     * 登录，并返回结果
     */
    public void login(String phone, String password, LoginManager.LoginCallback callback) {
        // Empty or null credentials are rejected with only a log line; the callback is neither
        // stored nor called.
        if (phone == null || TextUtils.isEmpty(phone) || password == null || TextUtils.isEmpty(password)) {
            log.error("login params error!");
            return;
        }

        mLoginCallback = callback;

        doLoginRequest(phone, password, null);
    }

    /**
     * 使用已保存的用户信息重新登录，结果通过回调返回
     */
    public void relogin(LoginManager.LoginCallback callback, Object tag) {
        mLoginCallback = callback;

        // Without stored user info no request is sent, and the callback fails at once while still
        // receiving the tag.
        UserInfo userInfo = mGlobalApplication.getUserInfo();
        if (userInfo != null) {
            doLoginRequest(userInfo.getPhone(), userInfo.getPassword(), tag);
        } else {
            if (mLoginCallback != null) {
                mLoginCallback.back(false, null, null, null, tag);
            }
        }
    }

    /**
     * 保存登录信息：先删除老的用户信息，再插入新的用户信息
     */
    final void saveUserLoginInfo(Login login) {
        // The in-memory token and user info are set before the table is touched, so a database
        // failure below, which is only logged, leaves them in place.
        mGlobalApplication.setToken(login.getSessionID());
        mGlobalApplication.setUserInfo(login.getUserInfo());

        mUserInfoDB.open();
        mUserInfoDB.beginTransaction();
        try {
            mUserInfoDB.deleteUserInfo(login.getUserInfo().getUserId());
            mUserInfoDB.insertUserInfo(login.getUserInfo());
            mUserInfoDB.markTransactionSuccessful();
        } catch (Exception e) {
            log.fatal(LogUtil.stackTraceToString(e));
        } finally {
            mUserInfoDB.endTransaction();
            mUserInfoDB.close();
        }
    }

    private void doLoginRequest(String phone, String password, Object tag) {
        HPHttpClientUsage.login(mGlobalApplication.getServerInfo(), phone, password, new HPAsyncHttpResponseCommonHandler(tag) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object tag) {
                try {
                    Login login = Login.converInfo(new String(responseBody));
                    if (TextUtils.equals("200", login.getStatus())) {
                        // The session and the login flag and user id preferences are stored before
                        // the callback, so the callback can rely on the new token.
                        saveUserLoginInfo(login);
                        PreferenceUtils.putBoolean(mContext.getApplicationContext(), "PREF_LOGIN_STATUS", true);
                        PreferenceUtils.putInt(mContext, "PREF_LOGIN_USER_ID", login.getUserInfo().getUserId());
                        if (mLoginCallback != null) {
                            mLoginCallback.back(true, login.getSessionID(), login.getStatus(), login.getDescription(),
                                    tag);
                        }
                    } else if (TextUtils.equals("221", login.getStatus()) || TextUtils.equals("220", login.getStatus())) {
                        // For "220" or "221" the token and user info are cleared and the login
                        // flag is set false; other failure statuses leave them as they were.
                        mGlobalApplication.setToken(null);
                        mGlobalApplication.setUserInfo(null);
                        PreferenceUtils.putBoolean(mContext.getApplicationContext(), "PREF_LOGIN_STATUS", false);
                        log.debug("User info has been changed, so current login info is useless.");
                        log.error("Login Fail, login status error code : " + login.getStatus());
                        if (mLoginCallback != null) {
                            mLoginCallback.back(false, null, login.getStatus(), login.getDescription(), tag);
                        }
                    } else {
                        log.error("Login Fail, login status error code : " + login.getStatus());
                        if (mLoginCallback != null) {
                            mLoginCallback.back(false, null, login.getStatus(), login.getDescription(), tag);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the reply reports failure with a
                    // null status.
                    log.fatal(LogUtil.stackTraceToString(e));
                    if (mLoginCallback != null) {
                        mLoginCallback.back(false, null, null, "登录异常", tag);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e, Object tag) {
                // A network failure also reports a null status, with only a description.
                log.debug("Http request fail, statusCode : " + statusCode + ", throwable : " + e.toString());
                if (mLoginCallback != null) {
                    mLoginCallback.back(false, null, null, "登录失败，网络异常", tag);
                }
            }
        });
    }
}
