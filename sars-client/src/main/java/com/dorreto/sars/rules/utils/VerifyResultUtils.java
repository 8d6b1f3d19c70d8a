/*
 * Chooses which of two verification results takes precedence, returning the other one whenever
 * either is null.
 */
package com.dorreto.sars.rules.utils;

import com.dorreto.sars.client.api.VerifyResult;

public class VerifyResultUtils {

	
	/**
	 * Calls adjust on both results before the comparison, so both inputs are changed; when
	 * oldResult is not prior to newResult, including a tie, newResult is returned.
	 */
	public static VerifyResult compareAndReturn(VerifyResult oldResult, VerifyResult newResult){
		if(newResult == null){
			return oldResult;
		}
		
		if(oldResult == null){
			return newResult;
		}
		
		oldResult.adjust();
		newResult.adjust();
		
		if(oldResult.isPriorTo(newResult)){
			return oldResult;
		}else{
			return newResult;
		}
	}
	
	/**
	 * Makes the same choice as compareAndReturn but leaves both results unadjusted.
	 */
	public static VerifyResult compareAndReturnForLocal(VerifyResult oldResult, VerifyResult newResult){
		if(newResult == null){
			return oldResult;
		}
		
		if(oldResult == null){
			return newResult;
		}
		
		if(oldResult.isPriorTo(newResult)){
			return oldResult;
		}else{
			return newResult;
		}
	}
}
