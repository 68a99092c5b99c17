/*
 * Read-only holder for a rule text.
 */
package cn.com.veltavia.http.bean;

public class RuleResult {
	private String rule;

	public String getRule() {
		return rule;
	}
}
