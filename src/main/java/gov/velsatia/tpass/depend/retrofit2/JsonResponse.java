/*
 * Holder for a response envelope: payload, code, and message text.
 */
package gov.velsatia.tpass.depend.retrofit2;

public class JsonResponse<T> {
    public T data;
    public String code;
    public String msg;
    public String message;
}
