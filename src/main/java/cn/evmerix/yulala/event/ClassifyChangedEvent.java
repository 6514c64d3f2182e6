package cn.evmerix.yulala.event;

/**
 * Posted when goods have been moved to a category; heard as ChangeClassifySuccessEvent.
 */
public class ClassifyChangedEvent extends ChangeClassifySuccessEvent {
}
