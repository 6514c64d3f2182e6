package cn.evmerix.yulala.event;

/**
 * The shop application went through; SearchHolder is posted as one.
 */
public class StoreLocateSuccessEvent {
}
