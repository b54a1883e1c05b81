/*
 * Shows the feedback step of the rate-us flow as a dialog styled from a RateUsConfig, and reports
 * the typed text together with the star count to a FeedbackListener. newInstance fills the fields,
 * onCreateDialog builds the view from the config, and the submit button sends the text. A
 * dismissal also calls the listener's onDismiss.
 */
package com.nortafen.util.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nortafen.util.R

internal class RateUsFeedbackDialog: DialogFragment() {

    /**
     * These fields must be set through newInstance before the dialog is shown, because
     * onCreateDialog, onDismiss and submit all read them. A dialog that the system rebuilds has
     * no listener, so it closes.
     */
    lateinit var feedbackListener: FeedbackListener
    lateinit var rateUsConfig: RateUsConfig
    /**
     * Stays -1 unless newInstance sets it, and is passed to the listener unchanged.
     */
    var stars: Int = -1
    /**
     * Assigned in onCreateDialog. onSubmitClick reads it only through the submit button, which
     * exists only after that view is built.
     */
    lateinit var feedbackEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::feedbackListener.isInitialized) {
            // Turning off showsDialog keeps onCreateDialog, which reads the unset rateUsConfig,
            // from running before the dismissal.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated without a parent, because the dialog builder attaches the view.
        val feedbackLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_rateus_feedback, null, false)
        feedbackLayout.background = activity?.getDrawable(rateUsConfig.feedbackDialogBackgroundId)
        val iconImageView = feedbackLayout.findViewById<ImageView>(R.id.feedbackIconImageView)!!
        iconImageView.setImageDrawable(activity?.getDrawable(rateUsConfig.feedbackDialogIconId))
        val titleTextView = feedbackLayout.findViewById<TextView>(R.id.feedbackTitleTextView)!!
        titleTextView.text = rateUsConfig.feedbackDialogTitleText
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.feedbackDialogTitleTextColor))
        feedbackEditText = feedbackLayout.findViewById<EditText>(R.id.feedbackEditText)!!
        feedbackEditText.setBackgroundResource(rateUsConfig.feedbackDialogEditTextBackgroundId)
        val submitButton = feedbackLayout.findViewById<Button>(R.id.submitButton)!!
        submitButton.setBackgroundResource(rateUsConfig.feedbackDialogButtonDrawableId)
        submitButton.text = rateUsConfig.feedbackDialogButtonText
        submitButton.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.feedbackDialogButtonTextColor))
        submitButton.setOnClickListener { onSubmitClick() }
        // The transparent window background lets the layout's own background from the config show.
        return MaterialAlertDialogBuilder(requireContext())
            .setBackground(requireContext().getDrawable(R.drawable.dialog_background_transparent))
            .setView(feedbackLayout)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        feedbackListener.onDismiss()
    }

    /**
     * Submitting does not dismiss the dialog; closing it is left to the listener or the user.
     */
    private fun onSubmitClick() {
        feedbackListener.onFeedbackSubmitted(
            stars = stars,
            feedback = feedbackEditText.text.toString()
        )
    }

    companion object {

        /**
         * Values are set on fields rather than in fragment arguments, so they are not restored
         * when the fragment is recreated.
         */
        fun newInstance(stars: Int, feedbackListener: FeedbackListener, rateUsConfig: RateUsConfig): RateUsFeedbackDialog {
            val rateUsFeedbackDialog = RateUsFeedbackDialog()
            rateUsFeedbackDialog.stars = stars
            rateUsFeedbackDialog.feedbackListener = feedbackListener
            rateUsFeedbackDialog.rateUsConfig = rateUsConfig
            return rateUsFeedbackDialog
        }

    }

    interface FeedbackListener {
        fun onFeedbackSubmitted(stars: Int, feedback: String)
        fun onDismiss()
    }

}
