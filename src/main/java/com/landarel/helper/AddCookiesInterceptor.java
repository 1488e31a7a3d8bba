/*
 * Checks each response on an OkHttp client after the request has gone out. A 401 on a URL that
 * skipsLoginRedirect does not match opens LoginStartActivity with a "401" extra. Any Set-Cookie
 * headers are handed to PreferencesManager. The response is always returned unchanged.
 */
package com.landarel.helper;

import android.app.Activity;
import android.content.Intent;

import com.landarel.enduser.LoginStartActivity;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Response;

public class AddCookiesInterceptor implements Interceptor {

    private Activity mContext;

    /**
     * The same Activity both launches the login screen and serves as the context for
     * PreferencesManager.
     */
    public AddCookiesInterceptor(Activity context) {
        this.mContext = context;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Response originalResponse = chain.proceed(chain.request());

        // An unauthorized response outside the login/registration flow sends the user back to login
        if(originalResponse.code() == 401 && !skipsLoginRedirect(originalResponse.request().url().toString())){
            Intent myIntent = new Intent(mContext.getApplicationContext(), LoginStartActivity.class);
            myIntent.putExtra("401", true);
            // NEW_TASK is set because the intent is built from the application context; CLEAR_TOP
            // closes activities above a login screen already in the task.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(myIntent);
        }
        if (!originalResponse.headers("Set-Cookie").isEmpty()) {
            // A set, so identical Set-Cookie values are stored once.
            HashSet<String> cookies = new HashSet<>();
            for (String header : originalResponse.headers("Set-Cookie")) {
                cookies.add(header);
            }
            // Save cookies
            PreferencesManager.initializeInstance(mContext);
            PreferencesManager.getInstance().setCookies(mContext, cookies);
        }

        return originalResponse;
    }


    /**
     * This is a substring match, so customer/Login also exempts customer/LoginOtp and
     * customer/LoginOtpValidateCustomer. customer/trip/Register is not exempt.
     */
    private boolean skipsLoginRedirect(String url){
        return url.contains("customer/autoLoginCustomer")||url.contains("customer/Login")||url.contains("customer/Register")||url.contains("customer/ValidateRegistration")||url.contains("customer/ForgotPwdSendOTP")||url.contains("customer/ForgotPwdVerify")||url.contains("customer/ChangePwd");
    }
}
