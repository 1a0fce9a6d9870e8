/*
 * Maps any throwable from a request pipeline onto an ApiFailedException with a numeric code taken
 * from DependMessage, keeping the original message. HttpResultFunction calls it when an Observable
 * errors, so subscribers on that path receive this one exception type.
 */
package gov.velsatia.tpass.depend.retrofit2.exception;

import gov.velsatia.tpass.depend.enumeration.DependMessage;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public class ConsumerError {

    public static ApiFailedException handleException(Throwable throwable) {
        ApiFailedException mApiFailedException = null;
        // Transport failures get the request-exception code: ConnectException and similar are
        // SocketException subclasses, and retrofit's HttpException covers non-2xx responses.
        if (throwable instanceof SocketException || throwable instanceof UnknownHostException || throwable
                instanceof SocketTimeoutException || throwable instanceof HttpException || throwable instanceof SSLHandshakeException) {
            //网络异常
            mApiFailedException = new ApiFailedException(DependMessage.HTTP_REQUEST_EXCEPTION.getCode(), throwable.getMessage());
        } else if (throwable instanceof ApiFailedException) {
            // A fresh instance is built with the same code and message, so the original stack
            // trace is not carried over.
            mApiFailedException = new ApiFailedException(((ApiFailedException) throwable).getCode(), throwable.getMessage());
        } else {
            // Anything else, including a plain ApiException that is not an ApiFailedException,
            // gets the response-exception code.
            mApiFailedException = new ApiFailedException(DependMessage.HTTP_RESPONSE_EXCEPTION.getCode(), throwable.getMessage());
        }
        return mApiFailedException;
    }
}
