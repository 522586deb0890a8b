/*
 * Runs a multiple-choice question session over questions loaded from the database, either a sorted
 * chapter set or a single question by id, showing one question at a time with up to five checkbox
 * answer rows. Each navigation first saves the checkbox state into the current Question with
 * updateUserAnswer, then moves currentQuestionNo, then prepares and redraws the new question
 * through prepareCurrentQuestion and loadCurrentQuestionToScreen. Until isTestEnded is set, the
 * screen restores the user's own choices; afterwards every loaded question is evaluated and drawn
 * read-only with correct and wrong icons and backgrounds. Before ResultGridActivity opens, the
 * question list is stored in CacheApplication, and the results sent back by that screen and the
 * end-warning screen drive jumping to a question, finishing, or ending the test. Bookmark and note
 * edits are written back through QuestionDao.
 */
package com.ixlaro.vwl.activity;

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

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SearchResultTestActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Questions of this session in display order; currentQuestionNo indexes it and must stay
     * within 0 to size-1, which the navigation code clamps.
     */
    private List<Question> selectedQuestions = new ArrayList<Question>();
    private ScrollView scrollView; 
    private TextView tvQuestionNo;
    private LinearLayout llQuestionText;
    private WebView webQuestion;
    private RelativeLayout rlResult;
    private TextView tvResult;

    private LinearLayout llBookmark;
    private LinearLayout llNote;
    
    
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
     * Display slots 0 to 4, filled with the five answer text views in initializeWidgets; slot i
     * shows answer answerArray[i], so a question can offer at most five answers.
     */
    private TextView[] tvAnswers = new TextView[5];
    
    /**
     * Each View0k is hidden together with answer row k+1 when a question has fewer answers, and
     * beside evaluated rows in result mode.
     */
    private View View01;
    private View View02;
    private View View03;
    private View View04;
    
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
    private Button btnNext;
    private Button btnCheck;
    private Button btnShow;
    
    private int currentQuestionNo;
    private ImageView imgBookmark;
    private ImageView imgNote;
    private boolean isTimeOut = false;
    /**
     * Set only by endTest; once true, every question loaded is evaluated and shown with its rows
     * disabled.
     */
    private boolean isTestEnded = false;
    /**
     * Records a Back key-down on API level 4 or lower so that onKeyUp can turn the matching key-up
     * into onBackPressed.
     */
    private boolean isBackPressed;
    
    private String chapter;
    /**
     * A negative value means chapter mode; a non-negative value loads that single question.
     */
    private int questionId = -1;
    private QuestionDao questionDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {
         
        super.onCreate(savedInstanceState);

        setContentView(R.layout.testing);
        super.setActionTitle("test");
        
        questionDao = getHelper().getQuestionDao();        
        
        // Bundle.getInt returns 0 for a missing key, so extras without questionId select question
        // 0 rather than chapter mode; with no extras at all, questionId stays -1.
        Bundle extras = getIntent().getExtras();
        if (extras != null) { 
            this.chapter = extras.getString("chapter");
            this.questionId = extras.getInt("questionId");
        }
        ((CacheApplication) getApplicationContext()).setTestEnded(false);
        
        initializeData(); 
        
        // With an empty list, no widgets or listeners from this class are bound, so the methods
        // that index selectedQuestions are not reached through clicks.
        if(selectedQuestions != null && selectedQuestions.size() > 0){ 
            initializeWidgets();
            initializeWidgetsValue();
        }
    }
     
    
    protected void initializeData() {
        
        if(this.questionId < 0){
            // Chapter mode: the list is sorted by the Question's natural ordering before display.
            selectedQuestions = questionDao.getQuestionsByChapterMode(this.chapter, "1", "level_m", true);
            Collections.sort(selectedQuestions);
        }else{
            try {
                // On SQLException or with no such question, the list stays empty, so onCreate
                // skips widget setup.
                Question question = questionDao.queryForId(this.questionId);
                if (question != null) selectedQuestions.add(question);
            } catch (SQLException e) {
                e.printStackTrace();
            } 
        }
         
    }

    protected void initializeWidgets() {  
         
        getActionRightButton().setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvQuestionNo = (TextView) findViewById(R.id.tvQuestionNo);
        llQuestionText = (LinearLayout) findViewById(R.id.llQuestionText);
        
        llAnswer1 = (LinearLayout) findViewById(R.id.llAnswer1);
        // Whole rows are clickable; onClick forwards each row click to its checkbox.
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
        
        tvAnswers[0] = tvAnswer1;
        tvAnswers[1] = tvAnswer2;
        tvAnswers[2] = tvAnswer3;
        tvAnswers[3] = tvAnswer4;
        tvAnswers[4] = tvAnswer5;
        
        imgvAnswer1 = (ImageView) findViewById(R.id.imgvAnswer1);
        imgvAnswer2 = (ImageView) findViewById(R.id.imgvAnswer2);
        imgvAnswer3= (ImageView) findViewById(R.id.imgvAnswer3);
        imgvAnswer4 = (ImageView) findViewById(R.id.imgvAnswer4);
        imgvAnswer5 = (ImageView) findViewById(R.id.imgvAnswer5);
        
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
        btnCheck.setVisibility(View.GONE);
        btnShow = (Button) findViewById(R.id.btnShow); 
        btnShow.setOnClickListener(this); 
        webQuestion = (WebView) findViewById(R.id.webQuestion);
         
        imgBookmark = (ImageView) findViewById(R.id.imgBookmark); 
        imgNote = (ImageView) findViewById(R.id.imgNote);
        
        llBookmark = (LinearLayout) findViewById(R.id.llBookmark);
        llBookmark.setOnClickListener(this);
        llNote = (LinearLayout) findViewById(R.id.llNote);
        llNote.setOnClickListener(this);
        
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);  
        tvResult = (TextView) findViewById(R.id.tvResult);  
    }
    
    
    protected void initializeWidgetsValue() { 
        
        prepareCurrentQuestion();
        
        loadCurrentQuestionToScreen();
    }

    /**
     * Runs the Question's setup calls each time a question is loaded, before the screen code reads
     * its answer array, user-answer map and correct-answer map.
     */
    private void prepareCurrentQuestion() {
        
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        
        currentQuestion.initializeUserAnswer();
        currentQuestion.parseCorrectAnswer();
        currentQuestion.prepareAnswerList(true);
    }


    /**
     * Used after currentQuestionNo changes; callers save the old question's checkboxes with
     * updateUserAnswer before calling it.
     */
    private void loadCurrentQuestion() { 
      
        prepareCurrentQuestion();
        
        loadCurrentQuestionToScreen();
    }
    
    private void loadCurrentQuestionToScreen() { 
        
        scrollView.scrollTo(0, 0);
        
        Question currentQuestion = selectedQuestions.get(currentQuestionNo); 
        
        // Shows a 1-based position over the total, e.g. index 2 of 10 questions shows 3/10.
        tvQuestionNo.setText(Integer.toString(currentQuestionNo+1) + "/" + Integer.toString(selectedQuestions.size()));
          
        initBookmark(currentQuestion);
        initNote(currentQuestion);
         
       Integer[] answerArray = currentQuestion.getAnswerArray();
       
       String html = currentQuestion.getQuestion();
        // Blanks the view first so the previous question's content is replaced before the new HTML
        // loads.
        webQuestion.loadData(null, "text/html", "utf-8");
        webQuestion.loadDataWithBaseURL("fake://not/needed", html, "text/html", "utf-8", ""); 
        webQuestion.clearView();
        webQuestion.requestLayout();
         
       // Slot i shows the answer whose id is answerArray[i]; the user-answer and correct-answer
       // maps are keyed by these ids, not by slot number.
       for(int i = 0 ; i < answerArray.length ; i++){
           tvAnswers[i].setText(currentQuestion.getAnswerString(answerArray[i]));
       }
       
       // Order matters: the previous question's row styling is reset and all boxes are unchecked
       // before the new state is drawn, because both show methods only touch slots the current
       // question uses.
       hideUnusedAnswer();
       clearAllAnswer();
       prepareNavigationButton();
       
       // After endTest, each question is evaluated on load and shown with its result; before that,
       // the saved choices are restored.
       if(isTimeOut || isTestEnded){ 
           currentQuestion.evaluateUserAnswer();
           showCurrentResult();
       }
       else{ 
           showCurrentUserAnswer();
       } 
    } 

    /**
     * A marked question gets favourite_icon_normal, and an unmarked one gets
     * favourite_icon_selected.
     */
    private void initBookmark(Question currentQuestion) {
        boolean isBookmarked = currentQuestion.isMarked();
        if(isBookmarked) imgBookmark.setImageResource(R.drawable.favourite_icon_normal);
        else imgBookmark.setImageResource(R.drawable.favourite_icon_selected);
    }

    /**
     * A null or empty note counts as no note and gets note_icon_selected; any text gets
     * note_icon_normal.
     */
    private void initNote(Question currentQuestion) {
        boolean isNoteExist = currentQuestion.getNote() != null && !currentQuestion.getNote().equals("");
        if (isNoteExist) imgNote.setImageResource(R.drawable.note_icon_normal);
        else imgNote.setImageResource(R.drawable.note_icon_selected);
    }

    /**
     * Hides the result icons and restores each slot's checkbox from userAnswerMap by answer id;
     * every id in answerArray needs an entry there, since a missing one would throw when the null
     * Boolean is unboxed.
     */
    private void showCurrentUserAnswer() {
        
        imgvAnswer1.setVisibility(View.INVISIBLE);
        imgvAnswer2.setVisibility(View.INVISIBLE);
        imgvAnswer3.setVisibility(View.INVISIBLE);
        imgvAnswer4.setVisibility(View.INVISIBLE);
        imgvAnswer5.setVisibility(View.INVISIBLE);
        
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        
        if(currentQuestion != null){
            HashMap<Integer,Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
            
            if(userAnswerMap != null){
                Integer[] answerArray = currentQuestion.getAnswerArray();
                if(answerArray != null){
                    for(int i = 0 ; i < answerArray.length ; i++){
                        boolean isCheck = userAnswerMap.get(answerArray[i]);
                        switch(i){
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
     * Draws the evaluated state of the current question from what evaluateUserAnswer left on the
     * Question, so both callers evaluate first.
     */
    private void showCurrentResult() {
        imgvAnswer1.setVisibility(View.INVISIBLE);
        imgvAnswer2.setVisibility(View.INVISIBLE);
        imgvAnswer3.setVisibility(View.INVISIBLE);
        imgvAnswer4.setVisibility(View.INVISIBLE);
        imgvAnswer5.setVisibility(View.INVISIBLE);
        
        // Rows and checkboxes are locked only after endTest; after Show, before the end, they stay
        // editable.
        if(isTestEnded){
            btnCheck.setEnabled(false);
            btnCheck.setText(R.string.checked);
            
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
        
        if(currentQuestion != null){ 
            HashMap<Integer,Boolean> resultMap = currentQuestion.getResultMap();
            HashMap<Integer,Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
            Boolean isUserAnswerCorrectly = currentQuestion.isUserAnswerCorrectly();
            
            // A null verdict means the question has not been evaluated; the else branch then hides
            // the banner and clears the row backgrounds.
            if(isUserAnswerCorrectly != null){ 
                rlResult.setVisibility(View.VISIBLE);
                
                if(isUserAnswerCorrectly){
                    tvResult.setText(getString(R.string.correct)); 
                    tvResult.setBackgroundColor(Color.parseColor("#009600"));
                }else{
                    tvResult.setText(getString(R.string.wrong));
                    tvResult.setBackgroundColor(Color.parseColor("#C80000"));
                }
                
                 
                // Example: with answerArray {3,1,2}, where correctAnswerMap maps 1 to true and 3
                // to false and the user checked id 3, slot 0 gets icon_wrong on wrong_answer_bg,
                // while slot 1 gets icon_correct on a transparent row.
                HashMap<Integer,Boolean> correctAnswerMap = currentQuestion.getCorrectAnswerMap();
                Integer[] answerArray = currentQuestion.getAnswerArray();
                
                for(int i = 0 ; i < answerArray.length ; i++){
                    Boolean isUserAns = resultMap.get(i+1);
                    Boolean isCorrect = correctAnswerMap.get(answerArray[i]);
                    
                    // An answer id with no entry in correctAnswerMap leaves its slot without an
                    // icon or background.
                    if(isCorrect == null) continue;
                    
                    // The icon marks whether the option itself is correct, whether it was checked
                    // or not; the background colours only the options the user checked.
                    int iconResId = (isCorrect) ? R.drawable.icon_correct : R.drawable.icon_wrong;
                    int color = Color.parseColor("#EEEEEE");
                    int resId = (isCorrect) ? R.drawable.correct_answer_bg : R.drawable.wrong_answer_bg;
                    boolean isCheck = userAnswerMap.get(answerArray[i]); 
                    
                    switch(i){
                        case 0:
                            imgvAnswer1.setImageResource(iconResId);
                            imgvAnswer1.setVisibility(View.VISIBLE);
                            
                            if(isCheck) {
                                llAnswer1.setBackgroundResource(resId);
                                cbAnswer1.setChecked(isCheck);
                                tvAnswer1.setTextColor(Color.WHITE);
                            }
                            else 
                            {
                            	llAnswer1.setBackgroundColor(Color.TRANSPARENT);
                            }
                            llAnswer1.invalidate();
                            
                            // Each styled slot hides the separators next to its row: slot 0 hides
                            // View01, slot 4 hides View04, and the middle slots hide both
                            // neighbours.
                            View01.setVisibility(View.GONE); 
                            break;
                        case 1:
                            imgvAnswer2.setImageResource(iconResId);
                            imgvAnswer2.setVisibility(View.VISIBLE);
                            
                            if(isCheck) {
                                llAnswer2.setBackgroundResource(resId);
                                cbAnswer2.setChecked(isCheck);
                                tvAnswer2.setTextColor(Color.WHITE);
                            }
                            else
                            {
                                llAnswer2.setBackgroundColor(Color.TRANSPARENT);
                            }
                            llAnswer2.invalidate();
                            
                            View01.setVisibility(View.GONE);
                            View02.setVisibility(View.GONE); 
                            break;
                        case 2:
                            imgvAnswer3.setImageResource(iconResId);
                            imgvAnswer3.setVisibility(View.VISIBLE);
                            
                            if(isCheck) {
                                llAnswer3.setBackgroundResource(resId);
                                cbAnswer3.setChecked(isCheck);
                                tvAnswer3.setTextColor(Color.WHITE);
                            }
                            else
                            {
                                llAnswer3.setBackgroundColor(Color.TRANSPARENT);
                            }
                            llAnswer3.invalidate();
                            
                            View02.setVisibility(View.GONE); 
                            
                            View03.setVisibility(View.GONE);
                            break;
                        case 3:
                            imgvAnswer4.setImageResource(iconResId);
                            imgvAnswer4.setVisibility(View.VISIBLE);
                            
                            if(isCheck) {
                                llAnswer4.setBackgroundResource(resId);
                                cbAnswer4.setChecked(isCheck);
                                tvAnswer4.setTextColor(Color.WHITE);
                            }
                            else
                            {
                                llAnswer4.setBackgroundColor(Color.TRANSPARENT);
                                
                            }  
                            llAnswer4.invalidate();

                            View03.setVisibility(View.GONE);
                            View04.setVisibility(View.GONE);
                            break;
                        case 4:
                            imgvAnswer5.setImageResource(iconResId);
                            imgvAnswer5.setVisibility(View.VISIBLE);
                            
                            if(isCheck) {
                                llAnswer5.setBackgroundResource(resId);
                                cbAnswer5.setChecked(isCheck);
                                tvAnswer5.setTextColor(Color.WHITE);
                            }
                            else
                            {
                                llAnswer5.setBackgroundColor(Color.TRANSPARENT);
                            }
                            llAnswer5.invalidate();
   
                            View04.setVisibility(View.GONE);
                            break;
                    }
                }
            }else{  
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
     * Copies the five checkboxes into the current Question's userAnswerMap, keyed by answer id;
     * every navigation, Show and result-screen path calls this first so that choices on screen
     * survive the redraw.
     */
    private void updateUserAnswer() {
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        
        HashMap<Integer,Boolean> userAnswerMap = currentQuestion.getUserAnswerMap();
        
        // The clear is null-guarded but the puts below are not, so the map must already exist.
        if (userAnswerMap != null) userAnswerMap.clear();
        
        Integer[] answerArray = currentQuestion.getAnswerArray(); 
        
        // Only slots below answerArray.length are stored, matching the rows left visible.
        for(int i = 0 ; i < answerArray.length ; i++){
            switch(i){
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
     * With a single question, both buttons are disabled.
     */
    private void prepareNavigationButton() {
        if(currentQuestionNo == 0) btnPrevious.setEnabled(false);
        else btnPrevious.setEnabled(true);
        
        if(currentQuestionNo == selectedQuestions.size()-1) btnNext.setEnabled(false);
        else btnNext.setEnabled(true);
    } 

     
    private void hideUnusedAnswer() {  
        // Resets everything showCurrentResult may have changed for the previous question: the
        // banner, row backgrounds, text colours and separators.
        rlResult.setVisibility(View.INVISIBLE); 
        
        llAnswer1.setVisibility(View.VISIBLE); llAnswer1.setBackgroundColor(Color.TRANSPARENT);
        llAnswer2.setVisibility(View.VISIBLE); llAnswer2.setBackgroundColor(Color.TRANSPARENT);
        llAnswer3.setVisibility(View.VISIBLE); llAnswer3.setBackgroundColor(Color.TRANSPARENT);
        llAnswer4.setVisibility(View.VISIBLE); llAnswer4.setBackgroundColor(Color.TRANSPARENT);
        llAnswer5.setVisibility(View.VISIBLE); llAnswer5.setBackgroundColor(Color.TRANSPARENT);
          
        View01.setVisibility(View.VISIBLE);
        View02.setVisibility(View.VISIBLE);
        View03.setVisibility(View.VISIBLE);
        View04.setVisibility(View.VISIBLE);
        
        tvAnswer1.setTextColor(Color.WHITE);
        tvAnswer2.setTextColor(Color.WHITE);
        tvAnswer3.setTextColor(Color.WHITE);
        tvAnswer4.setTextColor(Color.WHITE);
        tvAnswer5.setTextColor(Color.WHITE);
        
        // A totalAnswer of 5, or any value outside 1 to 4, matches no case and keeps all five
        // rows.
        int totalAnswer = selectedQuestions.get(currentQuestionNo).getTotalAnswer();
        // fall through: hide every answer row beyond the question's answer count
         switch(totalAnswer){
            case 1:
                llAnswer2.setVisibility(View.GONE); 
                View01.setVisibility(View.GONE);
            case 2:
                llAnswer3.setVisibility(View.GONE); 
                View02.setVisibility(View.GONE);
            // Example: totalAnswer 3 enters here, hides row 4 and View03, then falls into case 4
            // to hide row 5 and View04.
            case 3:
                llAnswer4.setVisibility(View.GONE); 
                View03.setVisibility(View.GONE);
            case 4:
                llAnswer5.setVisibility(View.GONE); 
                View04.setVisibility(View.GONE);
                break;
         }
    } 

     

    private void clearAllAnswer() { 
        cbAnswer1.setChecked(false);
        cbAnswer2.setChecked(false);
        cbAnswer3.setChecked(false);
        cbAnswer4.setChecked(false);
        cbAnswer5.setChecked(false);
    }

     

    @Override
    public void onClick(View v) {
        
        boolean marked = false;
        // Read before the switch for every click, which relies on the list being non-empty, as
        // onCreate ensures before binding listeners.
        Question currentQuestion = selectedQuestions.get(currentQuestionNo);
        
        Intent intent = null;
        switch (v.getId()) { 
            case R.id.btnRightHeader: // result button
                // Saves the visible choices and stores the list in CacheApplication before
                // ResultGridActivity opens, so the stored questions carry the current answers.
                updateUserAnswer();
                ((CacheApplication) getApplication()).setSelectedQuestions(selectedQuestions);
                intent = new Intent(this, ResultGridActivity.class);
                intent.putExtra("mode", Const.MODE_TEST);
                startActivityForResult(intent, Const.REQ_TEST_OVERVIEW);
                break; 
                
            case R.id.llBookmark: // Bookmark button
                if(currentQuestion != null){  
                    boolean isBookmarked = currentQuestion.isMarked(); 
                    // marked is false, so this toggles the flag: true becomes false and false
                    // becomes true.
                    currentQuestion.setMarked((isBookmarked) ? marked : !marked);
                    
                    try {
                        // On SQLException the toggle stays in memory and the icon still changes;
                        // only a stack trace is logged.
                        questionDao.update(currentQuestion);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    initBookmark(currentQuestion);

                }  
            break; 
            
            case R.id.llNote: // Note button
            if(currentQuestion != null){ 
                displayNotePopup(currentQuestion);
            }
            break;    
            
            case R.id.llAnswer1: 
                // Forwards to the checkbox so that tapping anywhere on the row toggles it.
                cbAnswer1.performClick(); break;
             
            case R.id.llAnswer2: 
                cbAnswer2.performClick(); break; 
                
            case R.id.llAnswer3: 
                cbAnswer3.performClick(); break; 
                
            case R.id.llAnswer4: 
                cbAnswer4.performClick(); break; 
                
            case R.id.llAnswer5: 
                cbAnswer5.performClick(); break; 

            case R.id.btnPrevious: // Previous button
                // Saves before changing the index, because loadCurrentQuestion redraws the
                // checkboxes from the new question.
                updateUserAnswer(); 
                
                currentQuestionNo--;
                // A second guard, since prepareNavigationButton already disables Previous on the
                // first question.
                if(currentQuestionNo < 0) currentQuestionNo = 0; 
                loadCurrentQuestion();
                break;
                
            case R.id.btnNext: // Next button 
                updateUserAnswer();  
                
                currentQuestionNo++;
                if(currentQuestionNo >= selectedQuestions.size()) {
                    currentQuestionNo = selectedQuestions.size() - 1;
                }
                loadCurrentQuestion();
                break; 

            case R.id.btnShow: // Show button 
                updateUserAnswer(); 
                // Evaluates and shows only the current question; before endTest the rows stay
                // editable, and moving to another question draws plain choices again.
                evaluateUserAnswer(currentQuestion);
                showCurrentResult();
                
                break; 
                
            case R.id.btnCheck: // Check button 
                updateUserAnswer(); 
                ((CacheApplication) getApplication()).setSelectedQuestions(selectedQuestions);
                intent = new Intent(this, TestEndWarningActivity.class);
                startActivityForResult(intent, Const.REQ_TEST_END_WARNING);
                break;

            default:
                break;
        }
        
    }

    

    private void evaluateUserAnswer(Question currentQuestion) {
        currentQuestion.evaluateUserAnswer();
    }

    /**
     * The flag is set before the answers are saved and before the result grid opens, so every
     * later load draws results read-only.
     */
    private void endTest() {
        this.isTestEnded = true;
        ((CacheApplication) getApplicationContext()).setTestEnded(this.isTestEnded);
        
        updateUserAnswer();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int selectedQuestionNo = -1;
        switch (requestCode) {
            case Const.REQ_TEST_OVERVIEW:
                if (resultCode == RESULT_OK) {
                    if(data != null && data.getExtras() != null){
                        // finish() does not return, so the code below still runs and may load a
                        // question while the activity closes.
                        if("exit".equals(data.getExtras().getString("action"))){ 
                            this.finish();
                        }

                        // getInt yields 0 when the key is absent, which selects the first
                        // question; out-of-range values are ignored.
                        selectedQuestionNo = data.getExtras().getInt("selectedQuestionNo");
                        if(selectedQuestionNo >= 0 && selectedQuestionNo < selectedQuestions.size()){
                            currentQuestionNo = selectedQuestionNo;
                            loadCurrentQuestion();
                        }
                    }
                }
                else 
                {
                    // For any result other than RESULT_OK, an ended test redraws its locked result
                    // state.
                    if(isTestEnded) showCurrentResult();
                }
                
            break;
            
            // Confirming the end warning ends the test and reopens the grid, whose result comes
            // back through REQ_TEST_OVERVIEW.
            case Const.REQ_TEST_END_WARNING: 
                switch (resultCode) {
                    case RESULT_OK: 
                        // End Test
                        endTest();
                        
                        Intent intent = new Intent(this, ResultGridActivity.class);
                        intent.putExtra("mode", Const.MODE_TEST);
                        startActivityForResult(intent, Const.REQ_TEST_OVERVIEW);
                        
                        break;
                    case RESULT_CANCELED:  
                        break;
                }
                break;
             
            // Reopens the result grid on RESULT_OK; a cancel does nothing.
            case Const.REQ_TEST_RESULT: 
                switch (resultCode) { 
                    case RESULT_OK: 
                        Intent intent = new Intent(this, ResultGridActivity.class);
                        intent.putExtra("mode", Const.MODE_TEST);
                        startActivityForResult(intent, Const.REQ_TEST_OVERVIEW);
                        break;
                    case RESULT_CANCELED:  
                        break;
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean result = true;
        
        // On API level 4 or lower, the first Back key-down is only recorded and consumed, while
        // repeats fall to the superclass; Home key-downs are consumed without reaching the
        // superclass.
        if(Build.VERSION.SDK_INT <= 4 &&  keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            isBackPressed = true;
        }
        else if (keyCode != KeyEvent.KEYCODE_HOME){
            result = super.onKeyDown(keyCode, event);
        }
        
        return result;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = false; 
        
        // Turns the recorded Back press into onBackPressed on key-up; on higher API levels, Back
        // goes to the superclass.
        if(Build.VERSION.SDK_INT <= 4 && keyCode == KeyEvent.KEYCODE_BACK && isBackPressed) { 
            isBackPressed = false;
            this.onBackPressed();
            result = true;
        }
        else { 
                result = super.onKeyUp(keyCode, event);
        }
        
        return result;
    }
     
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Drops a pending Back press when window focus changes, so a key-up that arrives after the
        // change does not call onBackPressed.
        isBackPressed = false;
    }
 
    
    /**
     * Shows an editable dialog prefilled with the question's current note.
     */
    public void displayNotePopup(final Question currentQuestion) {

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.note, null);
        final EditText edtNote = (EditText) textEntryView.findViewById(R.id.edtNote);  
    
        String note_db = currentQuestion.getNote(); 
    
        edtNote.setText(note_db);
    
        Dialog note_dialog = new AlertDialog.Builder(this)
        .setTitle(R.string.note_title)
        .setView(textEntryView)
        .setPositiveButton(R.string.note_btn_save, new DialogInterface.OnClickListener() {
    
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
        
            // Saving empty text stores an empty string, which initNote treats as no note.
            String noteNew = edtNote.getText().toString();
            currentQuestion.setNote(noteNew);
            
            try {
                // As with bookmarks, a failed update keeps the new note in memory and only logs
                // the exception.
                questionDao.update(currentQuestion);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
            initNote(currentQuestion); 
        } 
    
        })
        .setNegativeButton(R.string.note_btn_cancel, new DialogInterface.OnClickListener() {
            // Cancel leaves the note unchanged; AlertDialog dismisses itself when either button is
            // pressed.
            @Override
            public void onClick(DialogInterface dialog, int whichButton) { 
            }
        })
        .create();

        note_dialog.show();
    }
}
