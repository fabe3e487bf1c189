/*
 * Splits the raw string on semicolons and keeps the braced values of resultStatus and result; memo
 * is dropped. With null input, both fields stay null.
 */
package com.quadetec.movenow.pay;

/**
 * 支付宝返回的结果串 "resultStatus={..};result={..};memo={..}"；resultStatus 9000 为成功，8000 为确认中。
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested first because "result" is a prefix of it; swapping the
			// branches would store the status in result.
			if (part.startsWith("resultStatus")) {
				resultStatus = getValue(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = getValue(part, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Takes the text between the key's "={" and the last "}": "resultStatus={9000}" gives
		// "9000", and a part with no "={" or closing brace gives "".
		int start = content.indexOf(prefix) + prefix.length();
		int end = content.lastIndexOf("}");
		return end >= start ? content.substring(start, end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

}
