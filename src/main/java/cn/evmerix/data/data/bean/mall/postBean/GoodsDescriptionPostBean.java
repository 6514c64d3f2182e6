package cn.evmerix.data.data.bean.mall.postBean;

/**
 * One part of a goods description being written; nothing reads its members yet.
 */
public class GoodsDescriptionPostBean {
}
