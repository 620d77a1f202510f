// Stand-in for Alipay's pay-result parser: reads the resultStatus out of "resultStatus={..};memo={..};result={..}".
package com.alipay.sdk.g;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b {
	private String a;

	public b(String raw) {
		Matcher m = Pattern.compile("resultStatus=\\{([^}]*)\\}").matcher(raw);
		if (m.find()) {
			a = m.group(1);
		}
	}

	public String a() {
		return a;
	}
}
