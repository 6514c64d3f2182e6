/*
 * Wraps a list reply as a raw JSON array plus meta, which callers then map into beans.
 */
package cn.evmerix.data.http.apiBean;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;

/**
 * 列表接口的返回数据：data 为数组，meta 为附加信息
 */
public class ApiResponseListBean<T> {
    @SerializedName("data")
    private JsonArray data;

    @SerializedName("meta")
    private MetaBean meta;

    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
    }

    /**
     * Never returns null: a missing meta is replaced once by an empty MetaBean, which is stored
     * and returned on later calls.
     */
    public MetaBean getMeta() {
        if (meta == null) {
            meta = new MetaBean();
        }
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }
}
