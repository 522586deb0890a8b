/*
 * Displays one question as a two-sided card: a ViewFlipper holds the question HTML on one side and
 * the answer detail on the other. The question id comes from saved state first, then from the
 * intent extras, and onSaveInstanceState stores it again so a recreated activity reloads the same
 * question. initializeData must run before initializeWidget, because setupWidgets only queries the
 * DAO when questionId is set. The sides flip on a short tap inside either WebView, or on a long,
 * still press that reaches the activity's own onTouchEvent.
 */
package com.ixlaro.vwl.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;

import java.sql.SQLException;

public class SearchResultLearnActivity extends BaseActivity implements OnClickListener {

    private Button mBtnHeader;
    private Integer questionId;
    private ViewFlipper mViewFlipper;
    private WebView mWebViewQuestion;
    private WebView mWebViewAnswer;

    private QuestionDao questionDao;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result_detail);

        questionDao = getHelper().getQuestionDao();

        initializeData(savedInstanceState);
        initializeWidget(savedInstanceState);
    }

    private void initializeData(Bundle savedInstanceState) {

        // Read back as a serializable Integer, so a missing key leaves null and falls through to
        // the extras.
        questionId = savedInstanceState == null ? null : (Integer) savedInstanceState.getSerializable("questionId");

        Bundle extras = getIntent().getExtras();

        if (questionId == null) {
            // With no extras at all, questionId stays null and setupWidgets loads nothing.
            questionId = extras != null ? extras.getInt("questionId") : null;
        }
    }

    private void initializeWidget(Bundle savedInstanceState) {

        findAllWidgets();
        setupWidgets(savedInstanceState);
    }

    private void findAllWidgets() {

        mBtnHeader = getActionBackButton();
        // The back button is labelled with the results title, naming the screen it returns to.
        mBtnHeader.setText(getString(R.string.result));
        mBtnHeader.setOnClickListener(this);

        mViewFlipper = (ViewFlipper) findViewById(R.id.learning);

        mWebViewQuestion = (WebView) findViewById(R.id.webview_ResultQuestion);

        mWebViewQuestion.setOnTouchListener(new OnTouchListener() {

            // Each listener keeps its own field, so the question and answer views track their own
            // press start.
            private float mDownX = 0;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // On record le X de départ
                        mDownX = event.getX();
                        break;
                    }
                    // A release counts as a tap when the press lasted at most 500 ms and moved at
                    // most 16 px sideways; for example, down at x=100 and up at x=110 after 300 ms
                    // flips to the answer, while a 40 px drag is left as a swipe.
                    case MotionEvent.ACTION_UP: {
                        // On enregistre la position du doigt
                        float X = event.getX();

                        // On détermine si c'est un clic ou un swipe
                        if ((event.getEventTime() - event.getDownTime()) <= 500
                                && Math.abs(mDownX - X) <= 16) {

                            // C'est un clic
                            mViewFlipper.showNext();
                        }

                    }
                }

                // Returning false leaves the event to the WebView, so scrolling and link handling
                // still work after a tap flips the card.
                return false;
            }
        });

        mWebViewAnswer = (WebView) findViewById(R.id.webview_ResultAnswer);

        mWebViewAnswer.setOnTouchListener(new OnTouchListener() {

            private float mDownX = 0;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // On record le X de départ
                        mDownX = event.getX();
                        break;
                    }
                    // The tap test is the same as on the question view, but showPrevious returns
                    // from the answer to the question.
                    case MotionEvent.ACTION_UP: {
                        // On enregistre la position du doigt
                        float X = event.getX();

                        // On détermine si c'est un clic ou un swipe
                        if ((event.getEventTime() - event.getDownTime()) <= 500
                                && Math.abs(mDownX - X) <= 16) {

                            // C'est un clic
                            mViewFlipper.showPrevious();
                        }

                    }
                }

                return false;
            }
        });
    }

    private void setupWidgets(Bundle savedInstanceState) {

        // A null id leaves both WebViews empty, and a database failure is only printed.
        if (questionId != null) {
            try {
                Question currentQuestion = questionDao.queryForId(questionId);
                loadQuestion(currentQuestion);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadQuestion(Question currentQuestion) {
        if (currentQuestion != null) {

            // Replacing the [path_to] placeholder in the stored HTML makes image references load
            // from the app's bundled assets; the question and detail texts must both be non-null
            // here.
            String modifiedData = currentQuestion.getQuestion().replace("[path_to]", "file:///android_asset/img/tutor2go/");
            loadQuestionHTML(modifiedData);
            modifiedData = currentQuestion.getDetail().replace("[path_to]", "file:///android_asset/img/tutor2go/");
            loadAnswerHTML(modifiedData);

        }
    }

    @Override
    public void onClick(View v) {

        if (v == mBtnHeader) {
            finish();
        }
    }

    private float mDownXValue = 0;
    /**
     * Set once a long press has flipped the card and cleared on the next ACTION_DOWN, so one press
     * flips at most once.
     */
    private boolean mFlipped;

    /**
     * Receives only touches that no child view consumed. A press held longer than 800 ms that has
     * drifted at most 5 px horizontally flips to the other side, once per press.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // On record le X de départ
                mDownXValue = event.getX();
                mFlipped = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Long press without horizontal movement flips the card
                if (!mFlipped && (event.getEventTime() - event.getDownTime()) > 800) {
                    float X = event.getX();

                    // Move events keep arriving during a held press, so this check repeats on each
                    // one until the drift test passes or the finger lifts; drift above 5 px only
                    // blocks the flip for that move event.
                    if ((Math.abs(mDownXValue - X) <= 5)) {

                        View v = mViewFlipper.getCurrentView();
                        // The current child is compared with the question layout to pick the
                        // direction, so the card always turns to the other side, whichever one is
                        // showing.
                        LinearLayout mLLQuestion = (LinearLayout) findViewById(R.id.llResultQuestion);

                        if (v == mLLQuestion) {
                            mViewFlipper.showNext();
                        }
                        else {
                            mViewFlipper.showPrevious();
                        }
                        mFlipped = true;

                        // Returning false here skips the superclass handler for this event.
                        return false;
                    }
                }
                break;
            }

        }

        return super.onTouchEvent(event);
    }

    public void loadQuestionHTML(String source) {

        // Each side is loaded as inline HTML in UTF-8 with the given base URL and an empty history
        // URL.
        mWebViewQuestion.loadDataWithBaseURL("fake://not/needed", source, "text/html", "utf-8", "");
    }

    public void loadAnswerHTML(String source) {

        mWebViewAnswer.loadDataWithBaseURL("fake://not/needed", source, "text/html", "utf-8", "");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Stored as a serializable, so initializeData reads it back with getSerializable on
        // recreation.
        outState.putSerializable("questionId", questionId);
    }

}
