/*
 * Builds an alert dialog that explains a request. It has an HTML subtitle with tappable links, a
 * positive button, a negative button and, in one variant, a title. Both show methods inflate the
 * same layout, convert the subtitle with htmlToSpanned, and route cancellation (back press or a
 * tap outside) to the caller's cancel listener. When showExplanation is false, no dialog appears.
 * Instead the positive listener is called at once with the unshown dialog, so callers can follow
 * one continuation path whether or not an explanation is needed.
 */
package com.nortafen.util.dialog

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.nortafen.util.R

class ExplanationDialog  {
    companion object{
        /**
         * Cancel handler for showExplanation: it forwards the dialog to the caller's cancel
         * listener and then logs.
         */
        private fun notifyCancelListener(cancelListener: DialogInterface.OnClickListener, di: DialogInterface) {
            cancelListener.onClick(di, DialogInterface.BUTTON_POSITIVE)
            Log.d("EXPLANATION_DIALOGUE", "setOnCancelListener")
        }
        /**
         * Does the same as notifyCancelListener and is the cancel handler for
         * showTitledExplanation.
         */
        private fun notifyCancel(cancelListener: DialogInterface.OnClickListener, di: DialogInterface) {
            cancelListener.onClick(di, DialogInterface.BUTTON_POSITIVE)
            Log.d("EXPLANATION_DIALOGUE", "setOnCancelListener")
        }
        /**
         * A null subtitle gives empty text rather than passing null to Html.fromHtml.
         */
        fun htmlToSpanned(html: String?): Spanned {
            return when {
                html == null -> {
                    // return an empty spannable if the html is null
                    SpannableString("")
                }
                else -> {
                    // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                    Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }
        fun showTitledExplanation(
            context: Context,
            viewGroup: ViewGroup,
            showExplanation: Boolean,
            titleText: String,
            subtitle: String?,
            positiveButtonText: String,
            cancelButtonText: String,
            linkColor: Int?,
            positiveListener: DialogInterface.OnClickListener,
            cancelListener: DialogInterface.OnClickListener
        ) {
            val builder = AlertDialog.Builder(context)

            // viewGroup only supplies layout params; with attach set to false the inflated view
            // belongs to the dialog alone.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_explanation, viewGroup, false) as ConstraintLayout
            // The !! throws at once if the layout has no subtitleTextView.
            val subtitleTextView = view.findViewById<TextView>(R.id.subtitleTextView)!!

            subtitleTextView.text = htmlToSpanned(subtitle)
            // Without LinkMovementMethod the anchors from the HTML are drawn as links but taps on
            // them do nothing.
            subtitleTextView.movementMethod = LinkMovementMethod.getInstance()
            // When linkColor is null the theme's link color is kept.
            if (null != linkColor) subtitleTextView.setLinkTextColor(linkColor)

            builder.setTitle(titleText)
            builder.setView(view)
            builder.setPositiveButton(positiveButtonText, positiveListener)
            builder.setNegativeButton(cancelButtonText, cancelListener)
            // Cancelling by back press or an outside tap reaches the same listener as the negative
            // button, so callers see one dismissal path.
            builder.setOnCancelListener { di -> notifyCancel(cancelListener, di) }

            // Enables cancelling by a tap outside the dialog, which then triggers the cancel
            // listener set above.
            val alertDialog = builder.create().apply { setCanceledOnTouchOutside(true) }
            if (showExplanation) {
                alertDialog.show()
            } else {
                // The dialog is built but never shown; the listener gets BUTTON_POSITIVE exactly
                // as if the user had confirmed.
                positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE)
            }
        }

        /**
         * Works like showTitledExplanation but sets no title, so the subtitle alone carries the
         * explanation.
         */
        fun showExplanation(
            context: Context,
            viewGroup: ViewGroup,
            showExplanation: Boolean,
            subtitle: String?,
            positiveButtonText: String,
            cancelButtonText: String,
            linkColor: Int?,
            positiveListener: DialogInterface.OnClickListener,
            cancelListener: DialogInterface.OnClickListener
        ) {
            val builder = AlertDialog.Builder(context)

            val view = LayoutInflater.from(context).inflate(R.layout.dialog_explanation, viewGroup, false) as ConstraintLayout
            val subtitleTextView = view.findViewById<TextView>(R.id.subtitleTextView)!!

            subtitleTextView.text = htmlToSpanned(subtitle)
            subtitleTextView.movementMethod = LinkMovementMethod.getInstance()
            Log.d("LINK_COLOR", "linkColor: " + linkColor)
            if (null != linkColor) subtitleTextView.setLinkTextColor(linkColor)

            builder.setView(view)
            builder.setPositiveButton(positiveButtonText, positiveListener)
            builder.setNegativeButton(cancelButtonText, cancelListener)
            // As in the titled variant, cancelling is routed to the cancel listener.
            builder.setOnCancelListener { di -> notifyCancelListener(cancelListener, di) }

            val alertDialog = builder.create().apply { setCanceledOnTouchOutside(true) }
            if (showExplanation) {
                alertDialog.show()
            } else {
                // Skipping the dialog still continues through the positive path, with the unshown
                // dialog as the DialogInterface.
                positiveListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE)
            }
        }
    }
}
