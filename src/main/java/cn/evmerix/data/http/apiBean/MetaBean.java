package cn.evmerix.data.http.apiBean;

/**
 * The meta of a list reply. No screen reads a field of it; it is passed on with the page.
 */
public class MetaBean {
}
