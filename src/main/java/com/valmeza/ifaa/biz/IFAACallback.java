/*
 * Receives progress through onStatus and the final outcome through onResult.
 */
package com.valmeza.ifaa.biz;

import com.valmeza.ifaa.IFAAStatus;
import com.valmeza.ifaa.bean.IFAAResult;

public interface IFAACallback {
    void onStatus(IFAAStatus status);
    void onResult(IFAAResult result);
}
