/*
 * Holds the user id, channel id, device id and upload token details read from a JSON object by
 * fromJson, which is the only place these fields are set. Getters expose them read-only, and
 * isValid reports whether enough was present to use them.
 */
package com.netease.nrtc.engine.session;

import com.netease.nrtc.utility.upload.model.TokenInfo;

import java.net.URLDecoder;

import org.json.JSONObject;

public class SessionInfo {
    private long userId;
    private long channelId;
    private TokenInfo tokenInfo;
    private String deviceId;

    /**
     * Returns null if any read throws, so callers must check before use; tokenInfo stays null when
     * src.optJSONObject returns null.
     */
    public static SessionInfo fromJson(JSONObject src) {
        try {
            SessionInfo sessionInfo = new SessionInfo();
            // opt reads never throw for missing keys: absent ids become 0 and an absent device id
            // becomes an empty string.
            sessionInfo.channelId = src.optLong(Parameters.CHANNEL_ID);
            sessionInfo.userId = src.optLong("uid");
            sessionInfo.deviceId = src.optString(Parameters.DEVICE_ID);
            JSONObject tokenObject = src.optJSONObject(Parameters.tokenInfo);
            if (tokenObject != null){
                TokenInfo token = new TokenInfo();
                token.setBucket(tokenObject.optString(Parameters.token_info.BUCKET));
                token.setToken(tokenObject.optString(Parameters.token_info.TOKEN));
                // The object name is percent-decoded with URLDecoder's single-argument form, which
                // uses the platform default charset.
                token.setObjectName(URLDecoder.decode(tokenObject.optString(Parameters.token_info.OBJECT_NAME)));
                token.setExpireAt(tokenObject.optInt(Parameters.token_info.EXPIRE_AT));
                sessionInfo.tokenInfo = token;
            }
            return sessionInfo;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public boolean isValid() {
        // Example: a source without cid gives a channelId of 0 and is invalid even when token info
        // is present.
        return channelId != 0 && tokenInfo != null;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public long getChannelId() {
        return channelId;
    }

    public long getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Key names used by fromJson; uid is read with a literal instead.
     */
    private class Parameters{
        private static final String CHANNEL_ID = "cid";
        private static final String DEVICE_ID = "deviceid";
        private static final String tokenInfo = "tokenInfo";

        class token_info{
            private static final String BUCKET = "bucket";
            private static final String OBJECT_NAME = "objectName";
            private static final String TOKEN = "token";
            private static final String EXPIRE_AT = "expireAt";
        }
    }
}
