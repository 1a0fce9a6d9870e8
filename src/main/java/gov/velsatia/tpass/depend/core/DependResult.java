/*
 * Generic outcome handed to Callback: message, code and typed payload.
 */
package gov.velsatia.tpass.depend.core;

public class DependResult<T> {
    /**提示语
     */
    public String msg;
    /**返回码
     */
    public int code;
    /**服务结果
     */
    public T data;
}
