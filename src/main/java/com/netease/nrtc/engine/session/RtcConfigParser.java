/*
 * Parses the JSON answer of a channel setup request into an RtcConfig, a result code, an error
 * description and a record flag, all fixed once the constructor returns. A non-200 code stops
 * parsing after the description and leaves the default config. Otherwise the keys cid, token and
 * ips are required, address lists and optional settings are copied in, and JSON errors in required
 * parts reach the caller as JSONException.
 */
package com.netease.nrtc.engine.session;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RtcConfigParser {
    private static final String CODE = "code";
    private static final String SOURCE = "source";
    private static final String DESCRIPTION = "desc";
    private static final String CHANNEL_ID = "cid";
    private static final String TOKEN = "token";
    private static final String PROXYADDRS = "proxyaddrs";
    private static final String TURNADDRS = "turnaddrs";
    private static final String LOG_TRACE = "logtrace";
    private static final String GREY = "grey";
    private static final String IPS = "ips";
    private static final String CONFIG = "config";

    /**
     * Value of the response's code key; only 200 means the other getters hold parsed data.
     */
    private int code;
    private String errorDesc = "";
    private RtcConfig config = new RtcConfig();
    /**
     * Set only from config.net.record; false when that key is absent.
     */
    private boolean recordEnabled = false;

    public RtcConfigParser(String configJson) throws JSONException {
        // Empty input raises IllegalArgumentException; malformed JSON raises JSONException from
        // parseJson.
        if (StringUtils.isEmpty(configJson)) {
            throw new IllegalArgumentException("config json is empty!");
        }
        parseJson(configJson);
    }

    public boolean isRecordEnabled() {
        return recordEnabled;
    }

    public RtcConfig getConfig() {
        return config;
    }

    public int getCode() {
        return code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    private void parseJson(String json) throws JSONException {
        JSONObject respObj = new JSONObject(json);
        code = respObj.getInt(CODE);
        if (code != 200) {
            if (!respObj.isNull(DESCRIPTION)) {
                errorDesc = respObj.getString(DESCRIPTION);
            }
            return;
        }
        // source defaults to 0, while cid and token throw when missing. The token is stored as
        // bytes in the platform default charset.
        config.appKeyChannel = respObj.optInt(SOURCE, 0);
        config.channel = respObj.getLong(CHANNEL_ID);
        config.encryptToken = respObj.getString(TOKEN).getBytes();
        // Address parsing runs before options; a JSONException thrown there aborts the rest, including
        // options.
        parseAddresses(respObj.getJSONObject(IPS));
        if (!respObj.isNull(CONFIG)){
            parseOptions(respObj.getJSONObject(CONFIG));
        }
    }

    private void parseAddresses(JSONObject address) throws JSONException {
        // turnaddrs is required and holds a list of address groups. Empty groups are dropped, and
        // config.turn keeps its default unless at least one group is non-empty; for example,
        // [[a,b],[]] yields the single group [a,b].
        JSONArray turnArray = address.getJSONArray(TURNADDRS);
        List<List<String>> turnAddresses = new ArrayList<>();
        for (int i = 0; i < turnArray.length(); i++) {
            List<String> addresses = new ArrayList<>();
            JSONArray array = turnArray.getJSONArray(i);
            for (int j = 0; j < array.length(); j++) {
                addresses.add(array.getString(j));
            }
            if (addresses.size() > 0) {
                turnAddresses.add(addresses);
            }
        }
        if (turnAddresses.size() > 0) {
            config.turn = turnAddresses;
        }
        // Proxy parsing errors are printed and swallowed, so a bad proxyaddrs leaves the default
        // proxy list and parsing continues.
        try {
            if (!address.isNull(PROXYADDRS)) {
                List<String> proxyAddresses = new ArrayList<>();
                JSONArray proxyArray = address.getJSONArray(PROXYADDRS);
                for (int i = 0; i < proxyArray.length(); i++) {
                    proxyAddresses.add(proxyArray.getString(i));
                }
                if (proxyAddresses.size() > 0) {
                    config.proxy = proxyAddresses;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        JSONObject traceInfo = address.optJSONObject(LOG_TRACE);
        if (traceInfo != null) {
            // fromJson may return null, and that null is stored as is.
            config.logTrace = SessionInfo.fromJson(traceInfo);
        }
        // grey and token are optional, but when present with the wrong type they throw and abort
        // the whole parse.
        if (!address.isNull(GREY)) {
            config.grayReleased = address.getBoolean(GREY);
        }
        if (!address.isNull(TOKEN)) {
            config.roomServerToken = address.getString(TOKEN);
        }
    }

    /**
     * A JSONException stops the remaining options but keeps those already applied.
     */
    private void parseOptions(JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            if (!json.isNull("net")) {
                JSONObject netConfig = json.getJSONObject("net");
                if (!netConfig.isNull("p2p")) {
                    // Each optBoolean falls back to the current value, so a key present with a
                    // non-boolean value leaves the setting unchanged.
                    config.p2p = netConfig.optBoolean("p2p", config.p2p);
                }
                if (!netConfig.isNull("dtunnel")) {
                    config.dTunnel = netConfig.optBoolean("dtunnel", config.dTunnel);
                }
                if (!netConfig.isNull("record")) {
                    recordEnabled = netConfig.optBoolean("record", recordEnabled);
                }
            }
            if (!json.isNull("sdk")) {
                JSONObject sdkConfig = json.getJSONObject("sdk");
                if (!sdkConfig.isNull("gpl")) {
                    config.gpl = sdkConfig.optBoolean("gpl", config.gpl);
                }
            }
            if (!json.isNull("quality_level_limit")) {
                // A limit that mapQualityLevel does not map keeps the current limitVideoQuality.
                config.limitVideoQuality = mapQualityLevel(json.optInt("quality_level_limit"), config.limitVideoQuality);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Translates the server's 1 to 7 scale to local levels. Most values map to themselves, but 5
     * becomes 6 and 6 becomes 5; any other input, such as 0 or 9, returns defaultValue.
     */
    private int mapQualityLevel(int qualityLevel, int defaultValue) {
        int quality;
        switch (qualityLevel) {
            case 1:
                quality = 1;
                break;
            case 2:
                quality = 2;
                break;
            case 3:
                quality = 3;
                break;
            case 4:
                quality = 4;
                break;
            case 5:
                quality = 6;
                break;
            case 6:
                quality = 5;
                break;
            case 7:
                quality = 7;
                break;
            default:
                quality = defaultValue;
                break;
        }
        return quality;
    }
}
