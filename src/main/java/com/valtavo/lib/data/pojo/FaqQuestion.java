package com.valtavo.lib.data.pojo;

import g.b.d.y.c;

public class FaqQuestion {

	@c("question")
	private String question;

	@c("answer")
	private String answer;

	/**
	 * Has no key annotation and is only changed through setExpanded, so it starts false for each
	 * new object.
	 */
	boolean isExpanded;

	public String getAnswer() {
		return answer;
	}

	public String getQuestion() {
		return question;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean expanded) {
		isExpanded = expanded;
	}
}
