/*
 * Declares an empty class with no fields, constructors or methods.
 */
package cn.evmerix.yulala.model;

public class AddressHolder {
}
