/*
 * Runs a study screen that pulls a list of questions from the DAO and shows them one at a time on
 * a two-sided ViewFlipper, with the question side and the answer side each rendered as HTML in a
 * WebView. The list comes from either a chapter plus box pair or a mode string ("marked", "note",
 * "card"). The list, mCurrentQuestionIndex and currentQuestion are shared by every handler. Any
 * change to the index must be followed by loadQuestion so the shown question matches it. Yes/No
 * buttons move a question's box by one. Bookmark, note and card edits are saved through the DAO.
 * In a mode list, an entry that no longer qualifies is dropped from the list. When the studied box
 * has no questions left, a dialog ends the activity.
 */
package com.ixlaro.vwl.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;

import java.sql.SQLException;
import java.util.List;

public class LearningActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_BOX_COMPLETED = 1;

	private View mBtnHeader;

	private float mDownXValue;

	private QuestionDao questionDao;

	/**
	 * Box being studied; 4 is treated as the last box, so Yes/No are hidden there and changeBox
	 * keeps new boxes within 1..4.
	 */
	private Integer mCurrentBox;
	private String mCurrentChapter;

	/**
	 * Bundle key under which the index survives recreation.
	 */
	protected static final String KEY_CURRENT_QUESTION_INDEX = "mCurrentQuestionIndex";

	private ViewFlipper mViewFlipper;

	private WebView mWebViewQuestion;
	private View mBtnPrevious;
	private ImageButton mBtnPrevious1;
	private ImageButton mBtnNext1;

	private WebView mWebViewAnswer;
	private View mBtnNext;
	private ImageButton mBtnYes;
	private ImageButton mBtnNo;

	private LinearLayout llBookmark;
	private LinearLayout llNote;
	private ImageView imgBookmark;

	private EditText edtNote;

	private EditText edtBack;
	private EditText edtFront;

	// keep questions to learn in this variable
	private List<Question> questions;
	/**
	 * Position in questions; kept within 0..size-1 while the list is non-empty, and the title
	 * shows it one-based.
	 */
	private int mCurrentQuestionIndex;
	
	/**
	 * Question last passed through loadQuestion; the bookmark, note and card handlers all read and
	 * save this object, and it stays null if nothing was loaded.
	 */
	private Question currentQuestion;

	/**
	 * Null means learning by chapter and box; otherwise it selects which query filled the list and
	 * when removeQuestionFromStack applies.
	 */
	private String mCurrentMode;

	private ImageView imgNote;

	private ImageView imgCard;

	private LinearLayout llCard;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learning);
		// The DAO is needed before initializeData, which queries it.
		questionDao = getHelper().getQuestionDao();
		setActionTitle(getString(R.string.learning_mode));

		// Data must come first: findAllWidgets reads mCurrentBox and setupWidgets reads questions
		// and the index.
		initializeData(savedInstanceState);
		initializeWidget(savedInstanceState);
	}

	private void initializeData(Bundle savedInstanceState) { // extract boxNumber
																// from intent
		Bundle extras = getIntent().getExtras();
		mCurrentChapter = extras != null ? extras.getString("chapter") : null;
		// If extras exist but carry no "box", Bundle.getInt returns 0, so this is null only when
		// there are no extras at all.
		mCurrentBox = extras != null ? extras.getInt("box") : null;
		mCurrentMode = extras != null ? extras.getString("LEARNING_MODE") : null;

		// use DAO to retrieve questions with that boxNumber
		if (mCurrentChapter != null && mCurrentBox != null) {
			// The chapter/box pair wins over any mode; a mode is only looked at when one of the
			// two is missing.
			questions = questionDao.getQuestionsByChapterAndBox(mCurrentChapter, mCurrentBox, isUnlocked());
		} else {
			// check if there is other mode learning
			if (mCurrentMode != null) {
				if (mCurrentMode.equals("marked")) {
					questions = questionDao.getBookmarkedQuestions("0");
				} else if (mCurrentMode.equals("note")) {
					questions = questionDao.getNoteQuestions("0");
				}
				else if (mCurrentMode.equals("card")) {
					questions = questionDao.getCardQuestions();
				}
			}
		}

		// initialize variables for widgets
		if (questions != null && (!questions.isEmpty())) {
			// With a null or empty list the index keeps its default of 0 and setupWidgets loads
			// nothing. On restore the saved index is clamped, e.g. saved 7 with a reloaded list of
			// 5 gives min(7, 4) = 4.
			if (savedInstanceState == null) {
				// initialized
				mCurrentQuestionIndex = 0;
			} else {
				// restored, kept within the reloaded list
				mCurrentQuestionIndex = Math.max(0,
						Math.min(savedInstanceState.getInt(KEY_CURRENT_QUESTION_INDEX), questions.size() - 1));
			}
		}
	}

	private void initializeWidget(Bundle savedInstanceState) {
		findAllWidgets();
		setupWidgets(savedInstanceState);
	}

	private void findAllWidgets() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.learning);

		LinearLayout mLLQuestion = (LinearLayout) findViewById(R.id.llquestion);
		LinearLayout mLLAnswer = (LinearLayout) findViewById(R.id.llanswer);
		LinearLayout mLLQuestionInternal = (LinearLayout) findViewById(R.id.llquestionInternal);
		LinearLayout mLLAnswerInternal = (LinearLayout) findViewById(R.id.llanswerInternal);
		mLLQuestion.setBackgroundResource(R.drawable.roundedrectangle_gray);
		mLLAnswer.setBackgroundResource(R.drawable.roundedrectangle_gray);

		mLLQuestionInternal.setBackgroundResource(R.drawable.roundedrectangle_white);
		mLLAnswerInternal.setBackgroundResource(R.drawable.roundedrectangle_white);

		mWebViewQuestion = (WebView) findViewById(R.id.webview_question);
		mWebViewQuestion.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebViewQuestion.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Records x on press and compares it on release; a release within 16 pixels of the press
		// counts as a tap and shows the answer side. Returning false leaves the event to the
		// WebView so scrolling still works.
		mWebViewQuestion.setOnTouchListener(new View.OnTouchListener() {
			private float mDownX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mDownX = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					float mCurrentXValue = event.getX();
					// a tap without horizontal movement flips to the answer
					if (Math.abs(mDownX - mCurrentXValue) <= 16.0F) {
						mViewFlipper.showNext();
					}
					break;
				}
				}
				return false;
			}

		});

		mWebViewAnswer = (WebView) findViewById(R.id.webview_answer);
		mWebViewAnswer.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebViewAnswer.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// Same tap test as the question side, plus a time limit: down-to-up must be at most 800
		// ms, so a press held for 900 ms without moving does not flip back.
		mWebViewAnswer.setOnTouchListener(new View.OnTouchListener() {
			private float mDownX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mDownX = event.getX();
					break;
				}
				case MotionEvent.ACTION_UP: {
					float mCurrentXValue = event.getX();
					// a short tap without horizontal movement flips back to the question
					if (event.getEventTime() - event.getDownTime() <= 800L
							&& Math.abs(mDownX - mCurrentXValue) <= 16.0F) {
						mViewFlipper.showPrevious();
					}
					break;
				}
				}
				return false;
			}

		});

		mBtnYes = (ImageButton) findViewById(R.id.btnYes);
		mBtnYes.setOnClickListener(this);
		mBtnNo = (ImageButton) findViewById(R.id.btnNo);
		mBtnNo.setOnClickListener(this);
		mBtnPrevious = (ImageButton) findViewById(R.id.btnPreviousLearn);
		mBtnPrevious.setOnClickListener(this);
		mBtnNext = (ImageButton) findViewById(R.id.btnNextLearn);
		mBtnNext.setOnClickListener(this);

		mBtnPrevious1 = (ImageButton) findViewById(R.id.btnPreviousLearn1);
		mBtnPrevious1.setOnClickListener(this);
		mBtnNext1 = (ImageButton) findViewById(R.id.btnNextLearn1);
		mBtnNext1.setOnClickListener(this);

		// In the last box there is nowhere higher to move, so the answer buttons are hidden;
		// onClick also checks mCurrentBox < 4.
		if (mCurrentBox == 4) {
			mBtnYes.setVisibility(View.INVISIBLE);
			mBtnNo.setVisibility(View.INVISIBLE);
		}

		// bookmark
		llBookmark = (LinearLayout) findViewById(R.id.llBookmark);
		llBookmark.setOnClickListener(this);

		// edit note
		llNote = (LinearLayout) findViewById(R.id.llNote);
		llNote.setOnClickListener(this);

		// edit flashcard
		llCard = (LinearLayout) findViewById(R.id.llCard);
		llCard.setOnClickListener(this);
	}

	private void setupWidgets(Bundle savedInstanceState) {
		if (questions != null && !questions.isEmpty()) {
			// Title shows the one-based position, e.g. index 0 of 12 questions gives "(1/12)".
			loadQuestion(mCurrentQuestionIndex);
			setActionTitle(String.format("(%d/%d)", mCurrentQuestionIndex + 1, questions.size()));
		}
	}

	private void loadQuestion(int currentQuestionIndex) {
		currentQuestion = questions.get(currentQuestionIndex);
		// Yes/No stay enabled only while the question's stored box equals the studied box, so a
		// question already moved by changeBox keeps its buttons disabled when revisited.
		if (currentQuestion != null) {
			Integer box = currentQuestion.getBox();
			if (box == mCurrentBox) {
				enableAnswerButtons();
			} else {
				disableAnswerButtons();
			}
			String data;
			// In card mode the back card goes on the question side and the front card on the
			// answer side; otherwise question text and detail are used.
			if(mCurrentMode!=null && mCurrentMode.equals("card")){
				data = currentQuestion.getBack_card();
			}
			else{
				data = currentQuestion.getQuestion();
			}
			
			// Rewrites the image placeholder to the app's asset image folder, so image links
			// become absolute file URLs.
			data = data.replace("[path_to]", "file:///android_asset/img/");
			loadQuestionHTML(data);
			if(mCurrentMode!=null && mCurrentMode.equals("card")){
				data = currentQuestion.getFront_card();
			}
			else{
				data = currentQuestion.getDetail();
			}
			data = data.replace("[path_to]", "file:///android_asset/img/");
			loadAnswerHTML(data);
			// Refreshes the three status icons for the newly shown question.
			initBookmark();
			initNote();
			initCard();
		}
	}

	private void enableAnswerButtons() {
		mBtnYes.setEnabled(true);
		mBtnNo.setEnabled(true);
	}

	private void disableAnswerButtons() {
		mBtnYes.setEnabled(false);
		mBtnNo.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// With no question shown (a box emptied before the screen was recreated), only the
		// navigation buttons act, and they report the box completed.
		if (currentQuestion == null && v != mBtnPrevious && v != mBtnPrevious1 && v != mBtnNext && v != mBtnNext1) {
			return;
		}
		// Bookmark toggles and redraws its icon at once; note and card open dialogs that save and
		// redraw on their own buttons.
		if (v == llBookmark) {
			toggleBookmark();
			initBookmark();
		} else if (v == llNote) {
			displayNotePopup();
		} else if (v == llCard) {
			displayCardPopup();
		} else if (v == mBtnPrevious || v == mBtnPrevious1) {
			// if learning by box
			if (mCurrentMode == null && questionDao.getQuestionsCountByChapterAndBox(mCurrentChapter, mCurrentBox, isUnlocked()) == 0) {
				// display dialog box completed
				showDialog(DIALOG_BOX_COMPLETED);
			} else {
				previousQuestion();
			}
		} else if (v == mBtnNext || v == mBtnNext1) {
			if (mCurrentMode == null && questionDao.getQuestionsCountByChapterAndBox(mCurrentChapter, mCurrentBox, isUnlocked()) == 0) {
				// display dialog box completed
				showDialog(DIALOG_BOX_COMPLETED);
			} else {
				nextQuestion();
			}
		} else if (v == mBtnYes && mCurrentBox < 4) {
			// increase box number for current question
			changeBox(mCurrentQuestionIndex, 1);
			// if count == 0
			if (questionDao.getQuestionsCountByChapterAndBox(mCurrentChapter, mCurrentBox, isUnlocked()) == 0) {
				// display dialog box completed
				showDialog(DIALOG_BOX_COMPLETED);
			} else {
				nextQuestion();
			}
		}

		// Mirrors Yes with a one-box decrease; changeBox rejects a move below box 1, so from box 1
		// nothing is saved but the flow still advances.
		if (v == mBtnNo  && mCurrentBox < 4) {
			// decrease box number for current question
			changeBox(mCurrentQuestionIndex, -1);
			// if count == 0
			if (questionDao.getQuestionsCountByChapterAndBox(mCurrentChapter, mCurrentBox, isUnlocked()) == 0) {
				// display dialog box completed
				showDialog(DIALOG_BOX_COMPLETED);
			} else {
				nextQuestion();
			}
		}
	}

	/**
	 * Applies the step only if the new box lies in 1..4 and within one of the studied box.
	 * Example: studying box 2, a question in box 2 with +1 becomes 3; a further +1 would give 4,
	 * which is over 2 + 1, and is rejected. If update throws, the error is printed and the buttons
	 * stay enabled.
	 */
	private void changeBox(int currentQuestionIndex, int increment) {
		try {
			Question question = questions.get(currentQuestionIndex);
			int box = question.getBox();
			int newBox = box + increment;
			if (newBox > 0 && newBox <= 4 &&
					newBox <= mCurrentBox +1 &&
					newBox >= mCurrentBox -1) {
				question.setBox(newBox);
				questionDao.update(question);
				
				// disable both Yes / No buttons once the box has changed
				disableAnswerButtons();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void loadQuestionHTML(String html) {
		// Loads the string as UTF-8 HTML. Image links are already absolute asset URLs after
		// loadQuestion's replacement, so they do not depend on this base URL.
		mWebViewQuestion.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
	}

	public void loadAnswerHTML(String html) {
		mWebViewAnswer.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", "");
	}

	/**
	 * Returns false at the first question and changes nothing; the flipper is reset so the new
	 * question opens on its question side.
	 */
	private boolean previousQuestion() {
		boolean moved = true;
		if (mCurrentQuestionIndex > 0) {
			// move to previous
			mCurrentQuestionIndex--;
			// reset view flipper
			if (mViewFlipper.getDisplayedChild() > 0) {
				mViewFlipper.setDisplayedChild(0);
			}
			loadQuestion(mCurrentQuestionIndex);
			setActionTitle(String.format("(%d/%d)", mCurrentQuestionIndex + 1, questions.size()));
		} else {
			moved = false;
		}

		return moved;
	}

	private boolean nextQuestion() {
		boolean moved = true;
		// No wrap-around: at the last question nothing changes and false is returned.
		if (mCurrentQuestionIndex < questions.size() - 1) {
			// move to next
			mCurrentQuestionIndex++;
			// reset view flipper
			if (mViewFlipper.getDisplayedChild() > 0) {
				mViewFlipper.setDisplayedChild(0);
			}
			loadQuestion(mCurrentQuestionIndex);
			setActionTitle(String.format("(%d/%d)", mCurrentQuestionIndex + 1, questions.size()));
		} else {
			// no more question to read
			moved = false;
		}

		return moved;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		// The Activity keeps a dialog made here and reuses it on later showDialog calls with the
		// same id.
		case DIALOG_BOX_COMPLETED:
			dialog = createBoxCompletedDialog(id);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private AlertDialog createBoxCompletedDialog(int id) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(getString(R.string.box_completed));
		dialog.setTitle(R.string.information);
		// The single button closes this screen.
		dialog.setButton(getString(R.string.back), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Perform action on click
				finish();
			}
		});
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save current index
		outState.putInt(KEY_CURRENT_QUESTION_INDEX, mCurrentQuestionIndex);
	}

	protected void initBookmark() {
		// Looked up once and cached for later calls.
		if (imgBookmark == null) {
			imgBookmark = (ImageView) findViewById(R.id.imgBookmark);
		}
		if (currentQuestion.isMarked()) {
			imgBookmark.setImageResource(R.drawable.favourite_icon_normal);
		} else {
			// if not marked -> show icon selected
			imgBookmark.setImageResource(R.drawable.favourite_icon_selected);
		}
	}

	protected void toggleBookmark() {
		try {
			// mark holds the state before the toggle, so removal below happens when a marked
			// question is unmarked while studying the marked list.
			boolean mark = currentQuestion.isMarked();
			// inverse boolean value
			currentQuestion.setMarked(!mark);
			questionDao.update(currentQuestion);
			
			if(mCurrentMode != null && mCurrentMode.equals("marked") && mark==true)
				removeQuestionFromStack();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}

	protected void initNote() {
		if (imgNote == null) {
			imgNote = (ImageView) findViewById(R.id.imgNote);
		}
		boolean isNoteExist = false;
		// An empty string counts the same as no note.
		if (currentQuestion.getNote() != null && (!currentQuestion.getNote().equals(""))) {
			isNoteExist = true;
		}
		if (isNoteExist) {
			imgNote.setImageResource(R.drawable.note_icon_normal);
		} else {
			// if no note -> show icon selected
			imgNote.setImageResource(R.drawable.note_icon_selected);
		}
	}

	public void displayNotePopup() {

		LayoutInflater factory = LayoutInflater.from(this);
		// A fresh view is inflated for each popup, and edtNote is repointed to it so the Save
		// listener reads this popup's text.
		final View textEntryView = factory.inflate(R.layout.note, null);

		edtNote = (EditText) textEntryView.findViewById(R.id.edtNote);
		String note_db = currentQuestion.getNote();
		edtNote.setText(note_db);

		Dialog note_dialog = new AlertDialog.Builder(this).setTitle(R.string.note_title).setView(textEntryView)
				.setPositiveButton(R.string.note_btn_save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String noteNew = edtNote.getText().toString();
						try {
							currentQuestion.setNote(noteNew);
							questionDao.update(currentQuestion);
							
							// In note mode, saving an empty note drops the question from the list;
							// in other modes the empty string is just stored.
							if(mCurrentMode != null && mCurrentMode.equals("note") && noteNew.equals(""))
								removeQuestionFromStack();
							
							initNote();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					}
				}).setNeutralButton(R.string.note_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}

				}).setNegativeButton(R.string.note_btn_remove, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// Remove stores null rather than an empty string; initNote treats both
							// as no note.
							currentQuestion.setNote(null);
							questionDao.update(currentQuestion);
							if(mCurrentMode != null && mCurrentMode.equals("note"))
								removeQuestionFromStack();
							initNote();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}).create();
		note_dialog.show();

	}
	
	protected void initCard() {
		if (imgCard == null) {
			imgCard = (ImageView) findViewById(R.id.imgCard);
		}
		boolean isCardExist = false;
		// A card counts as present if either side has text.
		if ((currentQuestion.getFront_card() != null && (!currentQuestion.getFront_card().equals(""))) || (currentQuestion.getBack_card() != null && !currentQuestion.getBack_card().equals("")))
		{
			isCardExist = true;
		}
		if (isCardExist) {
			imgCard.setImageResource(R.drawable.card_icon_normal);
		} else {
			imgCard.setImageResource(R.drawable.card_icon_selected);
		}
	}
	
	public void displayCardPopup() {

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.card, null);

		edtFront = (EditText) textEntryView.findViewById(R.id.edtFront);
		edtBack = (EditText) textEntryView.findViewById(R.id.edtBack);
		// Null sides leave the field blank instead of setting null text.
		if(currentQuestion.getFront_card() != null) edtFront.setText(currentQuestion.getFront_card());
		if(currentQuestion.getBack_card() != null) edtBack.setText(currentQuestion.getBack_card());

		Dialog note_dialog = new AlertDialog.Builder(this).setTitle(R.string.cards_title).setView(textEntryView)
				.setPositiveButton(R.string.note_btn_save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String frontCard = edtFront.getText().toString();
						String backCard = edtBack.getText().toString();
						try {
							currentQuestion.setFront_card(frontCard);
							currentQuestion.setBack_card(backCard);
							questionDao.update(currentQuestion);
							
							// The question leaves the card list only when both sides were saved
							// empty.
							if(mCurrentMode != null && mCurrentMode.equals("card") && frontCard.equals("") && backCard.equals(""))
								removeQuestionFromStack();
							
							initCard();
						} catch (SQLException e) {
							e.printStackTrace();
						}

					}
				}).setNeutralButton(R.string.note_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// do nothing
					}

				}).setNegativeButton(R.string.note_btn_remove, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							// Clears both sides; in card mode the question is then dropped from
							// the list.
							currentQuestion.setFront_card(null);
							currentQuestion.setBack_card(null);
							questionDao.update(currentQuestion);
							
							if(mCurrentMode != null && mCurrentMode.equals("card"))
								removeQuestionFromStack();
							
							initCard();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}).create();
		note_dialog.show();

	}

	

	/**
	 * Drops the current entry from the in-memory list only; the database row stays, already
	 * updated by the caller. If the removed entry was last, the index steps back, e.g. size 3 at
	 * index 2 becomes size 2 at index 1. When the list becomes empty the index is -1 and the
	 * activity finishes instead of loading.
	 */
	protected void removeQuestionFromStack() {
		questions.remove(mCurrentQuestionIndex);
		//reposition the cursor position
		if(mCurrentQuestionIndex >  questions.size()-1){
			mCurrentQuestionIndex--;
		}
		if(questions.size() !=0){
			// reset view flipper
			if (mViewFlipper.getDisplayedChild() > 0) {
				mViewFlipper.setDisplayedChild(0);
			}
			loadQuestion(mCurrentQuestionIndex);
			setActionTitle(String.format("(%d/%d)", mCurrentQuestionIndex + 1, questions.size()));
		}else{
			//if the questions is empty then finish the current activity
			finish();
		}
		
	}

	public boolean isUnlocked(){
		// Asks the application object about the current chapter; this flag is passed to every
		// chapter/box query and count.
		return ((CacheApplication)getApplication()).isUnlocked(mCurrentChapter, false);
	}
}
