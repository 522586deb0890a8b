/*
 * Declares the ORMLite DAO for Question, keyed by its integer id, and adds filtered lists and
 * counts by type, box, chapter, test flag and level. It also declares lookups for notes,
 * flashcards, bookmarks and keyword search; QuestionDaoImpl implements each method.
 */
package com.ixlaro.vwl.dao;

import com.j256.ormlite.dao.Dao;
import com.ixlaro.vwl.bean.Question;

import java.util.List;

public interface QuestionDao extends Dao<Question, Integer> {
	public List<Question> getQuestionsByType(String type);

	public int getQuestionCountByType(String type);

	public List<Question> getWrongQuestions();

	public List<Question> getQuestionsByTypeAndBox(String type, int box);

	public int getQuestionCountByTypeAndBox(String type, int box);

	/**
	 * level selects which of the level_b, level_e or level_m flags must be set; when unlocked is
	 * false, rows are capped at the id from getMaxLimitQuestionId.
	 */
	public List<Question> getQuestionsByChapterMode(String chapter,
			String for_test, String level, boolean unlocked);

	public int getQuestionsCountByChapterMode(String chapter, String for_test,
			String level, boolean unlocked);

	public List<Question> getNoteQuestions(String for_test);

	public List<Question> getCardQuestions();

	public List<Question> getQuestionsByChapterAndBox(String chapter, int box,
			boolean unlocked);

	public int getQuestionsCountByChapterAndBox(String chapter, int box,
			boolean unlocked);

	public void resetBoxByChapter(String chapter);

	public List<Question> searchQuestion(String[] chapters, String keyword);

	public List<Question> getBookmarkedQuestions(String for_test);

	public int countQuestionCorrectly(int chapter, String level);

	public int getMaxLimitQuestionId(String chapter, String for_test,
			String level);
}
