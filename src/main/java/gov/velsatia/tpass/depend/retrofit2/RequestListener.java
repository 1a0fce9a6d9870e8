package gov.velsatia.tpass.depend.retrofit2;

/**
 * Lets subclasses decode results through RxResultListener while making onError mandatory to
 * implement.
 */
public abstract class RequestListener<T> extends RxResultListener<T> {
    /**
     * 请求报异常时回调
     * 异常类型：
     *  1.Socket异常，ConnectionException
     *  2.Java Lang，引用空指针等，如果有第三方代码，可能因为解析返回结果出现异常也会进这里
     *  3.其他 ...
     *
     * @param e 错误
     */
    @Override
    public abstract void onError(Throwable e);
}
