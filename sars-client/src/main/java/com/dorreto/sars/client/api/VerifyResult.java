package com.dorreto.sars.client.api;

/**
 * 验证结果
 * 
 * 
 */
public class VerifyResult extends Result {

	/**
	 * 是否验证不通过就立刻返回，短路策略
	 */
	private boolean shortCircuit = false;

	/**
	 * 构造方法
	 * 
	 * @param result
	 * @param msg
	 */
	public VerifyResult(String result, String msg) {
		super(result, msg);
		this.shortCircuit = false;
	}

	/**
	 * 构造方法，参数包含短路策略
	 * 
	 * @param result
	 * @param msg
	 * @param shortCircuit
	 */
	public VerifyResult(String result, String msg, boolean shortCircuit) {
		super(result, msg);
		this.shortCircuit = shortCircuit;
	}

	/**
	 * 调整
	 */
	public void adjust() {
		// 如果是005,adjust成000
		if ("005".equals(this.getResult())) {
			// Result "005" is folded into "000", so later handling treats the two the same.
			this.setResult("000");
		}
	}

	public boolean isShortCircuit() {
		return shortCircuit;
	}

	public void setShortCircuit(boolean shortCircuit) {
		this.shortCircuit = shortCircuit;
	}

	/**
	 * 是否优先于vr
	 * 
	 * @param vr
	 * @return true or false
	 */
	public boolean isPriorTo(VerifyResult vr) {
		// Any result outranks a null one.
		if (vr == null) {
			return true;
		}
		// A short-circuit result outranks one without short-circuit. Only when both agree does the
		// parent's ordering decide.
		if (vr.isShortCircuit() != this.isShortCircuit()) {
			return this.isShortCircuit();
		}
		return super.isPriorTo(vr);
	}
}
