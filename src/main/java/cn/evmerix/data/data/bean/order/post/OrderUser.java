/*
 * Declares nothing: no fields, no methods, no constructor.
 */
package cn.evmerix.data.data.bean.order.post;

public class OrderUser {}
