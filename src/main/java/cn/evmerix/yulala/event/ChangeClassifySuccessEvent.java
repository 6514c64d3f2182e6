package cn.evmerix.yulala.event;

/**
 * Goods were moved to another shop category; MyClassifyActivity posts it.
 */
public class ChangeClassifySuccessEvent {
}
