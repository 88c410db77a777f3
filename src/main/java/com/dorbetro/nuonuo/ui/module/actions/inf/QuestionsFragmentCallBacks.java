/*
 * Callbacks for switching question screens, submitting answers, and setting the style and start
 * time.
 */
package com.dorbetro.nuonuo.ui.module.actions.inf;

public interface QuestionsFragmentCallBacks {
	
	void snapToScreen(int whichScreen, boolean isClick);
	
	void answerQuestionSubmit();
	
	void setStyle(int style);
	
	void setStartTime(long startTime);
	
}
