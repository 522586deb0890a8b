/*
 * Holds app-wide state that screens share and answers whether a chapter's learn or test content is
 * unlocked. The selected question list and the test-ended flag are plain fields. One screen sets
 * them and another reads them through the getters. Nothing here clears them, so they keep their
 * last values while the process lives. isUnlocked checks stored purchase flags read through
 * CommonUtil.getSetting, and the full-content flag takes priority over any per-chapter flag.
 */
package com.ixlaro.vwl;

import android.app.Application;

import com.ixlaro.vwl.bean.Question;
import com.tigerlab.sdk.utils.CommonUtil;

import java.util.List;

public class CacheApplication extends Application {
	/**
	 * Null until setSelectedQuestions is called, so readers must handle a null list.
	 */
	List<Question> selectedQuestions = null;
	boolean isTestEnded = false;
	

	public List<Question> getSelectedQuestions() {
		return selectedQuestions;
	}

	public void setSelectedQuestions(List<Question> selectedQuestions) {
		this.selectedQuestions = selectedQuestions;
	}
	public boolean isTestEnded() {
		return isTestEnded;
	}

	public void setTestEnded(boolean isTestEnded) {
		this.isTestEnded = isTestEnded;
	}

	@Override
	public void onCreate() {
	}
	/**
	 * Looks up one boolean setting keyed by a SKU constant: test true picks the SKU_TEST key for
	 * the chapter, false picks the SKU_LEARN key. Only the exact strings "1" to "10" match, so a
	 * null chapter or any other text, such as "01" or "11", leaves the result false. Example:
	 * isUnlocked("3", true) without the full flag returns the setting stored under
	 * "test_chapter3", or false if none is stored.
	 */
	public boolean isUnlocked(String mChapter, boolean test){
		boolean isUnlocked = false;
		// the full version unlocks every chapter
		boolean full = CommonUtil.getSetting(getBaseContext(), Const.SKU_FULL, false);
		// Checked before the chapter, so a full purchase unlocks even a null or unknown chapter.
		if(full) return true;
		if(test){
			if(mChapter != null){
				if(mChapter.equals("1")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST1, false);
				}
				else if(mChapter.equals("2")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST2, false);
				}
				else if(mChapter.equals("3")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST3, false);
				}
				else if(mChapter.equals("4")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST4, false);
				}
				else if(mChapter.equals("5")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST5, false);
				}
				else if(mChapter.equals("6")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST6, false);
				}
				else if(mChapter.equals("7")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST7, false);
				}
				else if(mChapter.equals("8")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST8, false);
				}
				else if(mChapter.equals("9")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST9, false);
				}
				else if(mChapter.equals("10")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_TEST10, false);
				}
			}
		}else{
			if(mChapter != null){
				if(mChapter.equals("1")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN1, false);
				}
				else if(mChapter.equals("2")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN2, false);
				}
				else if(mChapter.equals("3")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN3, false);
				}
				else if(mChapter.equals("4")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN4, false);
				}
				else if(mChapter.equals("5")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN5, false);
				}
				else if(mChapter.equals("6")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN6, false);
				}
				else if(mChapter.equals("7")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN7, false);
				}
				else if(mChapter.equals("8")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN8, false);
				}
				else if(mChapter.equals("9")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN9, false);
				}
				else if(mChapter.equals("10")){
					isUnlocked = CommonUtil.getSetting(getBaseContext(), Const.SKU_LEARN10, false);
				}
			}
		}
		return isUnlocked;
	}
}
