package cn.evmerix.yulala.event;

/**
 * Goods were moved to another shop category; ClassifyChangedEvent is posted as one.
 */
public class ChangeClassifySuccessEvent {
}
