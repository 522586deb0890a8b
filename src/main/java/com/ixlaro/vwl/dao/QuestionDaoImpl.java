/*
 * Implements QuestionDao on ORMLite's BaseDaoImpl, building each filter with QueryBuilder and
 * Where chains or a raw count query. Most methods catch SQLException, print the stack trace and
 * fall back to a null list or a zero count, so callers must handle a null list. Locked chapter
 * views call getMaxLimitQuestionId first and then cap the main query at that id, using matching
 * chapter and test filters. The chapter-view count methods load the full list and take its size.
 */
package com.ixlaro.vwl.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.ixlaro.vwl.bean.Question;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

public class QuestionDaoImpl extends BaseDaoImpl<Question, Integer> implements
		QuestionDao {
	/**
	 * Passes straight to BaseDaoImpl; a DAO built without a ConnectionSource needs one set and
	 * initialize called before any query.
	 */
	public QuestionDaoImpl(Class<Question> dataClass) throws SQLException {
		super(dataClass);
	}

	public QuestionDaoImpl(ConnectionSource connectionSource,
			Class<Question> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	public QuestionDaoImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<Question> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	/**
	 * Rows of one type, ordered ascending by questionRunningNo.
	 */
	@Override
	public List<Question> getQuestionsByType(String type) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			queryBuilder.where().eq("type", type);
			queryBuilder.orderBy("questionRunningNo", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Reads the single count row as text and parses its first column; a database error leaves the
	 * count at 0.
	 */
	@Override
	public int getQuestionCountByType(String type) {
		int count = 0;
		try {
			GenericRawResults<String[]> rawResults = queryRaw("select count(*) from question where type = ?",
					type);
			List<String[]> results = rawResults.getResults();
			if (results != null) {
				String[] resultArray = results.get(0);
				if (resultArray.length > 0) {
					count = Integer.parseInt(resultArray[0]);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public List<Question> getWrongQuestions() {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("isWrong", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * A box of 0 or less drops the box filter, so every box of the type is returned.
	 */
	@Override
	public List<Question> getQuestionsByTypeAndBox(String type, int box) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("type", type);
			if (box > 0) {
				where.and().eq("box", box);
			}
			queryBuilder.orderBy("questionRunningNo", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Only type is bound as a parameter; box is appended as its integer text. Unlike
	 * getQuestionsByTypeAndBox, box 0 is not skipped here, so this counts rows with box = 0.
	 */
	@Override
	public int getQuestionCountByTypeAndBox(String type, int box) {
		int count = 0;
		try {
			GenericRawResults<String[]> rawResults = queryRaw("select count(*) from question where type = ?"
					+ " and box = " + Integer.toString(box), type);
			List<String[]> results = rawResults.getResults();
			if (results != null) {
				String[] resultArray = results.get(0);
				if (resultArray.length > 0) {
					count = Integer.parseInt(resultArray[0]);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Filters by chapter, test flag and one level flag: "b" checks level_b, "e" checks level_e,
	 * and any other non-null value checks level_m. A null level throws NullPointerException.
	 */
	@Override
	public List<Question> getQuestionsByChapterMode(String chapter,
			String for_test, String level, boolean unlocked) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("chapter", chapter);
			where.and().eq("for_test", for_test);
			if (level.equals("b")) {
				where.and().eq("level_b", "1");
			} else if (level.equals("e")) {
				where.and().eq("level_e", "1");
			} else {
				where.and().eq("level_m", "1");
			}
			// Locked mode keeps only rows whose id is at most the cap; when no rows match the cap
			// query, the cap is 0 and no row with a positive id passes.
			if (!unlocked) {
				where.and().le("id", getMaxLimitQuestionId(chapter, for_test, level));
			}
			queryBuilder.orderBy("subchapter", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Keeps only rows whose note differs from the empty string; in SQL a NULL note also fails the
	 * <> comparison and is left out.
	 */
	@Override
	public List<Question> getNoteQuestions(String for_test) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.ne("note", "");
			where.and().eq("for_test", for_test);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Both card sides must be non-empty, and a NULL in either column also excludes the row.
	 */
	@Override
	public List<Question> getCardQuestions() {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.ne("front_card", "");
			where.and().ne("back_card", "");

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Always restricted to for_test "0". The lock cap is taken among level_m rows even though this
	 * query does not filter by level.
	 */
	@Override
	public List<Question> getQuestionsByChapterAndBox(String chapter, int box,
			boolean unlocked) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("for_test", "0");
			// for specific chapter
			where.and().eq("chapter", chapter);
			if (box > 0) {
				where.and().eq("box", box);
			}
			
			// do not include locked question
			if (!unlocked) {
				where.and().le("id", getMaxLimitQuestionId(chapter, "0", "m"));
			}

			queryBuilder.orderBy("subchapter", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Counts by fetching the full list; -1 means the list query failed.
	 */
	@Override
	public int getQuestionsCountByChapterAndBox(String chapter, int box,
			boolean unlocked) {
		int count = -1;
		
		List<Question> questions = getQuestionsByChapterAndBox(chapter, box, unlocked);
		if (questions != null) {
			count = questions.size();
		}
		
		return count;
	}

	/**
	 * Sets box back to 1 for every question of the chapter in one UPDATE.
	 */
	@Override
	public void resetBoxByChapter(String chapter) {
		try {
			UpdateBuilder<Question, Integer> updateBuilder = updateBuilder();

			updateBuilder.where().eq("chapter", chapter);
			updateBuilder.updateColumnValue("box", "1");
			updateBuilder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * where.and(a, b) joins the clauses built as its arguments, giving chapter IN (...) AND
	 * (question LIKE ... OR detail LIKE ...). The keyword is wrapped in % for a substring match,
	 * so a % or _ inside it acts as a wildcard.
	 */
	@Override
	public List<Question> searchQuestion(String[] chapters, String keyword) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.and(where.in("chapter", Arrays.asList(chapters)),
					where.or(where.like("question", "%" + keyword + "%"), where.like("detail", "%" + keyword + "%")));
			queryBuilder.orderBy("subchapter", true);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	@Override
	public List<Question> getBookmarkedQuestions(String for_test) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("marked", true);
			where.and().eq("for_test", for_test);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions;
	}

	/**
	 * Counts test questions (for_test "1") of the chapter and level whose correctly column is 1,
	 * by loading them and taking the list size.
	 */
	@Override
	public int countQuestionCorrectly(int chapter, String level) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("correctly", 1);
			where.and().eq("chapter", chapter);
			where.and().eq("for_test", "1");

			if (level.equals("b")) {
				where.and().eq("level_b", "1");
			} else if (level.equals("e")) {
				where.and().eq("level_e", "1");
			} else {
				where.and().eq("level_m", "1");
			}

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions.size();
	}
	
	/**
	 * Uses the same list getQuestionsByChapterMode returns, so the lock cap applies here too.
	 */
	@Override
	public int getQuestionsCountByChapterMode(String chapter, String for_test,
			String level, boolean unlocked) {
		List<Question> questions = getQuestionsByChapterMode(chapter, for_test, level, unlocked);
		
		return questions.size();
	}
	
	/**
	 * Runs the chapter, test and level filter ordered by subchapter, takes at most five rows and
	 * returns the id of the last one. For example, matching ids 11 to 20 in subchapter order yield
	 * rows 11 to 15 and a cap of 15. If no rows match, it returns 0.
	 */
	@Override
	public int getMaxLimitQuestionId(String chapter, String for_test,
			String level) {
		List<Question> questions = null;
		try {
			QueryBuilder<Question, Integer> queryBuilder = queryBuilder();
			Where<Question, Integer> where = queryBuilder.where();

			where.eq("chapter", chapter);
			where.and().eq("for_test", for_test);
			if (level.equals("b")) {
				where.and().eq("level_b", "1");
			} else if (level.equals("e")) {
				where.and().eq("level_e", "1");
			} else {
				where.and().eq("level_m", "1");
			}
			queryBuilder.orderBy("subchapter", true);
			queryBuilder.limit(5L);

			PreparedQuery<Question> preparedQuery = queryBuilder.prepare();
			questions = query(preparedQuery);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return questions != null && questions.size() > 0 ? questions.get(questions.size() - 1).getId() : 0;
	}
}
