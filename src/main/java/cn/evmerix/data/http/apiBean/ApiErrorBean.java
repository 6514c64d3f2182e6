/*
 * Holds one error message for the callbacks to pass to listeners; create builds a filled instance
 * in one step.
 */
package cn.evmerix.data.http.apiBean;

import cn.evmerix.data.http.InfoHolder;

/**
 * 用于返回错误信息
 */
public class ApiErrorBean implements InfoHolder {

    /**
     * message
     */
    private String message = "";

    @Override
    public String getInfo() {
        return message;
    }

    @Override
    public void setInfo(String info) {
        this.message = info;
    }

    public static ApiErrorBean create(String message) {
        ApiErrorBean apiError = new ApiErrorBean();
        apiError.setInfo(message);
        return apiError;
    }
}
