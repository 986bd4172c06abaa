/*
 * Builds and shows a full-screen, focusable PopupWindow holding a message and up to two buttons
 * over a blurred view of the activity's content. The inner Builder collects texts and click
 * listeners, then create() inflates the layout, hides unset buttons, wires the clicks, sets up the
 * BlurView and shows the popup at once. create() assigns pw, so show() works only after create();
 * before that the lateinit read throws. Each button dismisses the popup before running its
 * listener.
 */
package com.zentera.common.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.PopupWindow
import android.widget.TextView

import com.growingio.android.sdk.collection.GrowingIO
import com.lanbevan.common.utils.ScreenUtils
import com.zentera.common.view.blurview.BlurView
import com.zentera.common.view.blurview.SupportRenderScriptBlur
import com.zentera.trytry.R

class AppDialog(var context: Activity) {

    lateinit var pw: PopupWindow

    interface DialogClickListener {
        fun buttonClickListener()
    }

    fun show() {
        // create() already shows the popup once, so this is for showing it again after a dismiss.
        pw.showAsDropDown(context.window.decorView.rootView)
    }

    /**
     * Being inner, the builder writes the enclosing dialog's pw, so calling create() on a second
     * builder replaces the first popup.
     */
    inner class Builder {

        val radius = 5f
        var msg: String? = null
        var negativeText: String? = null
        var positiveText: String? = null

        var negativeListener: DialogClickListener? = null
        var positiveListener: DialogClickListener? = null

        /**
         * Set in create() to the activity's decor view, which supplies both the blur source and
         * the anchor.
         */
        lateinit var root: ViewGroup

        /**
         * Resolves the string resource through the activity, then uses the String overload.
         */
        fun setMsg(strRes: Int): Builder {
            return setMsg(context.getString(strRes))
        }

        fun setMsg(msg: String?): Builder {
            this.msg = msg
            return this
        }


        fun setNegativeBtn(textId: Int, listener: AppDialog.DialogClickListener?): Builder {
            val text = context.getString(textId)
            return setNegativeBtn(text, listener)
        }

        /**
         * Leaving a button unset keeps its text null, which create() reads as hide this button.
         */
        fun setNegativeBtn(text: String, listener: AppDialog.DialogClickListener?): Builder {
            this.negativeText = text
            this.negativeListener = listener
            return this
        }

        fun setPositiveBtn(textId: Int, listener: AppDialog.DialogClickListener?): Builder {
            val text = context.getString(textId)
            return setPositiveBtn(text, listener)
        }

        fun setPositiveBtn(text: String, listener: AppDialog.DialogClickListener?): Builder {
            this.positiveText = text
            this.positiveListener = listener

            return this
        }

        fun create(): AppDialog {

            val view = View.inflate(context, R.layout.pw_dialog, null)
            val blurView = view.findViewById<BlurView>(R.id.blurView)
            root = context.window.decorView.rootView as ViewGroup
            pw = PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true)
            val tvMsg = view.findViewById<TextView>(com.zentera.kuqianbao.test.R.id.tvMsg)
            val btnNegative = view.findViewById<Button>(R.id.btnNegative)
            val btnPositive = view.findViewById<Button>(R.id.btnPositive)
            val divider = view.findViewById<View>(com.zentera.kuqianbao.test.R.id.divider)
            // With no message the text from the layout stays in tvMsg.
            if (msg != null) tvMsg.text = msg
            // The shared divider hides when either button is missing, so it shows only between two
            // buttons.
            if (negativeText != null) btnNegative.text = negativeText else {
                btnNegative.visibility = View.GONE
                divider.visibility = View.GONE
            }
            if (positiveText != null) btnPositive.text = positiveText else {
                btnPositive.visibility = View.GONE
                divider.visibility = View.GONE
            }
            btnNegative.setOnClickListener {
                pw.dismiss()
                negativeListener?.buttonClickListener()
            }
            btnPositive.setOnClickListener {
                pw.dismiss()

                // These analytics tags embed the message; with no message they read, for example,
                // info:null.
                GrowingIO.setViewInfo(btnPositive, "info:$msg")

                GrowingIO.setViewContent(btnPositive, "content:$msg")

                GrowingIO.setViewID(btnPositive, "id:$msg")

                positiveListener?.buttonClickListener()
            }


            // blur the activity content behind the popup
            val windowBackground = context.window.decorView.background
            // Takes the decor's first child, then that group's second child as the view to blur,
            // so the decor must hold a view group with at least two children.
            val content = (root.getChildAt(0) as ViewGroup).getChildAt(1)
            blurView.setupWith(content as ViewGroup)
                    .windowBackground(windowBackground)
                    .blurAlgorithm(SupportRenderScriptBlur(context))
                    .blurRadius(radius)


            // Shows the popup right away, dropped below the decor's first inner child and shifted
            // down by the status bar height.
            pw.showAsDropDown((root.getChildAt(0) as ViewGroup).getChildAt(0), 0, ScreenUtils.getStatusHeight(context))
            pw.isOutsideTouchable = true
            // Returns the outer dialog, whose pw now holds this popup.
            return this@AppDialog
        }
    }
}
