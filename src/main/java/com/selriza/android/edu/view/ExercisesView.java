/*
 * Builds the on-screen card for one exercise and grades the user's answer to it. getView inflates
 * the layout, fills the title, image and option rows, and stores the views that later calls
 * update. A tap on an option reaches onClick through addOptionsView. onClick edits the answer list
 * held on the Exercises object, then grades it with isRight and sets the state. The
 * ExerciseInterface is always told to record the question before it is told to move on or to show
 * the answer. getView must run before addOptionsView, onClick or changeStyle, because those
 * methods use the option container and feedback views that getView assigns.
 */
package com.selriza.android.edu.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selriza.android.R;
import com.selriza.android.edu.entity.Exercises;
import com.selriza.android.edu.util.AssetsUtil;
import com.selriza.android.library.BaseActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class ExercisesView {

	Activity context;
	Exercises vo;
	/**
	 * Mode flag for the whole card. With "1", an answer is recorded and the card moves on with no
	 * feedback; with "2", a wrong answer leaves the state at "1"; with any other value, a wrong
	 * answer sets the state to "2".
	 */
	String isExam;
	int screenWidth, screenHeigh;
	/**
	 * Holds the enlarged-image popup while it is showing and is null otherwise; imagePopWindow
	 * uses this to decide whether to open or close.
	 */
	PopupWindow popup_window;
	/**
	 * Assigned only in getView. It stays null until getView has run with a non-null context and
	 * exercise.
	 */
	LinearLayout llOptions;
	LinearLayout llKeyAnswer;
	TextView tvIsRight;
	ImageView imgIsRight;
	ExerciseInterface event;
	/**
	 * Question number printed after the type label in the title.
	 */
	int num;
	AssetsUtil assets;

	public ExercisesView(Activity context, Exercises vo, String isExam, int num, ExerciseInterface e) {
		this.context = context;
		this.vo = vo;
		this.isExam = isExam;
		this.event = e;
		this.num = num;
		assets = new AssetsUtil(context);

		getScreenSize();
	}

	/**
	 * Stores the display size in pixels. The click handlers pass half of each dimension to
	 * imagePopWindow.
	 */
	public void getScreenSize() {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeigh = metric.heightPixels;
	}

	/**
	 * Returns null when the context or exercise is null; otherwise it returns a new view and
	 * rebinds the shared view fields to it.
	 */
	public View getView() {
		if (context != null && vo != null) {

			View v = LayoutInflater.from(context).inflate(R.layout.item_exercies, null);
			llOptions = (LinearLayout) v.findViewById(R.id.ll_options);
			TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
			final ImageView imgSmall = (ImageView) v.findViewById(R.id.imgSmall);
			final Button btnEnsure = (Button) v.findViewById(R.id.btnEnsure);
			final WebView chapter_gif = (WebView) v.findViewById(R.id.chapter_gif);
			llKeyAnswer = (LinearLayout) v.findViewById(R.id.llKeyAnswer);
			imgIsRight = (ImageView) v.findViewById(R.id.imgIsRight);
			tvIsRight = (TextView) v.findViewById(R.id.tvIsRight);

			String s = "";
			if ("0".equals(vo.getType())) {
				s = " 判断题 ";
			} else if ("1".equals(vo.getType())) {
				s = " 单选题 ";
			} else if ("2".equals(vo.getType())) {
				s = " 多选题 ";
			}
			// For a single-choice question numbered 3, the title reads " 单选题  3. " followed by the
			// question title.
			String text = s + " " + num + ". " + vo.getTitle();
			// Both spans cover characters 0 to 5, which is the five-character padded type label.
			// Only that label gets the colored background and white text.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// 设置字体背景色
			style.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.c_f8b551)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.c_ffffff)), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);// 设置标题字体颜色

			tvTitle.setText(style);

			// A null or empty path hides both the WebView and the ImageView.
			if (vo.getPath() != null && !"".equals(vo.getPath())) {
				Log.i("图片路径======", vo.getPath());
				String imgUrl = "http://data.quizhost.example/edu/" + vo.getPath();
				Log.i("图片网络路径", imgUrl);

				// Paths ending in ".gif" are shown in the WebView as a small HTML page whose img
				// tag is 150 high. All other paths are loaded into imgSmall through Glide, with
				// placeholder and error drawables.
				if (vo.getPath().endsWith(".gif")) {
					chapter_gif.setVisibility(View.VISIBLE);
					imgSmall.setVisibility(View.GONE);
					chapter_gif.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					WebSettings ws = chapter_gif.getSettings();
					ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
					ws.setUseWideViewPort(false);
					chapter_gif.loadDataWithBaseURL(imgUrl, "<HTML><Div " + "align=\"center\" " + " margin=\"0px\"><IMG src=\"" + imgUrl + "\"height=" + 150 + "width=auto/>", "text/html", "utf-8", null);
				} else {

					imgSmall.setVisibility(View.VISIBLE);
					chapter_gif.setVisibility(View.GONE);
					Glide.with(context).load(imgUrl).placeholder(R.drawable.placeholder).error(R.drawable.error).into(imgSmall);
				}

			} else {
				chapter_gif.setVisibility(View.GONE);
				imgSmall.setVisibility(View.GONE);
			}

			// 如果是多选 状态不为2 显示确定按钮
			if ("2".equals(vo.getType()) && !"2".equals(vo.getState())) {
				btnEnsure.setVisibility(View.VISIBLE);
			}

			// The state is read before the options are built, so the option rows are drawn for
			// that state. State "2" also shows the stored result through changeStyle.
			final String state = vo.getState();
			addOptionsView(vo.getOptions(), state);
			//如果是已完成的试题 显示答题结果
			if ("2".equals(state)) {
				changeStyle();
			}

			imgSmall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Log.i("点击变大", "点击变大");
					// Taps toggle the full-screen image popup: the first tap opens it and a later
					// tap closes it.
					imagePopWindow(imgSmall, screenWidth / 2, screenHeigh / 2);

				}
			});

			chapter_gif.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imagePopWindow(chapter_gif, screenWidth / 2, screenHeigh / 2);
				}
			});

			// 点击确定按钮 进入下一道试题
			btnEnsure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					//对userAnswer处理空
					if (vo.getUserAnswer().contains("p")) {
						// One "p" entry is removed from the answer list so that it is not counted
						// as a selection in the check below.
						vo.getUserAnswer().remove("p");
					}

					// A multiple-choice answer needs at least two selections. With zero or one, a
					// one-button dialog is shown and the state is left unchanged.
					if (vo.getUserAnswer() == null || vo.getUserAnswer().size() <= 1) {
						new BaseActivity().showOneButtonDialog(context, true, null,
								"多选题至少选择2项", "确定", new BaseActivity.MyCallback() {
									@Override
									public void onclick() {

									}
								});
					} else {
						// In mode "1" the answer is graded and recorded, and the card advances
						// without feedback.
						if ("1".equals(isExam)) {
							vo.setState("1");
							isRight();
							event.recordQuestion(vo);
							event.nextQuestion();
						} else {
							// A right answer is finished with state "2" and the card advances. A
							// wrong answer asks the listener to show the answer instead.
							if (isRight()) {
								vo.setState("2");
								event.recordQuestion(vo);
								event.nextQuestion();
							} else {
								if ("2".equals(isExam)) {
									vo.setState("1");
								} else {
									vo.setState("2");
								}
								event.recordQuestion(vo);
								event.showAnswer();
							}

							// The feedback row is filled from the isRight flag that isRight just
							// set. A wrong answer also lists the keys.
							if ("0".equals(vo.getIsRight())) {
								llKeyAnswer.setVisibility(View.VISIBLE);
								imgIsRight.setImageResource(R.drawable.wrong);
								tvIsRight.setText("回答错误啦，再接再厉！正确答案：" + vo.getItemKeys());
								tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
							} else if ("1".equals(vo.getIsRight())) {
								llKeyAnswer.setVisibility(View.VISIBLE);
								imgIsRight.setImageResource(R.drawable.right);
								tvIsRight.setText("恭喜您，回答正确了哟~");
								tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
							}
						}
					}
				}
			});

			return v;
		}
		return null;
	}

	/**
	 * Appends one ExerciseOptionView row per option to llOptions. It does not clear existing rows,
	 * so callers that rebuild the list must remove the old rows first. A null or empty list adds
	 * nothing.
	 */
	public void addOptionsView(List<String> options, String state) {
		if (options != null && options.size() > 0) {
			for (int i = 0; i < options.size(); i++) {

				// Each row is given the live answer list and the state, and its selection callback
				// is routed to onClick.
				View itemOption = new ExerciseOptionView(context, options.get(i), vo.getUserAnswer(), state, new ExerciseOptionView.ExerciseOptionInterface() {

					@Override
					public void selectOption(View v, TextView tvOption, String optionNum) {
						onClick(v, optionNum, tvOption);
					}
				}).getView();

				if (itemOption != null) {
					llOptions.addView(itemOption);
				}
			}
		}
	}

	//改变显示样式
	public void changeStyle() {
		// Only answers that are already finished, with state "2", show the result row. Any isRight
		// value other than "1" is shown as wrong.
		if ("2".equals(vo.getState())) {
			Log.i("isRight", vo.getIsRight());
			llKeyAnswer.setVisibility(View.VISIBLE);
			if ("1".equals(vo.getIsRight())) {
				imgIsRight.setImageResource(R.drawable.right);
				tvIsRight.setText("恭喜您，回答正确了哟~");
				tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
			} else {
				imgIsRight.setImageResource(R.drawable.wrong);
				tvIsRight.setText("回答错误啦，正确答案：" + vo.getItemKeys());
				tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
			}
		}

	}

	/**
	 * Multiple-choice options toggle in place. Single-choice and true/false options replace the
	 * answer and grade it at once. Nothing changes once the state is "2".
	 */
	public void onClick(View v, String optionNum, TextView tvOption) {

		// 多选
		if (vo.getType().equals("2")) {
			if (!"2".equals(vo.getState())) {

				// A second tap on a selected option removes it and restores the grey frame. A tap
				// on an unselected option adds it and shows it in blue with white text.
				if (vo.getUserAnswer().contains(optionNum)) {
					vo.getUserAnswer().remove(optionNum);
					tvOption.setBackgroundResource(R.drawable.gray_frame);
					tvOption.setTextColor(context.getResources().getColor(R.color.c_41565b));
				} else {
					vo.getUserAnswer().add(optionNum);
					tvOption.setBackgroundResource(R.drawable.option_blue);
					tvOption.setTextColor(context.getResources().getColor(R.color.c_ffffff));
				}

			}

		}
		//单选 和 判断题
		else {
			if (!"2".equals(vo.getState())) {

				// The answer list is replaced by the one tapped option. All rows are then rebuilt
				// so that each row redraws its selection from the new answer list.
				vo.getUserAnswer().clear();
				llOptions.removeAllViews();

				vo.getUserAnswer().add(optionNum);
				addOptionsView(vo.getOptions(), vo.getState());

				// Grading follows the same mode rules as the multiple-choice confirm button.
				if ("1".equals(isExam)) {
					vo.setState("1");
					isRight();
					event.recordQuestion(vo);
					event.nextQuestion();
				} else {
					if (isRight()) {
						vo.setState("2");
						event.recordQuestion(vo);
						event.nextQuestion();
					} else {
						if ("2".equals(isExam)) {
							vo.setState("1");
						} else {
							vo.setState("2");
						}
						event.recordQuestion(vo);
						event.showAnswer();
					}

					if ("0".equals(vo.getIsRight())) {
						llKeyAnswer.setVisibility(View.VISIBLE);
						imgIsRight.setImageResource(R.drawable.wrong);
						tvIsRight.setText("回答错误啦，再接再厉！正确答案：" + vo.getItemKeys());
						tvIsRight.setTextColor(context.getResources().getColor(R.color.c_ff4a4a));
					} else if ("1".equals(vo.getIsRight())) {
						llKeyAnswer.setVisibility(View.VISIBLE);
						imgIsRight.setImageResource(R.drawable.right);
						tvIsRight.setText("恭喜您，回答正确了哟~");
						tvIsRight.setTextColor(context.getResources().getColor(R.color.c_10ad6a));
					}

				}

			}

		}
	}

	//判断做的对不对
	public boolean isRight() {
		// Sets isRight to "1" or "0" as well as returning the result. Sizes must match and each
		// key must appear in the answer. For example, keys [A, C] with answer [C, A] is right.
		// Answer [A] fails on size. Keys [A, B] with answer [A, A] fails on the missing B.
		boolean b = false;
		if (vo.getKeyList().size() == vo.getUserAnswer().size()) {
			for (int i = 0; i < vo.getKeyList().size(); i++) {
				if (vo.getUserAnswer().contains(vo.getKeyList().get(i))) {
					continue;
				} else {
					vo.setIsRight("0");
					b = false;
					return b;
				}
			}
			vo.setIsRight("1");
			b = true;
		} else {
			vo.setIsRight("0");
			b = false;
		}
		return b;
	}

	/**
	 * 点击图片放大使用pop
	 */
	private void imagePopWindow(View itemview, int girdviewwidth, int girdviewheight) {
		// Toggles the popup: an open popup is dismissed and cleared, and otherwise a new one is
		// built and centred over the tapped view.
		if (popup_window != null) {
			popup_window.dismiss();
			popup_window = null;
		} else {
			initPopWindow();
			popup_window.showAtLocation(itemview, Gravity.CENTER, 0, 0);
			popup_window.setFocusable(true);
		}
	}

	// 初始化PopWindow
	@SuppressLint("InflateParams")
	private void initPopWindow() {
		// Builds a full-screen popup over a translucent black backdrop and loads the same image
		// URL as the card through Glide. Nothing is built when the path is null.
		if (vo.getPath() != null) {
			View popupWindow_view = LayoutInflater.from(context).inflate(R.layout.image_pop, null);
			popup_window = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ColorDrawable dw = new ColorDrawable(0x99000000);
			popup_window.setBackgroundDrawable(dw);

			String imgUrl = "http://data.quizhost.example/edu/" + vo.getPath();
			ImageView Img = (ImageView) popupWindow_view.findViewById(R.id.image);

			Glide.with(context)
					.load(imgUrl)
					.placeholder(R.drawable.placeholder)
					.error(R.drawable.error)
					.into(Img);

			// A tap anywhere on the popup closes it and clears the field, so the next image tap
			// opens a fresh popup.
			popupWindow_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popup_window != null)
						popup_window.dismiss();
					popup_window = null;
				}
			});
		}
	}

	/**
	 * Compresses the bitmap as a JPEG at quality 100 into memory. It returns a stream over the
	 * resulting bytes, so the whole encoded image is held in memory.
	 */
	public InputStream Bitmap2InputStream(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		InputStream is = new ByteArrayInputStream(baos.toByteArray());
		return is;
	}

	/**
	 * Callbacks to the screen that hosts the card. recordQuestion receives the exercise after its
	 * state and isRight flag are set.
	 */
	public interface ExerciseInterface {

		void nextQuestion();

		void showAnswer();

		void recordQuestion(Exercises vo);

	}
}
