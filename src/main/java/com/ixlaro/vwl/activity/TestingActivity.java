/*
 * Runs a multiple-choice test over a list of questions, showing one question at a time with up to
 * five answer rows that each have a check box. onCreate reads the chapter or mode extras, loads
 * and sorts the questions through the DAO, and finishes at once if none come back; otherwise it
 * binds the views and shows the question at currentQuestionNo. The Previous, Next, Show and Check
 * buttons, and the header handler that opens the result grid, first copy the check box states into
 * the current question's user answer map, so no edits are lost. Before the result grid or the end
 * warning screen starts, the list is handed to the application object, and onActivityResult acts
 * on what those screens send back. Once isTestEnded is set, each reload shows the evaluated result
 * and locks input instead of restoring editable answers.
 */
package com.ixlaro.vwl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;
import com.tigerlab.sdk.utils.CommonUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One onClick method handles every row, button and icon area, because all of them register this
 * activity as their listener.
 */
public class TestingActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollView;

    private TextView tvQuestionNo;
    private LinearLayout llQuestionText;

    private LinearLayout llAnswer1;
    private LinearLayout llAnswer2;
    private LinearLayout llAnswer3;
    private LinearLayout llAnswer4;
    private LinearLayout llAnswer5;

    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private TextView tvAnswer5;

    /**
     * View01 to View04 are shown or hidden together with the answer rows: View0k is hidden
     * whenever row k+1 is hidden as unused.
     */
    private View View01;
    private View View02;
    private View View03;
    private View View04;

    /**
     * Holds the answer text views by display position 0 to 4, so the load loop can fill them by
     * index; it is only filled in initializeWidgets, which must run before the first load.
     */
    private TextView[] tvAnswers = new TextView[5];

    private ImageView imgvAnswer1;
    private ImageView imgvAnswer2;
    private ImageView imgvAnswer3;
    private ImageView imgvAnswer4;
    private ImageView imgvAnswer5;

    private CheckBox cbAnswer1;
    private CheckBox cbAnswer2;
    private CheckBox cbAnswer3;
    private CheckBox cbAnswer4;
    private CheckBox cbAnswer5;

    private Button btnPrevious;
    private Button btnCheck;
    private Button btnNext;
    private Button btnShow;

    private Button btnResult;

    private WebView webQuestion;

    private ImageView imgBookmark;
    private ImageView imgNote;
    private LinearLayout llBookmark;
    private LinearLayout llNote;

    private RelativeLayout rlResult;
    private TextView tvResult;

    /**
     * Sorted in place after loading; currentQuestionNo indexes into it, and every method that
     * reads it relies on onCreate having finished on a null or empty list.
     */
    List<Question> selectedQuestions;
    /**
     * Starts at 0 by Java's field default, so the first question in sort order is shown first;
     * Previous and Next clamp it, and onActivityResult range-checks it, to keep it within
     * 0..size-1.
     */
    private int currentQuestionNo;

    private QuestionDao questionDao;
    private String chapter;

    /**
     * Set on a qualifying Back key-down and consumed on the matching key-up, so one press triggers
     * onBackPressed only once.
     */
    private boolean isBackPressed;

    /**
     * Only consulted when chapter is null; the values "marked" and "note" pick the question source
     * in initializeData.
     */
    private String mode;

    /**
     * When this flag or isTestEnded is true, loading a question evaluates it and shows its result
     * instead of the user's check boxes.
     */
    private boolean isTimeOut = false;
    /**
     * Set only by endTest and mirrored into the application object; once true, showCurrentResult
     * disables the Check and Show buttons and every answer row.
     */
    private boolean isTestEnded = false;

    /**
     * Passed straight into the chapter query, so it has to be known before initializeData runs.
     */
    private boolean unlocked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.testing);

        super.setActionTitle(getString(R.string.test));

        // The DAO is fetched first because initializeData queries it and the click handlers
        // persist bookmarks, notes and scores through it.
        questionDao = getHelper().getQuestionDao();

        // With no extras, chapter and mode both stay null; initializeData then matches no source,
        // the list stays null, and the activity finishes below.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chapter = extras.getString("chapter");
            mode = extras.getString("TESTING_MODE");
        }

        ((CacheApplication) this.getApplicationContext()).setTestEnded(false);

        // Computed before initializeData because the chapter query takes this flag; chapter may
        // still be null here.
        unlocked = ((CacheApplication) this.getApplicationContext()).isUnlocked(chapter, true);

        initializeData();

        // Binding widgets is skipped on an empty result, since loading a question calls
        // get(currentQuestionNo) and would throw on an empty list.
        if (selectedQuestions == null || selectedQuestions.size() <= 0) {
            finish();
        } else {
            initializeWidgets();
            initializeWidgetsValue();
        }
    }

    /**
     * Picks the question source by precedence: a chapter wins over any mode, then "marked" selects
     * bookmarked questions and "note" the DAO's note query. The level setting is used only by the
     * chapter query.
     */
    protected void initializeData() {

        String level = CommonUtil.getSetting(this, "level");

        if (chapter != null) {
            selectedQuestions = questionDao.getQuestionsByChapterMode(chapter, "1", level, unlocked);
        } else if (mode != null && mode.equals("marked")) {
            selectedQuestions = questionDao.getBookmarkedQuestions("1");
        } else if (mode != null && mode.equals("note")) {
            selectedQuestions = questionDao.getNoteQuestions("1");
        }

        // Sorting uses Question's natural ordering; it is skipped when no branch matched, which
        // leaves the list null for onCreate to catch.
        if (selectedQuestions != null) {
            Collections.sort(selectedQuestions);
        }

    }

    protected void initializeWidgets() {

        // This header button is registered with the same listener as every other view here, so its
        // clicks also go through onClick.
        btnResult = super.getActionRightButton();
        btnResult.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        tvQuestionNo = (TextView) findViewById(R.id.tvQuestionNo);
        llQuestionText = (LinearLayout) findViewById(R.id.llQuestionText);

        llAnswer1 = (LinearLayout) findViewById(R.id.llAnswer1);
        // Each row forwards its clicks to its check box in onClick, so tapping anywhere in the row
        // toggles the answer.
        llAnswer1.setOnClickListener(this);
        llAnswer2 = (LinearLayout) findViewById(R.id.llAnswer2);
        llAnswer2.setOnClickListener(this);
        llAnswer3 = (LinearLayout) findViewById(R.id.llAnswer3);
        llAnswer3.setOnClickListener(this);
        llAnswer4 = (LinearLayout) findViewById(R.id.llAnswer4);
        llAnswer4.setOnClickListener(this);
        llAnswer5 = (LinearLayout) findViewById(R.id.llAnswer5);
        llAnswer5.setOnClickListener(this);

        tvAnswer1 = (TextView) findViewById(R.id.tvAnswer1);
        tvAnswer2 = (TextView) findViewById(R.id.tvAnswer2);
        tvAnswer3 = (TextView) findViewById(R.id.tvAnswer3);
        tvAnswer4 = (TextView) findViewById(R.id.tvAnswer4);
        tvAnswer5 = (TextView) findViewById(R.id.tvAnswer5);

        View01 = findViewById(R.id.View01);
        View02 = findViewById(R.id.View02);
        View03 = findViewById(R.id.View03);
        View04 = findViewById(R.id.View04);

        // The array aliases the same five views, so text set through tvAnswers[i] and colours set
        // through tvAnswerN affect the same widget.
        tvAnswers[0] = tvAnswer1;
        tvAnswers[1] = tvAnswer2;
        tvAnswers[2] = tvAnswer3;
        tvAnswers[3] = tvAnswer4;
        tvAnswers[4] = tvAnswer5;

        imgvAnswer1 = (ImageView) findViewById(R.id.imgvAnswer1);
        imgvAnswer2 = (ImageView) findViewById(R.id.imgvAnswer2);
        imgvAnswer3 = (ImageView) findViewById(R.id.imgvAnswer3);
        imgvAnswer4 = (ImageView) findViewById(R.id.imgvAnswer4);
        imgvAnswer5 = (ImageView) findViewById(R.id.imgvAnswer5);

        // The check boxes get no listener; their state is only read back by updateUserAnswer when
        // the user navigates or submits.
        cbAnswer1 = (CheckBox) findViewById(R.id.cbAnswer1);
        cbAnswer2 = (CheckBox) findViewById(R.id.cbAnswer2);
        cbAnswer3 = (CheckBox) findViewById(R.id.cbAnswer3);
        cbAnswer4 = (CheckBox) findViewById(R.id.cbAnswer4);
        cbAnswer5 = (CheckBox) findViewById(R.id.cbAnswer5);

        btnPrevious = (Button) findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(this);

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        btnCheck = (Button) findViewById(R.id.btnCheck);
        btnCheck.setOnClickListener(this);

        btnShow = (Button) findViewById(R.id.btnShow);
        btnShow.setOnClickListener(this);

        webQuestion = (WebView) findViewById(R.id.webQuestion);
        // SINGLE_COLUMN fits the question HTML to the view width, and the overlay scroll bars take
        // no layout space.
        webQuestion.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webQuestion.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        imgBookmark = (ImageView) findViewById(R.id.imgBookmark);
        imgNote = (ImageView) findViewById(R.id.imgNote);
        llBookmark = (LinearLayout) findViewById(R.id.llBookmark);
        llBookmark.setOnClickListener(this);
        llNote = (LinearLayout) findViewById(R.id.llNote);
        llNote.setOnClickListener(this);

        // The result banner is hidden again on each load by hideUnusedAnswer and shown only by
        // showCurrentResult when the question has been evaluated.
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        tvResult = (TextView) findViewById(R.id.tvResult);
    }

    /**
     * Performs the first display using the same two steps that loadCurrentQuestion runs on each
     * navigation.
     */
    protected void initializeWidgetsValue() {
        prepareCurrentQuestion();
        loadCurrentQuestionToScreen();
    }

    /**
     * Runs on every visit to a question, not only the first; it must come before
     * loadCurrentQuestionToScreen, which reads the answer array and user answer map these calls
     * set up.
     */
    private void prepareCurrentQuestion() {
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        currentQuestion.initializeUserAnswer();
        currentQuestion.parseCorrectAnswer();
        currentQuestion.prepareAnswerList(true);
    }

    private void loadCurrentQuestion() {
        prepareCurrentQuestion();
        loadCurrentQuestionToScreen();
    }

    private void loadCurrentQuestionToScreen() {
        // Returns to the top so a long previous question does not leave the new one scrolled
        // partway down.
        scrollView.scrollTo(0, 0);

        Question currentQuestion = selectedQuestions.get(currentQuestionNo);

        // The title shows a 1-based position over the total: index 2 in a list of 10 gives
        // "(3/10)".
        String questionNo = "(" + Integer.toString((currentQuestionNo + 1)) + "/" + Integer.toString(selectedQuestions.size()) + ")";
        super.setActionTitle(questionNo);

        initBookmark(currentQuestion);
        initNote(currentQuestion);

        Integer[] answerArray = currentQuestion.getAnswerArray();

        // The question HTML carries a "[path_to]" placeholder that becomes the bundled asset image
        // folder, so its image references resolve to app assets.
        String modifiedData = currentQuestion.getQuestion().replace("[path_to]", "file:///android_asset/img/");

        // An empty load runs first, then the real HTML with a base URL; clearView and
        // requestLayout follow so the old page is dropped and the view is measured again for the
        // new content.
        webQuestion.loadData(null, "text/html", "utf-8");
        webQuestion.loadDataWithBaseURL("fake://not/needed", modifiedData, "text/html", "utf-8", "");
        webQuestion.clearView();
        webQuestion.requestLayout();

        // Fills one text view per entry in the answer array, so the array must have at most five
        // entries, one for each row in tvAnswers.
        for (int i = 0; i < answerArray.length; i++) {
            tvAnswers[i].setText(currentQuestion.getAnswerString(answerArray[i]));
        }

        // Order matters here: rows, backgrounds and colours are reset and the check boxes cleared
        // before answers or results are drawn, so nothing from the previous question remains on
        // rows the new one does not set.
        hideUnusedAnswer();
        clearAllAnswer();

        prepareNavigationButton();

        if (!isTimeOut && !isTestEnded) {
            showCurrentUserAnswer();
        } else {
            // The question is evaluated before showCurrentResult because that method reads its
            // correctness flag and answer maps.
            currentQuestion.evaluateUserAnswer();
            showCurrentResult();
        }
    }

    /**
     * A marked question gets favourite_icon_normal and an unmarked one favourite_icon_selected;
     * the bookmark click calls this again after toggling.
     */
    private void initBookmark(Question currentQuestion) {
        boolean isBookmarked = currentQuestion.isMarked();
        if (isBookmarked) {
            imgBookmark.setImageResource(R.drawable.favourite_icon_normal);
        } else {
            imgBookmark.setImageResource(R.drawable.favourite_icon_selected);
        }
    }

    /**
     * A null note and an empty note both count as no note; only non-empty text selects
     * note_icon_normal.
     */
    private void initNote(Question currentQuestion) {
        boolean isNoteExist = false;

        if (currentQuestion.getNote() != null && !currentQuestion.getNote().equals("")) {
            isNoteExist = true;
        }

        if (isNoteExist) {
            imgNote.setImageResource(R.drawable.note_icon_normal);
        } else {
            imgNote.setImageResource(R.drawable.note_icon_selected);
        }

    }

    /**
     * Hides all result icons, then sets each check box from the user answer map, looking up the
     * answer id at that display position.
     */
    private void showCurrentUserAnswer() {
        imgvAnswer1.setVisibility(View.INVISIBLE);
        imgvAnswer2.setVisibility(View.INVISIBLE);
        imgvAnswer3.setVisibility(View.INVISIBLE);
        imgvAnswer4.setVisibility(View.INVISIBLE);
        imgvAnswer5.setVisibility(View.INVISIBLE);

        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        if (currentQuestion != null) {
            HashMap<Integer, Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
            if (userAnswerMap != null) {
                Integer[] answerArray = currentQuestion.getAnswerArray();
                boolean isCheck;
                if (answerArray != null) {
                    for (int i = 0; i < answerArray.length; i++) {
                        // Unboxing the map value means every id in the answer array needs an entry
                        // in the map, or this line throws NullPointerException.
                        isCheck = userAnswerMap.get(answerArray[i]);
                        switch (i) {
                            case 0:
                                cbAnswer1.setChecked(isCheck);
                                break;

                            case 1:
                                cbAnswer2.setChecked(isCheck);
                                break;

                            case 2:
                                cbAnswer3.setChecked(isCheck);
                                break;

                            case 3:
                                cbAnswer4.setChecked(isCheck);
                                break;

                            case 4:
                                cbAnswer5.setChecked(isCheck);
                                break;
                        }
                    }
                }
            }
        }


    }

    /**
     * Draws the evaluated state of the current question; when the test has ended it also locks all
     * input so answers can no longer change.
     */
    private void showCurrentResult() {
        imgvAnswer1.setVisibility(View.INVISIBLE);
        imgvAnswer2.setVisibility(View.INVISIBLE);
        imgvAnswer3.setVisibility(View.INVISIBLE);
        imgvAnswer4.setVisibility(View.INVISIBLE);
        imgvAnswer5.setVisibility(View.INVISIBLE);

        if (isTestEnded) {
            btnCheck.setEnabled(false);
            btnCheck.setText(R.string.checked);
            btnCheck.setTextColor(Color.parseColor("#8f8f8f"));
            btnShow.setEnabled(false);
            btnShow.setTextColor(Color.parseColor("#8f8f8f"));

            llAnswer1.setEnabled(false);
            cbAnswer1.setEnabled(false);
            llAnswer2.setEnabled(false);
            cbAnswer2.setEnabled(false);
            llAnswer3.setEnabled(false);
            cbAnswer3.setEnabled(false);
            llAnswer4.setEnabled(false);
            cbAnswer4.setEnabled(false);
            llAnswer5.setEnabled(false);
            cbAnswer5.setEnabled(false);
        }

        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        if (currentQuestion != null) {
            HashMap<Integer, Boolean> resultMap = currentQuestion.getResultMap();
            HashMap<Integer, Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
            Boolean isUserAnswerCorrectly = currentQuestion.isUserAnswerCorrectly();
            // A null correctness flag means the question has not been evaluated; the else branch
            // then hides the banner and clears the row backgrounds.
            if (isUserAnswerCorrectly != null) {
                rlResult.setVisibility(View.VISIBLE);
                if (isUserAnswerCorrectly.booleanValue()) {
                    tvResult.setText(getString(R.string.correct));
                    tvResult.setBackgroundColor(Color.parseColor("#009600"));
                } else {
                    tvResult.setText(getString(R.string.wrong));
                    tvResult.setBackgroundColor(Color.parseColor("#C80000"));
                }

                HashMap<Integer, Boolean> correctAnswerMap = currentQuestion.getCorrectAnswerMap();
                Integer[] answerArray = currentQuestion.getAnswerArray();
                Boolean isCorrect;
                int iconResId;
                int bgResId;
                boolean isCheck;
                for (int i = 0; i < answerArray.length; i++) {
                    resultMap.get(i + 1);
                    // Correctness is looked up by the answer id shown at position i, not by
                    // position. For example, with answer array {3, 1} and correct map {1: true, 3:
                    // false}, row 0 gets the wrong icon and row 1 the correct icon; rows whose id
                    // has no entry get no icon or background.
                    isCorrect = correctAnswerMap.get(answerArray[i]);
                    if (isCorrect != null) {
                        if (isCorrect.booleanValue()) {
                            iconResId = R.drawable.icon_correct;
                        } else {
                            iconResId = R.drawable.icon_wrong;
                        }

                        Color.parseColor("#EEEEEE");
                        if (isCorrect.booleanValue()) {
                            bgResId = R.drawable.correct_answer_bg;
                        } else {
                            bgResId = R.drawable.wrong_answer_bg;
                        }


                        // Only rows the user checked get the correct or wrong background and white
                        // text; unchecked rows stay transparent, so the icon alone marks the right
                        // answer there.
                        isCheck = userAnswerMap.get(answerArray[i]);

                        switch (i) {
                            case 0:


                                imgvAnswer1.setImageResource(iconResId);
                                imgvAnswer1.setVisibility(View.VISIBLE);

                                if (isCheck) {
                                    llAnswer1.setBackgroundResource(bgResId);
                                    cbAnswer1.setChecked(isCheck);
                                    tvAnswer1.setTextColor(Color.WHITE);
                                } else {
                                    llAnswer1.setBackgroundColor(Color.TRANSPARENT);
                                }
                                llAnswer1.invalidate();

                                // Each drawn row hides the View0k next to it on either side, so
                                // once the loop ends, no View0k next to any drawn row is visible.
                                View01.setVisibility(View.GONE);
                                break;

                            case 1:


                                imgvAnswer2.setImageResource(iconResId);
                                imgvAnswer2.setVisibility(View.VISIBLE);

                                if (isCheck) {
                                    llAnswer2.setBackgroundResource(bgResId);
                                    cbAnswer2.setChecked(isCheck);
                                    tvAnswer2.setTextColor(Color.WHITE);
                                } else {
                                    llAnswer2.setBackgroundColor(Color.TRANSPARENT);
                                }
                                llAnswer2.invalidate();

                                View01.setVisibility(View.GONE);
                                View02.setVisibility(View.GONE);
                                break;
                            case 2:


                                imgvAnswer3.setImageResource(iconResId);
                                imgvAnswer3.setVisibility(View.VISIBLE);

                                if (isCheck) {
                                    llAnswer3.setBackgroundResource(bgResId);
                                    cbAnswer3.setChecked(isCheck);
                                    tvAnswer3.setTextColor(Color.WHITE);
                                } else {
                                    llAnswer3.setBackgroundColor(Color.TRANSPARENT);
                                }
                                llAnswer3.invalidate();

                                View02.setVisibility(View.GONE);
                                View03.setVisibility(View.GONE);
                                break;

                            case 3:


                                imgvAnswer4.setImageResource(iconResId);
                                imgvAnswer4.setVisibility(View.VISIBLE);

                                if (isCheck) {
                                    llAnswer4.setBackgroundResource(bgResId);
                                    cbAnswer4.setChecked(isCheck);
                                    tvAnswer4.setTextColor(Color.WHITE);
                                } else {
                                    llAnswer4.setBackgroundColor(Color.TRANSPARENT);
                                }
                                llAnswer4.invalidate();

                                View03.setVisibility(View.GONE);
                                View04.setVisibility(View.GONE);
                                break;

                            case 4:


                                imgvAnswer5.setImageResource(iconResId);
                                imgvAnswer5.setVisibility(View.VISIBLE);

                                if (isCheck) {
                                    llAnswer5.setBackgroundResource(bgResId);
                                    cbAnswer5.setChecked(isCheck);
                                    tvAnswer5.setTextColor(Color.WHITE);
                                } else {
                                    llAnswer5.setBackgroundColor(Color.TRANSPARENT);
                                }
                                llAnswer5.invalidate();

                                View04.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
            } else {
                rlResult.setVisibility(View.INVISIBLE);

                llAnswer1.setBackgroundColor(Color.TRANSPARENT);
                llAnswer2.setBackgroundColor(Color.TRANSPARENT);
                llAnswer3.setBackgroundColor(Color.TRANSPARENT);
                llAnswer4.setBackgroundColor(Color.TRANSPARENT);
                llAnswer5.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    }

    /**
     * Rebuilds the current question's user answer map from the check boxes, keyed by the answer id
     * shown at each position; clearing first removes entries from an earlier visit.
     */
    private void updateUserAnswer() {
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        HashMap<Integer, Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
        // The loop below writes into this map without a null check, so the current question must
        // already have a user answer map by the time any click arrives.
        if (userAnswerMap != null) {
            userAnswerMap.clear();
        }
        Integer[] answerArray = currentQuestion.getAnswerArray();
        for (int i = 0; i < answerArray.length; i++) {
            switch (i) {
                case 0:
                    userAnswerMap.put(answerArray[i], cbAnswer1.isChecked());
                    break;

                case 1:
                    userAnswerMap.put(answerArray[i], cbAnswer2.isChecked());
                    break;

                case 2:
                    userAnswerMap.put(answerArray[i], cbAnswer3.isChecked());
                    break;

                case 3:
                    userAnswerMap.put(answerArray[i], cbAnswer4.isChecked());
                    break;

                case 4:
                    userAnswerMap.put(answerArray[i], cbAnswer5.isChecked());
                    break;
            }
        }
        currentQuestion.setUserAnswerMap(userAnswerMap);
    }

    /**
     * With a single question both buttons end up disabled, because index 0 is also the last index.
     */
    private void prepareNavigationButton() {
        if (currentQuestionNo == 0) {
            btnPrevious.setEnabled(false);
        } else {
            btnPrevious.setEnabled(true);
        }
        if (currentQuestionNo == selectedQuestions.size() - 1) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }

    /**
     * Resets all five rows, the four View0k views and the text colours to their default state,
     * then hides the rows the current question does not use.
     */
    private void hideUnusedAnswer() {
        rlResult.setVisibility(View.INVISIBLE);
        llAnswer1.setVisibility(View.VISIBLE);
        llAnswer1.setBackgroundColor(Color.TRANSPARENT);
        llAnswer2.setVisibility(View.VISIBLE);
        llAnswer2.setBackgroundColor(Color.TRANSPARENT);
        llAnswer3.setVisibility(View.VISIBLE);
        llAnswer3.setBackgroundColor(Color.TRANSPARENT);
        llAnswer4.setVisibility(View.VISIBLE);
        llAnswer4.setBackgroundColor(Color.TRANSPARENT);
        llAnswer5.setVisibility(View.VISIBLE);
        llAnswer5.setBackgroundColor(Color.TRANSPARENT);

        View01.setVisibility(View.VISIBLE);
        View02.setVisibility(View.VISIBLE);
        View03.setVisibility(View.VISIBLE);
        View04.setVisibility(View.VISIBLE);

        tvAnswer1.setTextColor(Color.WHITE);
        tvAnswer2.setTextColor(Color.WHITE);
        tvAnswer3.setTextColor(Color.WHITE);
        tvAnswer4.setTextColor(Color.WHITE);
        tvAnswer5.setTextColor(Color.WHITE);


        // For example, totalAnswer 3 enters case 3, hiding row 4 and View03, then falls into case
        // 4, hiding row 5 and View04. A value of 5 or more, or 0, goes to default and leaves all
        // five rows shown.
        int totalAnswer = selectedQuestions.get(currentQuestionNo).getTotalAnswer();
        // Cases fall through so every row after the last used answer is hidden
        switch (totalAnswer) {
            case 1:
                llAnswer2.setVisibility(View.GONE);
                View01.setVisibility(View.GONE);
            case 2:
                llAnswer3.setVisibility(View.GONE);
                View02.setVisibility(View.GONE);
            case 3:
                llAnswer4.setVisibility(View.GONE);
                View03.setVisibility(View.GONE);
            case 4:
                llAnswer5.setVisibility(View.GONE);
                View04.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * The check boxes are shared by all questions, so they are cleared before the next question's
     * saved answers are applied.
     */
    private void clearAllAnswer() {
        cbAnswer1.setChecked(false);
        cbAnswer2.setChecked(false);
        cbAnswer3.setChecked(false);
        cbAnswer4.setChecked(false);
        cbAnswer5.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        // Fetched before the switch, so the Show case evaluates the question on screen at click
        // time; the navigation cases reload by index and do not use it.
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        switch (v.getId()) {
            case R.id.btnRightHeader:
                // The list is stored on the application object before ResultGridActivity starts;
                // its result comes back under request code REQ_TEST_OVERVIEW.
                updateUserAnswer();
                ((CacheApplication)TestingActivity.this.getApplication()).setSelectedQuestions(selectedQuestions);
                Intent startIntent = new Intent(this, ResultGridActivity.class);
                startIntent.putExtra("mode", Const.MODE_TEST);
                this.startActivityForResult(startIntent, Const.REQ_TEST_OVERVIEW);
                break;

            // Toggles the bookmark flag in memory, persists it and refreshes the icon; a failed
            // update is only printed, and the in-memory flag stays toggled.
            case R.id.llBookmark:
                if (currentQuestion != null) {
                    boolean isBookmarked = currentQuestion.isMarked();
                    currentQuestion.setMarked(!isBookmarked);
                    try {
                        questionDao.update(currentQuestion);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initBookmark(currentQuestion);
                }
                break;

            case R.id.llNote:
                if (currentQuestion != null) {
                    displayNotePopup(currentQuestion);
                }
                break;

            // performClick toggles the check box exactly as a direct tap would, so tapping a row
            // and tapping its box behave the same.
            case R.id.llAnswer1:
                this.cbAnswer1.performClick();
                break;

            case R.id.llAnswer2:
                this.cbAnswer2.performClick();
                break;

            case R.id.llAnswer3:
                this.cbAnswer3.performClick();
                break;

            case R.id.llAnswer4:
                this.cbAnswer4.performClick();
                break;

            case R.id.llAnswer5:
                this.cbAnswer5.performClick();
                break;

            case R.id.btnPrevious:
                // Answers are saved before the index changes, because updateUserAnswer writes to
                // whichever question currentQuestionNo points at.
                updateUserAnswer();

                // The button is disabled at index 0, and the clamp keeps the index at 0 even so.
                currentQuestionNo--;
                if (currentQuestionNo < 0) {
                    currentQuestionNo = 0;
                }
                loadCurrentQuestion();
                break;

            // Saves the answers, scores and persists the question, then shows its result without
            // leaving it.
            case R.id.btnShow:
                updateUserAnswer();
                evaluateUserAnswer(currentQuestion);
                showCurrentResult();
                break;

            case R.id.btnCheck:
                // The test does not end here; it ends only if the warning screen returns
                // RESULT_OK, which onActivityResult handles.
                updateUserAnswer();
                ((CacheApplication)TestingActivity.this.getApplication()).setSelectedQuestions(selectedQuestions);
                Intent i = new Intent(this, TestEndWarningActivity.class);
                startActivityForResult(i, Const.REQ_TEST_END_WARNING);
                break;

            case R.id.btnNext:
                updateUserAnswer();

                // Clamped at the end: with 5 questions, index 4 becomes 5 and is set back to 4.
                currentQuestionNo++;
                if (currentQuestionNo >= selectedQuestions.size()) {
                    currentQuestionNo = selectedQuestions.size() - 1;
                }
                loadCurrentQuestion();
                break;
        }
    }

    /**
     * Stores 1 only for a true evaluation; both false and a null result (not evaluable) store 0
     * before the question is persisted.
     */
    private void evaluateUserAnswer(Question currentQuestion) {
        Boolean isUserAnswerCorrectly = currentQuestion.evaluateUserAnswer();
        if (isUserAnswerCorrectly != null && isUserAnswerCorrectly.booleanValue()) {
            currentQuestion.setCorrectly(1);
        } else {
            currentQuestion.setCorrectly(0);
        }
        try {
            questionDao.update(currentQuestion);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the flag locally and on the application object, then saves the answers still shown on
     * screen before the result grid opens.
     */
    private void endTest() {
        isTestEnded = true;
        ((CacheApplication) this.getApplicationContext()).setTestEnded(isTestEnded);
        updateUserAnswer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The grid can ask to exit or to jump to a question. Even after finish() is called for
            // "exit", the method still reads selectedQuestionNo, and Bundle.getInt returns 0 when
            // the key is missing, so a reply without it jumps to the first question.
            case Const.REQ_TEST_OVERVIEW: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras() != null) {
                        if ("exit".equals(data.getExtras().getString("action"))) {
                            this.finish();
                        }

                        int selectedQuestionNo = data.getExtras().getInt("selectedQuestionNo");

                        // The range check keeps currentQuestionNo valid whatever index the grid
                        // sends back.
                        if (selectedQuestionNo >= 0 && selectedQuestionNo < selectedQuestions.size()) {
                            currentQuestionNo = selectedQuestionNo;
                            loadCurrentQuestion();
                        }

                    }
                } else {
                    // When the grid is closed without RESULT_OK after the test has ended, the
                    // current result is drawn again so the locked state stays on screen.
                    if (isTestEnded) {
                        showCurrentResult();
                    }
                }
            }
            break;
            case Const.REQ_TEST_END_WARNING:
            	switch (resultCode) {
            		// Only RESULT_OK ends the test and opens the result grid in test mode; any
            		// other result leaves the test running on the same question.
            		case RESULT_OK:
            			endTest();
        	        	Intent resultIntent = new Intent(this, ResultGridActivity.class);
        	        	resultIntent.putExtra("mode", Const.MODE_TEST);
        	        	startActivityForResult(resultIntent, Const.REQ_TEST_OVERVIEW);
            			
            			break;
            		default:
            			
            			break;
            	}
            	break;
            case Const.REQ_TEST_RESULT:
	    		// A successful result screen leads on to the result grid in test mode.
	    		if(resultCode == Activity.RESULT_OK) {
	    			Intent i = new Intent(TestingActivity.this, ResultGridActivity.class);
		    		i.putExtra("mode", Const.MODE_TEST);
		            TestingActivity.this.startActivityForResult(i, Const.REQ_TEST_OVERVIEW);
	    		}
	    		
	    		break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = true;
        // On SDK levels 4 and below, only the first Back key-down (repeat count 0) is recorded,
        // and the back action fires on key-up; a Home key event is consumed by returning true.
        if (Build.VERSION.SDK_INT <= 4 && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            isBackPressed = true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // Home key is consumed
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean retValue = true;
        // Fires onBackPressed only when a matching key-down was recorded, then clears the flag so
        // the press is not handled twice.
        if (Build.VERSION.SDK_INT <= 4 && keyCode == KeyEvent.KEYCODE_BACK
                && isBackPressed) {
            isBackPressed = false;
            onBackPressed();
        } else {
            retValue = super.onKeyUp(keyCode, event);
        }

        return retValue;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag for Back button key is reset for next cycle
        isBackPressed = false;
    }

    /**
     * Shows the note editor prefilled with the saved note. Save stores the edited text, so saving
     * an empty field keeps "" and initNote then shows the no-note icon; Remove stores null; Cancel
     * changes nothing. Both Save and Remove persist the question, print any SQLException, and
     * refresh the note icon.
     */
    public void displayNotePopup(final Question currentQuestion) {


        LayoutInflater inflater = LayoutInflater.from(this);
        View textEntryView = inflater.inflate(R.layout.note, null);

        final EditText edtNote = (EditText) textEntryView.findViewById(R.id.edtNote);

        String note_db = currentQuestion.getNote();
        edtNote.setText(note_db);

        Dialog note_dialog = new AlertDialog.Builder(this).setTitle(R.string.note_title).setView(textEntryView).setPositiveButton(R.string.note_btn_save, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                String noteNew = edtNote.getText().toString();
                currentQuestion.setNote(noteNew);

                try {
                    questionDao.update(currentQuestion);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                initNote(currentQuestion);
            }
        }).setNeutralButton(R.string.note_btn_cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                //Click Cancel
            }
        }).setNegativeButton(R.string.note_btn_remove, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                try {
                    currentQuestion.setNote(null);
                    questionDao.update(currentQuestion);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                initNote(currentQuestion);
            }
        }).create();
        note_dialog.show();
    }


}
