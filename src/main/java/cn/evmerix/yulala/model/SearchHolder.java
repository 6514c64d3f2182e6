package cn.evmerix.yulala.model;

/**
 * No fields or methods; it carries its type and nothing more.
 */
public class SearchHolder extends cn.evmerix.yulala.event.StoreLocateSuccessEvent {
}
