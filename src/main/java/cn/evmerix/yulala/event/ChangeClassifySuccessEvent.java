package cn.evmerix.yulala.event;

/**
 * Goods were moved to another shop category: the category screens reload or close.
 */
public class ChangeClassifySuccessEvent {
}
