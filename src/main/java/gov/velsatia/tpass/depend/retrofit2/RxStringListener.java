/*
 * Adapts an RxJava String Observer so subclasses only implement onNext and onError, while it keeps
 * the current Disposable. onSubscribe disposes any earlier subscription, stores the new one and
 * then calls onStart; cancel disposes it and fires onCancel.
 */
package gov.velsatia.tpass.depend.retrofit2;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public abstract class RxStringListener implements Observer<String>  {

    private Disposable mDisposable;


    /**
     * 取消方法，此将触发onCancel()
     */
    public void cancel() {
        if (innerCancel(mDisposable)) {
            onCancel();
        }
    }

    /**
     * Returns true only when it disposed a live subscription, so a null or already-disposed one,
     * as on a second cancel, does not fire onCancel.
     */
    private static boolean innerCancel(Disposable s) {
        if (s != null && !s.isDisposed()) {
            s.dispose();
            return true;
        }
        return false;
    }

    /**
     * 订阅执行
     */
    @Override
    public void onSubscribe(Disposable d) {
        // 当重新订阅时，取消旧的订阅防止重复订阅
        innerCancel(mDisposable);
        mDisposable = d;

        onStart();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public abstract void onError(Throwable e);

    @Override
    public abstract void onNext(String object);

    //外部方法
    public void onStart() {
    }

    public void onCancel() {
    }

}
