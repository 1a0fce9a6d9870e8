/*
 * Base RxJava observer for request callbacks. It keeps the current subscription so cancel() can
 * dispose it and report onCancel. It also holds code, msg, data and dataStr, which subclasses fill
 * while parsing each response before calling the typed onNext or onFail. onSubscribe disposes any
 * earlier subscription before storing the new one, so one callback tracks at most one live
 * request.
 */
package gov.velsatia.tpass.depend.retrofit2;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public abstract class RxGenericsCallback<T> implements Observer {
    private Disposable mDisposable;

    protected T data = null;
    protected String code = "";
    protected String msg = "";
    protected String dataStr = "";

    /**
     * Returns true only when it disposed a live subscription. A second cancel finds it disposed,
     * so onCancel fires at most once per subscription.
     */
    private static boolean innerCancel(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    public void cancel() {
        if (innerCancel(mDisposable)) {
            onCancel();
        }
    }

    /**
     * 最初连接
     *
     * @param d 最初连接观察对象发射数据
     */
    @Override
    public void onSubscribe(Disposable d) {
        // Re-subscribing the same callback instance disposes the previous request first.
        innerCancel(mDisposable);
        mDisposable = d;
        onStart();
    }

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

    /**
     * 任务执行完成
     */
    @Override
    public void onComplete() { }

    /**
     * 数据返回，底层数据返回，处理后回回调
     *
     * @param response 返回数据
     */
    @Override
    public abstract void onNext(Object response);

    /**
     * 任务开始
     */
    public void onStart() { }

    /**
     * 请求被取消时回调<br>
     * <i>注意订阅取消无结果返回</i>
     */
    public void onCancel() {
    }

    /**
     * 请求成功
     *
     * @param data 返回数据
     */
    public abstract void onNext(String code, String msg, T data);

    /**
     * 请求失败
     *
     * @param code 返回码
     * @param msg  返回信息
     */
    public abstract void onFail(String code, String msg);
}
