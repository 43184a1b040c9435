/*
 * OkHttp interceptor that adds JSON headers and the stored token to each request. On a 401 it
 * tries to refresh the token once through a separate Retrofit client that has no interceptor, so
 * the refresh call does not re-enter this code. On success it stores the new token with a "Bearer
 * " prefix and sends the request once more. If the refresh returns 401, or fails with a non-IO
 * exception, it clears the saved session and opens SelectEventActivity as a fresh task. The shared
 * isShowLoginScreen flag stops that reset from happening twice. Any other refresh status returns
 * the original 401.
 */
package com.weldemex.indialabexpo_pharmapro.interceptor;

import android.content.Context;
import android.content.Intent;

import com.weldemex.indialabexpo_pharmapro.SelectEventActivity;
import com.weldemex.indialabexpo_pharmapro.api.LoginApi;
import com.weldemex.indialabexpo_pharmapro.constants.Constants;
import com.weldemex.indialabexpo_pharmapro.pojo.TokenPojo;
import com.white.easysp.EasySP;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Myinterceptor implements Interceptor {
    Context context;

    public Myinterceptor(Context context1) {
        context = context1;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {

        // The stored value goes into the Authorization header unchanged. Refreshed tokens are
        // saved with their "Bearer " prefix, and an empty value means the request is sent without
        // authorization.
        String accessToken = EasySP.init(context).getString("token", "");

        Request request;
        Request.Builder requestBuider;
        Response response;
        // header() replaces any header of the same name already on the caller's request instead of
        // adding a second one.
        requestBuider = chain.request()
                .newBuilder()
                .header("X-Requested-With", "XMLHttpRequest")
                .header("Content-Type", "application/json")
                .header("Cache-Control", "no-cache")
                .header("Accept", "application/json");

        if (accessToken.length() >0 ) {
            setAuthHeader(requestBuider, accessToken);
        }
        request = requestBuider.build();
        // The first attempt. Only a 401 here starts the refresh path, and every other status is
        // returned as it is.
        response = chain.proceed(request);

        if (response.code() == 401) {
            try {
                String refreshToken = EasySP.init(context).getString("refreshToken");

                    // This client has neither the app's interceptor nor its 200-second timeouts,
                    // so the refresh call cannot trigger itself again.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(Constants.BASE_ENDPOINT)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();


                    LoginApi tokenServices = retrofit.create(LoginApi.class);
                    // Runs synchronously on the thread that is already handling the intercepted
                    // call.
                    retrofit2.Response<TokenPojo> tokenResponse = tokenServices.getNewTokenFromRefreshToken(refreshToken).execute();
                    if(tokenResponse.code()==200){
                        TokenPojo accessTokenInfo = tokenResponse.body();
                        if (accessTokenInfo != null) {



                            // Saved with the prefix so the next intercept can use it directly as
                            // the header value.
                            EasySP.init(context).putString("token", "Bearer " + accessTokenInfo.getToken());

                            // Reuses the same builder, so the retry keeps the JSON headers and
                            // only the Authorization value changes.
                            setAuthHeader(requestBuider, "Bearer " + accessTokenInfo.getToken());
                            request = requestBuider.build();
                            // The 401 response must be closed before proceed is called a second
                            // time, or OkHttp rejects the new request.
                            response.close();
                            response = chain.proceed(request);

                        }
                    }else if(tokenResponse.code()==401){
                        // Only the first rejected refresh clears the session and opens the event
                        // screen. Later ones just return their 401.
                        if(!ApplicationController.isShowLoginScreen){
                            EasySP.init(ApplicationController.getAppContext()).remove("token");
                            EasySP.init(ApplicationController.getAppContext()).remove("refreshToken");
                            EasySP.init(ApplicationController.getAppContext()).putBoolean("isLogin",false);
                            EasySP.init(ApplicationController.getAppContext()).putBoolean("isScanShow", true);
                            EasySP.init(ApplicationController.getAppContext()).putString("token", "");
                            EasySP.init(ApplicationController.getAppContext()).putString("userInfo", "");
                            EasySP.init(ApplicationController.getAppContext()).putLong("userId", 0);
                            EasySP.init(ApplicationController.getAppContext()).putLong("userOrgId", 0);
                            EasySP.init(ApplicationController.getAppContext()).putBoolean("ispharmaproexpo", false);
                            EasySP.init(ApplicationController.getAppContext()).remove("isExhibitor");
                            // NEW_TASK is required to start an activity from the application
                            // context. CLEAR_TASK removes the existing activity stack.
                            Intent intent = new Intent(ApplicationController.getAppContext(), SelectEventActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ApplicationController.getAppContext().startActivity(intent);

                            ApplicationController.isShowLoginScreen = true;
                        }
                    }

            } catch (Exception e) {

                // A network failure ends this call, not the session
                if (e instanceof IOException) {
                    // Closing the 401 before rethrowing releases its connection. The caller then
                    // receives the IOException as the call's failure.
                    response.close();
                    throw (IOException) e;
                }
                // Any other exception, such as a failed parse of the token body, resets the
                // session just like a rejected refresh.
                if(!ApplicationController.isShowLoginScreen){
                    EasySP.init(ApplicationController.getAppContext()).remove("token");
                    EasySP.init(ApplicationController.getAppContext()).remove("refreshToken");
                    EasySP.init(ApplicationController.getAppContext()).putBoolean("isLogin",false);
                    EasySP.init(ApplicationController.getAppContext()).putBoolean("isScanShow", true);
                    EasySP.init(ApplicationController.getAppContext()).putString("token", "");
                    EasySP.init(ApplicationController.getAppContext()).putString("userInfo", "");
                    EasySP.init(ApplicationController.getAppContext()).putLong("userId", 0);
                    EasySP.init(ApplicationController.getAppContext()).putLong("userOrgId", 0);
                    EasySP.init(ApplicationController.getAppContext()).putBoolean("ispharmaproexpo", false);
                    EasySP.init(ApplicationController.getAppContext()).remove("isExhibitor");
                    Intent intent = new Intent(ApplicationController.getAppContext(), SelectEventActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ApplicationController.getAppContext().startActivity(intent);
                    ApplicationController.isShowLoginScreen = true;
                }
            }
        }



        // Either the retried response or the original 401, which is also returned when the refresh
        // status is neither 200 nor 401 or its body is null.
        return response;
    }

    /**
     * A null token leaves the builder unchanged, and any existing Authorization header is kept.
     */
    private void setAuthHeader(Request.Builder builder, String token) {
        if (token != null) //Add Auth token to each request if authorized
            builder.header("Authorization", token);
    }
}
