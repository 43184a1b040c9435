/*
 * Gson target for an authentication reply. It keeps accessToken, token and refreshToken as
 * separate fields, and any of them the reply lacks stays null.
 */
package com.weldemex.indialabexpo_pharmapro.pojo;

public class TokenPojo {

    private String accessToken;
    private String token;
    private String refreshToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
