/*
 * Shows a dialog where the user picks between a first exam and a retest, keeping the choice in the
 * app-wide learn exam type on SelrizaApp (0 for first exam, 1 for retest). The current value sets
 * which row starts highlighted. Tapping a row restyles both rows and writes the new value at once,
 * so the choice is kept even if the dialog is cancelled. OK opens the main screen with 4, closes
 * the dialog and finishes the activity of the context's class. Cancel only closes the dialog.
 */
package com.selriza.android.edu.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selriza.android.R;
import com.selriza.android.edu.SelrizaApp;
import com.selriza.android.edu.view.ShapeTextView;
import com.selriza.android.library.AppManager;

public class RetestDialogUtil {
    public static void showRetestDialog(Context context, int type,String msg) {
        // c is the context that the OK listener uses for navigation and for finishing the
        // activity.
        final Context c = context;
        View dialogView = LayoutInflater.from(context).inflate(R.layout.retest_dialog, null);
        //首考
        final RelativeLayout rl_first_test = dialogView.findViewById(R.id.rl_first_test);
        final ImageView iv_first_test_state = dialogView.findViewById(R.id.iv_first_test_state);
        //重考
        final RelativeLayout rl_retest = dialogView.findViewById(R.id.rl_retest);
        final ImageView iv_retest_state = dialogView.findViewById(R.id.iv_retest_state);

        final ShapeTextView cancelView = dialogView.findViewById(R.id.stv_cancel);
        ShapeTextView okView = dialogView.findViewById(R.id.stv_ok);

        final DialogUtil dialog = new DialogUtil(context, dialogView);
        dialog.initDialog();

        // 学习考试类型：0 首考，1 重考
        if (SelrizaApp.getAppobj().getLearnExamType() == 0) {
            // A background resource of 0 clears a row's background, and GONE hides its state icon.
            // The selected row gets retest_bg and a visible icon, and the other row gets the
            // opposite.
            setRetestStyle( rl_first_test, iv_first_test_state, rl_retest, iv_retest_state,
                    R.mipmap.retest_bg, View.VISIBLE, 0, View.GONE);
        } else {
            setRetestStyle( rl_first_test, iv_first_test_state, rl_retest, iv_retest_state,
                    0, View.GONE, R.mipmap.retest_bg, View.VISIBLE);
        }
        rl_first_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRetestStyle( rl_first_test, iv_first_test_state, rl_retest, iv_retest_state,
                        R.mipmap.retest_bg, View.VISIBLE, 0, View.GONE);
                // The choice is written on tap, not on OK, so Cancel does not undo it.
                SelrizaApp.getAppobj().setLearnExamType(0);
            }
        });

        rl_retest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRetestStyle( rl_first_test, iv_first_test_state, rl_retest, iv_retest_state,
                        0, View.GONE, R.mipmap.retest_bg, View.VISIBLE);
                SelrizaApp.getAppobj().setLearnExamType(1);
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only type 1 passes msg on. Any other type uses the clear-top variant, and msg is
                // ignored.
                if (type == 1){
                    UIHelper.toMain(c,4,msg);
                }else {
                    UIHelper.toMainClearTop(c, 4);
                }

                if (dialog != null) {
                    dialog.closeDialog();
                }
                // The context's runtime class is passed, so the context is expected to be the
                // activity hosting this dialog.
                AppManager.getInstance().finishActivity(c.getClass());
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.closeDialog();
                }
            }
        });

    }

    /**
     * Styles both rows in one call; the callers always pass opposite values for the two rows, so
     * exactly one row appears selected.
     */
    private static void setRetestStyle(RelativeLayout rlFirstTestV,
                                       ImageView ivFirstTestV,
                                       RelativeLayout rlRetestV,
                                       ImageView ivRetestV,
                                       int first_test_bg,
                                       int first_test_state,
                                       int retest_bg,
                                       int retest_state) {
        rlFirstTestV.setBackgroundResource(first_test_bg);
        ivFirstTestV.setVisibility(first_test_state);
        rlRetestV.setBackgroundResource(retest_bg);
        ivRetestV.setVisibility(retest_state);
    }
}
