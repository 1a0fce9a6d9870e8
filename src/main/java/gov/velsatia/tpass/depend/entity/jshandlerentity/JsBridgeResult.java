/*
 * Generic reply envelope with a success flag, a message and a typed data payload.
 */
package gov.velsatia.tpass.depend.entity.jshandlerentity;

public class JsBridgeResult<T> {

    /**
     * 是否处理成功：
     * 成功：true,
     * 否：false
     */
    public boolean success;

    /**
     * 返回信息
     */
    public String msg;

    /**
     * 返回Data
     */
    public T data;
}
