/*
 * Lets the FAQ presenter push a list of questions to the screen.
 */
package com.valtavo.lib.faq;

import com.valtavo.lib.base.MvpView;
import com.valtavo.lib.data.pojo.FaqQuestion;

import java.util.List;

public interface FaqView extends MvpView {
    void showQuestions(List<FaqQuestion> items);
}
