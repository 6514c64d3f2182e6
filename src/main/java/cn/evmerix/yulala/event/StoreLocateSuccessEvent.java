package cn.evmerix.yulala.event;

/**
 * The shop application went through.
 * No fields or methods; it carries its type and nothing more.
 */
public class StoreLocateSuccessEvent {
}
