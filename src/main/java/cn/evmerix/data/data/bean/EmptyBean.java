package cn.evmerix.data.data.bean;

/**
 * The reply of a call whose body the app doesn't read.
 */
public class EmptyBean {
}
