package com.selriza.android.edu.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriza.android.R;

import java.util.List;

/**
 * Builds one option row of a question. The option text is shown as it is, e.g. "A.正确"; its
 * option number is the leading letter ("A"), the token used in the user's answer and in the
 * question's keys. An option without a leading letter is its own option number.
 */
public class ExerciseOptionView {

    Activity context;
    String option;
    List<String> userAnswer;
    String state;
    ExerciseOptionInterface event;

    private LinearLayout.LayoutParams layoutParamsFw;

    public ExerciseOptionView(Activity context, String option, List<String> userAnswer, String state,
                              ExerciseOptionInterface e) {
        this.context = context;
        this.option = option;
        this.userAnswer = userAnswer;
        this.state = state;
        this.event = e;
        layoutParamsFw = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public View getView() {
        if (context != null && option != null) {
            View v = LayoutInflater.from(context).inflate(R.layout.exercise_option_item, null);
            v.setLayoutParams(layoutParamsFw);
            final TextView tvOption = (TextView) v.findViewById(R.id.tv_option_item);
            final String optionNum = getOptionNum(option);
            tvOption.setText(option);

            // Options already in the user's answer are drawn selected.
            if (userAnswer != null && userAnswer.contains(optionNum)) {
                tvOption.setBackgroundResource(R.drawable.option_blue);
                tvOption.setTextColor(context.getResources().getColor(R.color.c_ffffff));
            } else {
                tvOption.setBackgroundResource(R.drawable.gray_frame);
                tvOption.setTextColor(context.getResources().getColor(R.color.c_41565b));
            }

            // The question view decides what a tap does; a finished question (state "2")
            // ignores it there.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (event != null)
                        event.selectOption(view, tvOption, optionNum);
                }
            });
            return v;
        }
        return null;
    }

    /**
     * 选项编号：选项开头的字母，如 "A.正确"、"B、错误"、"C 选项" 都取 "A"/"B"/"C"。
     * A letter followed by another letter (or a Chinese character) is not a number, so such an
     * option is its own number.
     */
    private static String getOptionNum(String option) {
        String s = option.trim();
        if (s.length() > 0) {
            char c = s.charAt(0);
            boolean isLetter = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
            if (isLetter && (s.length() == 1 || !Character.isLetterOrDigit(s.charAt(1)))) {
                return String.valueOf(c);
            }
        }
        return s;
    }

    public interface ExerciseOptionInterface {
        void selectOption(View v, TextView tvOption, String optionNum);
    }
}
