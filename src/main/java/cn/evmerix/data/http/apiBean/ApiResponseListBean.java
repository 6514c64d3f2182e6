package cn.evmerix.data.http.apiBean;

import com.google.gson.a.c_2;
import com.google.gson.i;

/**
 * 列表接口的返回数据：data 为数组，meta 为附加信息
 */
public class ApiResponseListBean<T> {
    @c_2("data")
    private i data;

    @c_2("meta")
    private MetaBean meta;

    public i getData() {
        return data;
    }

    public void setData(i data) {
        this.data = data;
    }

    /**
     * Never returns null. A missing meta is replaced by an empty MetaBean, which is kept for later
     * calls.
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
