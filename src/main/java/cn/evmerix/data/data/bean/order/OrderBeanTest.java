/*
 * Empty class; it declares no fields or methods.
 */
package cn.evmerix.data.data.bean.order;

public class OrderBeanTest {}
