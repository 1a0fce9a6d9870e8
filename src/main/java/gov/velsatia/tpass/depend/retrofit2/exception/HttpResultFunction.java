/*
 * Passed to onErrorResumeNext, it turns any upstream error into an ApiFailedException via
 * ConsumerError and re-emits it as an error.
 */
package gov.velsatia.tpass.depend.retrofit2.exception;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

/**
 * 异常处理
 */
public class HttpResultFunction<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ConsumerError.handleException(throwable));
    }
}
