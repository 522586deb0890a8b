/*
 * Holds one stored quiz question with up to four answer texts, a comma-separated list of correct
 * answer numbers and study counters, plus in-memory state for a single attempt. The usual sequence
 * is prepareAnswerList to fix the display order, initializeUserAnswer to create an all-false
 * selection map, and parseCorrectAnswer to build the correct list and map. evaluateUserAnswer then
 * compares them, and its outcome feeds getPoint and isPartiallyCorrect. Answer numbers 1 to
 * getTotalAnswer key the selection and correct maps, while the result map is keyed by display
 * position. reset discards the attempt state so the same object can be asked again, and the random
 * key used by compareTo lets sorting shuffle questions.
 */
package com.ixlaro.vwl.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixlaro.vwl.dao.QuestionDaoImpl;
import com.tigerlab.sdk.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The daoClass attribute tells ORMLite to use QuestionDaoImpl for this table; only the annotated
 * fields are columns, and the unannotated fields below live in memory only.
 */
@DatabaseTable(daoClass = QuestionDaoImpl.class)
public class Question implements Parcelable, Comparable<Question> {
	/**
	 * Length of the boolean array written by writeToParcel and read back by CREATOR; both sides
	 * must use the same length or readBooleanArray rejects the array.
	 */
	private static final int TOTAL_BOOLEAN_FIELDS = 6;

	/**
	 * Primary key, and the only column carried through a Parcel.
	 */
	@DatabaseField(id = true)
	int id;

	@DatabaseField
	String question;

	@DatabaseField
	String answer1;

	@DatabaseField
	String answer2;

	@DatabaseField
	String answer3;

	@DatabaseField
	String answer4;

	/**
	 * Comma-separated answer numbers such as "1, 3"; parseCorrectAnswerToList strips spaces before
	 * splitting.
	 */
	@DatabaseField
	String correct;

	@DatabaseField
	String detail;

	@DatabaseField
	String chapter;

	@DatabaseField
	int subchapter;

	@DatabaseField
	int box;

	@DatabaseField
	int tested;

	@DatabaseField
	int current_tested;

	@DatabaseField
	boolean marked;

	@DatabaseField
	String note;

	@DatabaseField
	String front_card;

	@DatabaseField
	String back_card;

	@DatabaseField
	int for_test;

	@DatabaseField
	int level_b;

	@DatabaseField
	int level_e;

	@DatabaseField
	int level_m;

	@DatabaseField
	int correctly;

	/**
	 * Cached by getTotalAnswer; null means not yet computed, and reset nulls it so changed answer
	 * texts are counted again.
	 */
	Integer totalAnswer = null;

	/**
	 * Display order: element i holds the answer number shown at position i + 1, so {3, 1, 2} shows
	 * answer 3 first.
	 */
	Integer[] answerArray;

	List<Integer> correctAnswerList;
	HashMap<Integer, Boolean> correctAnswerMap;
	/**
	 * Null while no answer is selected, otherwise whether every position matched; only
	 * evaluateUserAnswer and the setter change it.
	 */
	Boolean isUserAnswerCorrectly = null;
	/**
	 * Selection per answer number, created all false by initializeUserAnswer.
	 */
	HashMap<Integer, Boolean> userAnswerMap;
	/**
	 * Per 1-based display position, whether the user's choice matched the correct flag; an
	 * unselected wrong answer also counts as a match.
	 */
	HashMap<Integer, Boolean> resultMap;
	Boolean emptyChecked = false;

	/**
	 * Drawn once per instance, so Collections.sort on a list of questions gives a shuffled order
	 * that stays the same for the same objects.
	 */
	String randomizer = CommonUtil.generateRandomId();

	/**
	 * Clears only the attempt state; stored columns and randomizer are kept.
	 */
	public void reset() {
		totalAnswer = null;
		answerArray = null;
		correctAnswerList = null;
		isUserAnswerCorrectly = null;
		correctAnswerMap = null;
		userAnswerMap = null;
		resultMap = null;
		emptyChecked = false;
	}

