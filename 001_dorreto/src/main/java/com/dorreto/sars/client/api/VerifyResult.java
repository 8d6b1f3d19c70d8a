package com.dorreto.sars.client.api;

/**
 * sars 对外verify接口返回结果
 * 
 *
 */
public class VerifyResult extends Result {

	// close circuit here, if returned.
	private boolean shortCircuit = false;
	
	public VerifyResult(String result, String msg) {
		super(result, msg);
		this.shortCircuit = false;
	}
	
	public VerifyResult(String result, String msg, boolean shortCircuit) {
		super(result, msg);
		this.shortCircuit = shortCircuit;
	}

	// 将005转成000code.
	public void adjust() {
		if("005".equals(getResult())) {
			setResult("000");
		}
	}
	
	public boolean isShortCircuit() {
		return shortCircuit;
	}

	public void setShortCircuit(boolean shortCircuit) {
		this.shortCircuit = shortCircuit;
	}

	public boolean isPriorTo(VerifyResult result) { 
		// close circuit with the highest priority.
		if(null == result) {
			return true;
		}
		if(result.isShortCircuit() != isShortCircuit()) {
			return isShortCircuit();
		}
		return super.isPriorTo(result);
	}
}
