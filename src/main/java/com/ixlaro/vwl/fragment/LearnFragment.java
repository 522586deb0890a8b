/*
 * Shows six chapter rows plus bookmarked, noted and card rows, each with a question count, and
 * starts the matching activity when a row is tapped. onCreateView binds the views and registers
 * this fragment as their click listener. onActivityCreated then takes the QuestionDao from the
 * host MainActivity and fills every count, so it must run after the views exist. The static
 * currentMode decides whether chapter taps open LearnBoxesActivity or TestingActivity, and whether
 * the three extra rows are shown. Every launch goes through the host activity's
 * startActivityForResult, so results reach the activity rather than this fragment.
 */
package com.ixlaro.vwl.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.LearnBoxesActivity;
import com.ixlaro.vwl.activity.LearningActivity;
import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.activity.TestingActivity;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;
import com.tigerlab.sdk.utils.CommonUtil;

import java.util.List;

public class LearnFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so every instance shares one mode; it is read once in onCreateView, so it must be
	 * set before the view is built for the hiding of the extra rows to apply.
	 */
	protected static String currentMode = "learn";

	private QuestionDao questionDao;

	private TextView total1;
	private TextView total2;
	private TextView total3;
	private TextView total4;
	private TextView total5;
	private TextView total6;
	private RelativeLayout rlChapter01, rlChapter02, rlChapter03, rlChapter04,
			rlChapter05, rlChapter06;
	private ImageView imgLock1, imgLock2, imgLock3, imgLock4, imgLock5,
			imgLock6;

	private TextView totalNote;
	private RelativeLayout rlNote;

	private TextView totalFavourite;
	private RelativeLayout rlFavourite;

	private TextView totalCard;
	private RelativeLayout rlCard;

	/**
	 * Written on each chapter tap before the activity is launched, so it holds the last chapter
	 * chosen when the result comes back.
	 */
	protected String mSelectedChapter;

	/**
	 * Passed as the mode argument to every chapter count query, whatever currentMode is.
	 */
	private final String isTest = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.learn_main, container, false);

		total1 = (TextView) view.findViewById(R.id.total1);
		total2 = (TextView) view.findViewById(R.id.total2);
		total3 = (TextView) view.findViewById(R.id.total3);
		total4 = (TextView) view.findViewById(R.id.total4);
		total5 = (TextView) view.findViewById(R.id.total5);
		total6 = (TextView) view.findViewById(R.id.total6);

		totalFavourite = (TextView) view.findViewById(R.id.totalFavourite);
		totalCard = (TextView) view.findViewById(R.id.totalCard);
		totalNote = (TextView) view.findViewById(R.id.totalNote);

		rlChapter01 = (RelativeLayout) view.findViewById(R.id.rlChapter01);
		rlChapter01.setOnClickListener(this);

		rlChapter02 = (RelativeLayout) view.findViewById(R.id.rlChapter02);
		rlChapter02.setOnClickListener(this);

		rlChapter03 = (RelativeLayout) view.findViewById(R.id.rlChapter03);
		rlChapter03.setOnClickListener(this);

		rlChapter04 = (RelativeLayout) view.findViewById(R.id.rlChapter04);
		rlChapter04.setOnClickListener(this);

		rlChapter05 = (RelativeLayout) view.findViewById(R.id.rlChapter05);
		rlChapter05.setOnClickListener(this);

		rlChapter06 = (RelativeLayout) view.findViewById(R.id.rlChapter06);
		rlChapter06.setOnClickListener(this);

		rlFavourite = (RelativeLayout) view.findViewById(R.id.rlFavourite);
		rlFavourite.setOnClickListener(this);
		rlCard = (RelativeLayout) view.findViewById(R.id.rlCard);
		rlCard.setOnClickListener(this);
		rlNote = (RelativeLayout) view.findViewById(R.id.rlNote);
		rlNote.setOnClickListener(this);

		// Initialize locks
		imgLock1 = (ImageView) view.findViewById(R.id.imgLock1);
		imgLock2 = (ImageView) view.findViewById(R.id.imgLock2);
		imgLock3 = (ImageView) view.findViewById(R.id.imgLock3);
		imgLock4 = (ImageView) view.findViewById(R.id.imgLock4);
		imgLock5 = (ImageView) view.findViewById(R.id.imgLock5);
		imgLock6 = (ImageView) view.findViewById(R.id.imgLock6);

		// INVISIBLE rather than GONE keeps the hidden rows' space in the layout; learn mode leaves
		// them as the layout sets them.
		if (currentMode.equals("test"))
		{
			rlFavourite.setVisibility(View.INVISIBLE);
			rlCard.setVisibility(View.INVISIBLE);
			rlNote.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Fails with a ClassCastException unless the host is MainActivity; the DAO is not
		// available before this point, so no count can be loaded in onCreateView.
		questionDao = ((MainActivity) getActivity()).getQuestionDao();

		/********** Initialize the total questions **********/
		String level = CommonUtil.getSetting(getActivity(), "level", "m");

		// Each chapter is queried by its number as a string, with the same mode, level and flag
		// for all six.
		int count = questionDao.getQuestionsCountByChapterMode("1", isTest,
				level, true);
		total1.setText(String.valueOf(count));

		count = questionDao.getQuestionsCountByChapterMode("2", isTest, level,
				true);
		total2.setText(String.valueOf(count));

		count = questionDao.getQuestionsCountByChapterMode("3", isTest, level,
				true);
		total3.setText(String.valueOf(count));

		count = questionDao.getQuestionsCountByChapterMode("4", isTest, level,
				true);
		total4.setText(String.valueOf(count));

		count = questionDao.getQuestionsCountByChapterMode("5", isTest, level,
				true);
		total5.setText(String.valueOf(count));

		count = questionDao.getQuestionsCountByChapterMode("6", isTest, level,
				true);
		total6.setText(String.valueOf(count));

		// Both helpers use state set above: initExtraNumber needs questionDao and initSKU needs
		// the host activity.
		initExtraNumber();

		initSKU();
	}

	@Override
	public void onClick(View v)
	{
		// Learn chapter 01
		if (v == rlChapter01)
		{
			onBtnChapter_Click(v, "1");
		}

		// Learn chapter 02
		if (v == rlChapter02)
		{
			onBtnChapter_Click(v, "2");
		}

		// Learn chapter 03
		if (v == rlChapter03)
		{
			onBtnChapter_Click(v, "3");
		}

		// Learn chapter 04
		if (v == rlChapter04)
		{
			onBtnChapter_Click(v, "4");
		}

		// Learn chapter 05
		if (v == rlChapter05)
		{
			onBtnChapter_Click(v, "5");
		}

		// Learn chapter 06
		if (v == rlChapter06)
		{
			onBtnChapter_Click(v, "6");
		}

		// Learn (FAVOURITE MARKED)
		if (v == rlFavourite)
		{
			// A null or empty list shows the dialog instead of opening an empty learning screen.
			List<Question> questionsBookmarked = questionDao
					.getBookmarkedQuestions("0");
			if (questionsBookmarked != null && questionsBookmarked.size() > 0)
			{
				Intent i = new Intent(getActivity(), LearningActivity.class);
				i.putExtra("LEARNING_MODE", "marked");

				// Started through the activity, so the result goes to the host activity's
				// onActivityResult. Request code REQ_LEARNING is shared by the marked, note
				// and card modes.
				getActivity().startActivityForResult(i, Const.REQ_LEARNING);
			}
			else
			{
				displayDialogMessage(
						getString(R.string.no_marked_questions_title),
						getString(R.string.no_marked_questions_text));
			}
		}

		// Note
		if (v == rlNote)
		{
			// The note and card branches reuse the marked-question dialog strings when their lists
			// are empty.
			List<Question> questionsNoted = questionDao.getNoteQuestions("0");
			if (questionsNoted != null && questionsNoted.size() > 0)
			{
				Intent i = new Intent(getActivity(), LearningActivity.class);
				i.putExtra("LEARNING_MODE", "note");

				getActivity().startActivityForResult(i, Const.REQ_LEARNING);
			}
			else
			{
				displayDialogMessage(
						getString(R.string.no_marked_questions_title),
						getString(R.string.no_marked_questions_text));
			}
		}

		// Card
		if (v == rlCard)
		{
			List<Question> questionsCard = questionDao.getCardQuestions();
			if (questionsCard != null && questionsCard.size() > 0)
			{
				Intent i = new Intent(getActivity(), LearningActivity.class);
				i.putExtra("LEARNING_MODE", "card");

				getActivity().startActivityForResult(i, Const.REQ_LEARNING);
			}
			else
			{
				displayDialogMessage(
						getString(R.string.no_marked_questions_title),
						getString(R.string.no_marked_questions_text));
			}
		}
	}

	/**
	 * Records the chapter before launching. Learn mode uses request code REQ_LEARN_BOXES and test
	 * mode uses REQ_TESTING.
	 */
	public void onBtnChapter_Click(View v, String chapter)
	{
		mSelectedChapter = chapter;
		// Any mode other than "learn" opens TestingActivity; both paths pass the chapter under the
		// same "chapter" extra.
		if (currentMode.equals("learn"))
		{
			Intent i = new Intent(getActivity(), LearnBoxesActivity.class);
			i.putExtra("chapter", chapter);

			getActivity().startActivityForResult(i, Const.REQ_LEARN_BOXES);
		}
		else
		{
			Intent i = new Intent(getActivity(), TestingActivity.class);
			i.putExtra("chapter", chapter);

			getActivity().startActivityForResult(i, Const.REQ_TESTING);
		}
	}

	/**
	 * The dialog cannot be cancelled with back or an outside touch, so only the OK button closes
	 * it; that button's listener is empty because the positive button dismisses the dialog by
	 * itself.
	 */
	protected void displayDialogMessage(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// set dialog message
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
					}
				});

		// create alert dialog
		AlertDialog alert = builder.create();

		// show alert
		alert.show();
	}

	/**
	 * Uses the same DAO queries that onClick checks, so a row showing 0 is the one that opens the
	 * empty-list dialog when tapped.
	 */
	public void initExtraNumber()
	{
		int count = questionDao.getBookmarkedQuestions("0").size();
		totalFavourite.setText(String.valueOf(count));

		count = questionDao.getNoteQuestions("0").size();
		totalNote.setText(String.valueOf(count));

		count = questionDao.getCardQuestions().size();
		totalCard.setText(String.valueOf(count));
	}

	/**
	 * Only hides lock icons and never shows them again; a freshly inflated view starts from the
	 * layout's visibility.
	 */
	public void initSKU()
	{
		if (isUnlocked(1))
		{
			imgLock1.setVisibility(View.GONE);
		}
		if (isUnlocked(2))
		{
			imgLock2.setVisibility(View.GONE);
		}
		if (isUnlocked(3))
		{
			imgLock3.setVisibility(View.GONE);
		}
		if (isUnlocked(4))
		{
			imgLock4.setVisibility(View.GONE);
		}
		if (isUnlocked(5))
		{
			imgLock5.setVisibility(View.GONE);
		}
		if (isUnlocked(6))
		{
			imgLock6.setVisibility(View.GONE);
		}
	}

	/**
	 * The host application must be CacheApplication; the chapter number is passed as a string, and
	 * false is the default argument given to its lookup.
	 */
	public boolean isUnlocked(int chapter)
	{
		CacheApplication cacheApplication = (CacheApplication) getActivity()
				.getApplication();

		return cacheApplication.isUnlocked(String.valueOf(chapter), false);
	}
}
