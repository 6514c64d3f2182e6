// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.msg.model.IMMessage), which no registry
// serves: an IM message, as carried in a notification's Intent.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface IMMessage extends Serializable {
    SessionTypeEnum getSessionType();

    String getSessionId();
}
