/*
 * A question and answer pair parsed by Gson, plus an unannotated isExpanded flag read and set
 * through its own accessors.
 */
package com.valtavo.lib.data.pojo;

import com.google.gson.annotations.SerializedName;

public class FaqQuestion {

	@SerializedName("question")
	private String question;

	@SerializedName("answer")
	private String answer;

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
