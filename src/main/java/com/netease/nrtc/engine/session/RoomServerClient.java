/*
 * Sends one room command to a room server over HTTP. The channel id is appended to a configurable
 * base URL, the token goes in a Token header, and a JSON body carries the ids and the command. The
 * HTTP result is then reduced to a code and a message for an optional handler.
 */
package com.netease.nrtc.engine.session;

import android.text.TextUtils;

import com.netease.nrtc.base.http.HttpRequest;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomServerClient {

    /**
     * Base URL shared by every call; setRoomServerUrl replaces it.
     */
    private static String roomServerUrl = "https://roomserver.example/v1/sdk/command/rooms";

    public static void setRoomServerUrl(String serverUrl) {
        // Empty values and values not starting with http are ignored, so the previous URL stays in
        // use.
        if (TextUtils.isEmpty(serverUrl) ||
                !(serverUrl.startsWith("http") || serverUrl.startsWith("https"))){
            return;
        }

        roomServerUrl = serverUrl;
    }

    public static void sendRoomCommand(final long uid, final long channelId, String token, final long suid, final IRtcRoomServerHandler handler)throws JSONException{

        // Example: channelId 42 gives the base URL followed by /42.
        String url = String.format(Locale.US, "%s/%d", roomServerUrl, channelId);

        Map<String, String> headers = new HashMap<>();
        headers.put("Token", token);

        JSONObject body = new JSONObject();
        body.put("suid", suid);
        body.put("cid", channelId);
        body.put("uid", uid);
        body.put("cmd", 10001);

        HttpRequest request = new HttpRequest(url, body.toString(), new HttpRequest.ResponseCallback() {
            @Override
            public void onError(int code, String message) {
                if (handler != null) {
                    handler.onResult(code, message);
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A body without code yields -1; 200 is reported as success, and any other
                    // code is reported with the body's errmsg.
                    final int ret = result.optInt("code", -1);
                    if (handler != null) {
                        if (ret == 200) {
                            handler.onResult(ret, "success");
                        } else {
                            handler.onResult(ret, result.optString("errmsg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (handler != null) {
                        // A body that is not JSON is reported as code 400 with the raw response
                        // text as the message.
                        handler.onResult(400, response);
                    }
                }
            }
        });

        request.setHeaders(headers);
        request.setTimeout(3000);
        request.execute();
    }
}
