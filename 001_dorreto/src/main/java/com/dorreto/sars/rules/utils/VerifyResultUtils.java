package com.dorreto.sars.rules.utils;

import com.dorreto.sars.client.api.VerifyResult;

public class VerifyResultUtils {
    /**
     * 通过对比结果的语义比较保留对比结果中重要的结果
     */
    public static VerifyResult compareAndReturn(VerifyResult verifyResultC, VerifyResult verifyResultCR){
        // If either result is null the other is returned, and both null gives null.
        if (null == verifyResultCR) {
            return verifyResultC;
        }
        if (null == verifyResultC) {
            return verifyResultCR;
        }
        verifyResultC.adjust();
        verifyResultCR.adjust();
        // When verifyResultC is not prior, verifyResultCR wins, ties included.
        if (verifyResultC.isPriorTo(verifyResultCR)) {
            return verifyResultC;
        } else {
            return verifyResultCR;
        }
    }

    public static VerifyResult compareAndReturnForLocal(VerifyResult verifyResultC, VerifyResult verifyResultCR){
        if (null == verifyResultCR) {
            return verifyResultC;
        }
        if (null == verifyResultC) {
            return verifyResultCR;
        }

        // Same as compareAndReturn but without calling adjust() first.
        if (verifyResultC.isPriorTo(verifyResultCR)) {
            return verifyResultC;
        } else {
            return verifyResultCR;
        }
    }
}
