// Stand-in for Tencent X5 (com.tencent.smtt.sdk.ValueCallback), which no registry serves: receives
// a value from the web view, such as the result of evaluateJavascript.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
