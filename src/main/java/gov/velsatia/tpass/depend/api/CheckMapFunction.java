/*
 * Checks each raw response body and returns it unchanged only when its code counts as success,
 * turning every other outcome into ApiFailedException.
 */
package gov.velsatia.tpass.depend.api;

import gov.velsatia.tpass.depend.api.base.DependResponse;
import gov.velsatia.tpass.depend.enumeration.DependMessage;
import gov.velsatia.tpass.depend.retrofit2.exception.ApiFailedException;
import gov.velsatia.tpass.depend.util.ConstUtil;
import gov.velsatia.tpass.depend.util.ResponseUtil;

import io.reactivex.functions.Function;

public class CheckMapFunction implements Function<String, String> {

    @Override
    public String apply(String value) throws Exception {
        DependResponse baseResult = ResponseUtil.getDependResponse(value);
        // A body that ResponseUtil cannot turn into a DependResponse fails with the
        // HTTP_RESPONSE_EXCEPTION code and the raw body as the message.
        if (baseResult == null) {
            throw new ApiFailedException(DependMessage.HTTP_RESPONSE_EXCEPTION.getCode(),value);
        } else if (!isSuccessCode(baseResult.code)) {
            throw new ApiFailedException(baseResult.code, baseResult.msg);
        } else {
            return value;
        }
    }

    /**
     * Three codes count as success, the plain success code and two information-mismatch codes, so
     * bodies carrying any of them pass through.
     */
    private boolean isSuccessCode(int code) {
        // 视为成功的返回码
        return ConstUtil.SUCCESS_CODE == code || ConstUtil.SUCCESS_CODE_CODE_INFORMATION_MISMATCH == code
                || ConstUtil.SUCCESS_CODE_NORMAL_INFORMATION_MISMATCH == code;
    }
}
