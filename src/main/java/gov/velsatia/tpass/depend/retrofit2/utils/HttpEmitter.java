/*
 * Subscribes a String response Observable either asynchronously, running on the io scheduler with
 * delivery on the Android main thread, or blocking on the caller's thread. Where an observer is
 * given, errors are first mapped to ApiFailedException by HttpResultFunction; without one the
 * request still runs and errors are only printed.
 */
package gov.velsatia.tpass.depend.retrofit2.utils;

import gov.velsatia.tpass.depend.retrofit2.exception.HttpResultFunction;

import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

public final class HttpEmitter {

    /**
     * Installed by emit as the process-wide RxJava error handler; without one, an error reaching a
     * subscribe() that has no error callback would be rethrown to the thread's uncaught-exception
     * handler.
     */
    private static final Consumer<Throwable> GLOBAL_ERROR_HANDLER = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };

    private static final ObservableTransformer<String, String> BACKGROUND_TRANSFORMER =
            new ObservableTransformer<String, String>() {

                @Override
                public ObservableSource<String> apply(Observable<String> upstream) {
                    return upstream
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                }
            };

    public static void emit(Observable<String> emitter, Observer<String> responseObserver) {
        emit(emitter, responseObserver, true);
    }

    public static void emit(Observable<String> emitter, Observer<String> responseObserver, boolean background) {

        if (background) {
            Observable<String> observable = emitter
                    .compose(BACKGROUND_TRANSFORMER)
                    .onErrorResumeNext(new HttpResultFunction<String>());
            if (responseObserver != null) {
                observable.subscribe(responseObserver);
            } else {
                // Only set when none is registered, so an existing handler is kept; once set it
                // stays for all later undelivered errors.
                if (RxJavaPlugins.getErrorHandler() == null) {
                    RxJavaPlugins.setErrorHandler(GLOBAL_ERROR_HANDLER);
                }
                observable.subscribe();
            }
        } else {
            if (responseObserver != null) {
                emitter.onErrorResumeNext(new HttpResultFunction<String>())
                        .blockingSubscribe(responseObserver);
            } else {
                try {
                    // Waits for the first item and discards it; errors, including an empty stream,
                    // are printed and swallowed.
                    emitter.blockingFirst();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
