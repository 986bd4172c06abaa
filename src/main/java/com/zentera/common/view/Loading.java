/*
 * Shows a modal loading dialog with three dots that pulse in size. Builder.create inflates the
 * layout, builds one AnimatorSet of six scale animators and stores it in the dialog. show() starts
 * that set and dismiss() cancels it. Only create() assigns animSet, so a dialog made directly with
 * a constructor has none for show() and dismiss() to use.
 */
package com.zentera.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zentera.trytry.R;

/**
 * Loading动画
 * 使用方法
 * Loading mCDialog = new Loading.Builder(this).create();
 * mCDialog.show();
 * mCDialog.dismiss();
 */

public class Loading extends Dialog {

    /**
     * Each Loading has its own set, built by create(), so show() and dismiss() act on this
     * dialog's dots.
     */
    private AnimatorSet animSet;

    public Loading(Context context, int theme) {
        super(context, theme);
    }

    public Loading(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // The set starts before the window appears, so the dots are already moving when it becomes
        // visible.
        animSet.start();
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        animSet.cancel();
    }

    public static class Builder {
        private Context context;

        /**
         * One pass through all keyframes takes 500 ms. The first two dots have two steps of 250 ms
         * each. The third dot has three steps of about 167 ms each.
         */
        private final int DURATION = 500;//周期
        /**
         * A repeat count of 400 gives 401 passes, about 200.5 seconds at 500 ms each, after which
         * the dots stop.
         */
        private final int REPEAT_COUNT = 400;

        public Builder(Context context) {
            this.context = context;
        }

        public Loading create() {
            AnimatorSet animSet = new AnimatorSet();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final Loading dialog = new Loading(context, R.style.Loading);
            dialog.animSet = animSet;
            View layout = inflater.inflate(R.layout.dialog_loading, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView animFirst = (ImageView) layout.findViewById(R.id.ivLoadingFirst);
            ImageView animSecond = (ImageView) layout.findViewById(R.id.ivLoadingSecond);
            ImageView animThird = (ImageView) layout.findViewById(R.id.ivLoadingThird);

            ObjectAnimator animFirstX = ObjectAnimator.ofFloat(animFirst,
                    "scaleX", 1.0f, 0.6f, 1.0f);
            ObjectAnimator animFirstY = ObjectAnimator.ofFloat(animFirst,
                    "scaleY", 1.0f, 0.6f, 1.0f);

            // The second dot runs in the opposite phase to the first: it grows while the first
            // shrinks.
            ObjectAnimator animSecondX = ObjectAnimator.ofFloat(animSecond,
                    "scaleX", 0.6f, 1.0f, 0.6f);
            ObjectAnimator animSecondY = ObjectAnimator.ofFloat(animSecond,
                    "scaleY", 0.6f, 1.0f, 0.6f);

            // The third dot starts at the middle size 0.8 and has four keyframes, so it peaks at a
            // different moment than the other two.
            ObjectAnimator animThirdX = ObjectAnimator.ofFloat(animThird,
                    "scaleX", 0.8f, 0.6f, 1.0f, 0.8f);
            ObjectAnimator animThirdY = ObjectAnimator.ofFloat(animThird,
                    "scaleY", 0.8f, 0.6f, 1.0f, 0.8f);

            animFirstX.setRepeatCount(REPEAT_COUNT);
            animFirstY.setRepeatCount(REPEAT_COUNT);

            animSecondX.setRepeatCount(REPEAT_COUNT);
            animSecondY.setRepeatCount(REPEAT_COUNT);

            animThirdX.setRepeatCount(REPEAT_COUNT);
            animThirdY.setRepeatCount(REPEAT_COUNT);

            animFirstX.setDuration(DURATION);
            animFirstY.setDuration(DURATION);

            animSecondX.setDuration(DURATION);
            animSecondY.setDuration(DURATION);

            animThirdX.setDuration(DURATION);
            animThirdY.setDuration(DURATION);

            // Chaining with() starts all six animators together, which keeps the dots in phase and
            // scales X and Y evenly.
            animSet.play(animFirstX).with(animFirstY).with(animSecondX).with(animSecondY).with(animThirdX).with(animThirdY);

            // Cancelling through back press goes through dismiss(), so the animation also stops.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
