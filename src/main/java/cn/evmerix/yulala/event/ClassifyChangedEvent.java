package cn.evmerix.yulala.event;

/**
 * Posted by MyClassifyActivity after goods were moved to another category.
 */
public class ClassifyChangedEvent extends ChangeClassifySuccessEvent {
}