	@Override
	public String toString() {
		return "";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	public String getAnswer4() {
		return answer4;
	}

	public void setAnswer4(String answer4) {
		this.answer4 = answer4;
	}

	public String getCorrect() {
		return correct;
	}

	public void setCorrect(String correct) {
		this.correct = correct;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getChapter() {
		return chapter;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public int getSubchapter() {
		return subchapter;
	}

	public void setSubchapter(int subchapter) {
		this.subchapter = subchapter;
	}

	public int getBox() {
		return box;
	}

	public void setBox(int box) {
		this.box = box;
	}

	public int getTested() {
		return tested;
	}

	public void setTested(int tested) {
		this.tested = tested;
	}

	public int getCurrent_tested() {
		return current_tested;
	}

	public void setCurrent_tested(int current_tested) {
		this.current_tested = current_tested;
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getFront_card() {
		return front_card;
	}

	public void setFront_card(String front_card) {
		this.front_card = front_card;
	}

	public String getBack_card() {
		return back_card;
	}

	public void setBack_card(String back_card) {
		this.back_card = back_card;
	}

	public int getFor_test() {
		return for_test;
	}

	public void setFor_test(int for_test) {
		this.for_test = for_test;
	}

	public int getLevel_b() {
		return level_b;
	}

	public void setLevel_b(int level_b) {
		this.level_b = level_b;
	}

	public int getLevel_e() {
		return level_e;
	}

	public void setLevel_e(int level_e) {
		this.level_e = level_e;
	}

	public int getLevel_m() {
		return level_m;
	}

	public void setLevel_m(int level_m) {
		this.level_m = level_m;
	}

	public Integer[] getAnswerArray() {
		return answerArray;
	}

	public void setAnswerArray(Integer[] answerArray) {
		this.answerArray = answerArray;
	}

	public List<Integer> getCorrectAnswerList() {
		return correctAnswerList;
	}

	public void setCorrectAnswerList(List<Integer> correctAnswerList) {
		this.correctAnswerList = correctAnswerList;
	}

	public Boolean isUserAnswerCorrectly() {
		return isUserAnswerCorrectly;
	}

	public void setUserAnswerCorrectly(Boolean isUserAnswerCorrectly) {
		this.isUserAnswerCorrectly = isUserAnswerCorrectly;
	}

	public HashMap<Integer, Boolean> getUserAnswerMap() {
		return userAnswerMap;
	}

	public void setUserAnswerMap(HashMap<Integer, Boolean> userAnswerMap) {
		this.userAnswerMap = userAnswerMap;
	}

	public HashMap<Integer, Boolean> getResultMap() {
		return resultMap;
	}

	public HashMap<Integer, Boolean> getCorrectAnswerMap() {
		return correctAnswerMap;
	}

	/**
	 * Counts by the last non-empty slot: a filled answer4 gives 4, else a filled answer3 gives 3,
	 * else 2, without checking answer1 or answer2. A blank answer3 with a filled answer4 still
	 * gives 4.
	 */
	public int getTotalAnswer() {
		if (totalAnswer == null) {
			totalAnswer = answer4 != null && !answer4.equals("") ? 4
					: answer3 != null && !answer3.equals("") ? 3 : 2;
		}
		return totalAnswer;
	}

	/**
	 * Does nothing once answerArray exists, so the order stays fixed until reset; without isRandom
	 * the order is 1 to n.
	 */
	public void prepareAnswerList(boolean isRandom) {
		if (answerArray == null) {
			int totalAnswer = getTotalAnswer();
			answerArray = new Integer[totalAnswer];

			if (!isRandom) {
				for (int i = 0; i < totalAnswer; i++) {
					answerArray[i] = i + 1;
				}
			} else {
				// Each answer number is stored under a fresh random key, and reading the numbers
				// back in sorted key order yields a permutation. For example, keys k0, k1, k2 hold
				// answers 1, 2, 3; if they sort as k2, k0, k1, the array becomes {3, 1, 2}.
				HashMap<String, Integer> randomMap = new HashMap<String, Integer>();

				// put random-ish answer into map
				for (int i = 1; i <= totalAnswer; i++) {
					randomMap.put(CommonUtil.generateRandomId(), i);
				}

				// sort the key according to random code
				List<String> sortedKeys = new ArrayList<String>(
						randomMap.keySet());
				Collections.sort(sortedKeys);

				// put the sorted answer number into array
				for (int i = 0; i < totalAnswer; i++) {
					answerArray[i] = randomMap.get(sortedKeys.get(i));
				}
			}
		}
	}

	/**
	 * Built once with every answer number unselected; later calls keep existing selections.
	 */
	public void initializeUserAnswer() {
		if (userAnswerMap == null) {
			userAnswerMap = new HashMap<Integer, Boolean>();
			for (int i = 1; i <= getTotalAnswer(); i++) {
				userAnswerMap.put(i, false);
			}
		}
	}

	/**
	 * The list must come first, because parseCorrectAnswerToMap calls isCorrectAnswer, which reads
	 * correctAnswerList.
	 */
	public void parseCorrectAnswer() {
		parseCorrectAnswerToList();
		parseCorrectAnswerToMap();
	}

	/**
	 * For example, "1, 3" becomes "1,3" and then [1, 3]. A null correct throws
	 * NullPointerException, and an empty or non-numeric token such as the middle of "1,,3" makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public void parseCorrectAnswerToList() {
		if (correctAnswerList == null) {
			// splitting index of correct answer according to comma
			String[] correctAnswerStringArray = correct.replace(" ", "").split(
					",");

			// A string of only commas splits to an empty array, which leaves the list null.
			if (correctAnswerStringArray.length > 0) {
				// initialize list to store 'correct' answer's index
				correctAnswerList = new ArrayList<Integer>();

				// add index
				for (int i = 0; i < correctAnswerStringArray.length; i++) {
					correctAnswerList.add(Integer
							.parseInt(correctAnswerStringArray[i]));
				}
			}
		}
	}

	/**
	 * With correct "1,3" and three answers, the map holds {1=true, 2=false, 3=true}.
	 */
	public void parseCorrectAnswerToMap() {
		if (correctAnswerMap == null) {
			// initialize map to store 'correct' answer index's key and value
			correctAnswerMap = new HashMap<Integer, Boolean>();

			// add index
			for (int i = 1; i <= getTotalAnswer(); i++) {
				correctAnswerMap.put(i, isCorrectAnswer(i));
			}
		}
	}

	/**
	 * Needs correctAnswerList parsed first; any number missing from the list, including one above
	 * the answer count, is false.
	 */
	public boolean isCorrectAnswer(int answerNo) {
		return correctAnswerList.indexOf(answerNo) >= 0;
	}

	/**
	 * True as soon as any answer number is selected; false when the map is missing or all false.
	 */
	public boolean isAlreadyAnswered() {
		if (userAnswerMap != null) {
			Iterator<Map.Entry<Integer, Boolean>> it = userAnswerMap
					.entrySet().iterator();
			Map.Entry<Integer, Boolean> pairs = null;

			while (it.hasNext()) {
				pairs = it.next();
				if (pairs.getValue() != null && pairs.getValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Each lookup is unboxed directly, so answerArray, userAnswerMap and correctAnswerMap must
	 * cover the same answer numbers. A position counts as right when its selection equals its
	 * correct flag.
	 */
	public Boolean evaluateUserAnswer() {
		Boolean finalResult = true;
		boolean isAnswered = false;

		// init result map if not initialized
		if (resultMap == null) {
			resultMap = new HashMap<Integer, Boolean>();
		} else {
			// A reused map is cleared so positions from an earlier evaluation do not linger.
			resultMap.clear();
		}

		if (answerArray != null) {
			// prepare result map of question base on correctAnswerMap and user
			// input in userAnswerMap
			for (int i = 0; i < answerArray.length; i++) {
				boolean userAnswer = userAnswerMap.get(answerArray[i])
						.booleanValue();
				isAnswered = isAnswered || userAnswer;
				boolean result = userAnswer == correctAnswerMap.get(
						answerArray[i]).booleanValue();
				resultMap.put(i + 1, result);

				finalResult = finalResult && result;
			}
		}

		// With nothing selected, or no answerArray, the outcome is null rather than false, which
		// isNoAnswerSelected and getPoint treat as unanswered.
		if (isAnswered) {
			isUserAnswerCorrectly = finalResult;
		} else {
			isUserAnswerCorrectly = null;
		}
		return isUserAnswerCorrectly;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * CREATOR reads the id and then the boolean array in this same order, so the two methods must
	 * change together.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);

		boolean[] allBoolean = new boolean[TOTAL_BOOLEAN_FIELDS];
		dest.writeBooleanArray(allBoolean);
	}

	public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
		@Override
		public Question createFromParcel(Parcel in) {
			// Only id is restored; every other field keeps its default, and randomizer gets a new
			// value.
			Question question = new Question();

			question.id = in.readInt();

			boolean[] allBoolean = new boolean[TOTAL_BOOLEAN_FIELDS];
			in.readBooleanArray(allBoolean);

			return question;
		}

		@Override
		public Question[] newArray(int size) {
			return new Question[size];
		}
	};

	@Override
	public int compareTo(Question another) {
		return randomizer.compareTo(another.randomizer);
	}

	/**
	 * True only when exactly three entries are selected, whatever getTotalAnswer returns.
	 */
	public boolean isAllAnswerSelected() {
		return userAnswerMap != null ? Collections.frequency(
				userAnswerMap.values(), true) == 3 : false;
	}

	public boolean isNoAnswerSelected() {
		return isUserAnswerCorrectly == null;
	}

	/**
	 * Scores 0 for no selection or exactly three selections, 3 for a fully correct answer, and
	 * otherwise the number of matching positions. For example, with three answers, correct "1,3"
	 * and only answer 1 picked, answers 1 and 2 match but answer 3 does not, so the score is 2.
	 */
	public int getPoint() {
		int point = 0;

		if (isNoAnswerSelected() || isAllAnswerSelected()) {
			point = 0;
		} else {
			if (isUserAnswerCorrectly != null && isUserAnswerCorrectly) {
				point = 3;
			} else {
				if (resultMap != null) {
					point = Collections.frequency(resultMap.values(), true);
				}
			}
		}
		return point;
	}

	/**
	 * True when at least one position matched and at least one did not; this needs
	 * evaluateUserAnswer to have run.
	 */
	public boolean isPartiallyCorrect() {
		return resultMap != null
				&& resultMap.containsValue(true)
				&& resultMap.containsValue(false);
	}

	public Boolean getEmptyChecked() {
		return emptyChecked;
	}

	public void setEmptyChecked(Boolean emptyChecked) {
		this.emptyChecked = emptyChecked;
	}

	/**
	 * Turns an answer number, such as an element of answerArray, into its text; numbers outside 1
	 * to 4 give the empty string.
	 */
	public String getAnswerString(int answerNo) {
		String answer = "";
		switch (answerNo) {
		case 1:
			answer = getAnswer1();
			break;
		case 2:
			answer = getAnswer2();
			break;
		case 3:
			answer = getAnswer3();
			break;
		case 4:
			answer = getAnswer4();
			break;
		default:
			break;
		}
		return answer;
	}

	public int getCorrectly() {
		return correctly;
	}

	public void setCorrectly(int correctly) {
		this.correctly = correctly;
	}
}
