/*
 * Shows five tappable stars and a submit button, tinted, labelled and styled from RateUsConfig,
 * and reports taps, the confirmed rating and dismissal to a StarsDialogListener. Each star tap
 * stores its rating in selectedStars, notifies onStarSelected and redraws every star. Submit
 * passes the current rating to onStarsConfirmed, and closing the dialog is left to that listener.
 * The rating starts at 5, so submitting without a tap confirms five stars.
 */
package com.nortafen.util.rateus

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nortafen.util.R

/**
 * rateUsConfig and starsDialogListener are lateinit and read in onCreateDialog and onDismiss, so
 * create this dialog through newInstance. A dialog that the system rebuilds has no listener, so it
 * closes.
 */
class RateUsStarDialog : DialogFragment() {
    /**
     * Assigned in onCreateDialog; the view at index i stands for rating i + 1, and updateStarViews
     * must not run before this array is set.
     */
    lateinit var starViews: Array<ImageView>
    /**
     * The default of 5 means a new dialog opens with all stars filled and submits 5 if the user
     * taps nothing.
     */
    private var selectedStars = 5
    lateinit var starsDialogListener: StarsDialogListener
    lateinit var rateUsConfig: RateUsConfig


    /**
     * Each onStarNClick handler sets the rating to N, reports it, and redraws the stars; this one
     * is wired to the view at index 4.
     */
    private fun onStar5Click(v: View?) {
        selectedStars = 5
        starsDialogListener.onStarSelected(selectedStars)
        updateStarViews(selectedStars, requireActivity())
    }

    /**
     * Does not dismiss the dialog itself; RateUsManager's listener dismisses it inside
     * onStarsConfirmed.
     */
    private fun onSubmitClick(v: View?) {
        starsDialogListener.onStarsConfirmed(selectedStars)

    }

    /**
     * The star at index i is drawn filled when i < selectedStars; for example, 3 fills indices 0
     * to 2 and outlines indices 3 and 4.
     */
    private fun updateStarViews(selectedStars: Int, activity: FragmentActivity) {
        // Update the star views based on the selected number of stars
        for ((index, starView) in starViews.withIndex()) {
            // Highlight the selected stars
            if (selectedStars - 1 >= index) {
                // mutate() gives this star its own drawable state, so tinting it does not change
                // the same drawable resource used by the other stars.
                val drawable = activity.getDrawable(R.drawable.ic_baseline_star_48)?.mutate()
                val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it) }

                wrappedDrawable?.let{
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(requireContext(), rateUsConfig.starDialogStarColorChecked))
                }

                starView.setImageDrawable(wrappedDrawable)
            }
            // Show the unselected stars as outlines
            else {
                val drawable = activity.getDrawable(R.drawable.ic_baseline_star_border_48)?.mutate()
                val wrappedDrawable = drawable?.let { DrawableCompat.wrap(it) }

                wrappedDrawable?.let{
                    DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(requireContext(), rateUsConfig.starDialogStarColorUnchecked))
                }

                starView.setImageDrawable(wrappedDrawable)

            }
        }
    }

    private fun onStar1Click(v: View?) {
        selectedStars = 1
        starsDialogListener.onStarSelected(selectedStars)
        updateStarViews(selectedStars, requireActivity())
    }


    private fun onStar2Click(v: View?) {
        selectedStars = 2
        starsDialogListener.onStarSelected(selectedStars)
        updateStarViews(selectedStars, requireActivity())
    }

    private fun onStar3Click(v: View?) {
        selectedStars = 3
        starsDialogListener.onStarSelected(selectedStars)
        updateStarViews(selectedStars, requireActivity())
    }

    private fun onStar4Click(v: View?) {
        selectedStars = 4
        starsDialogListener.onStarSelected(selectedStars)
        updateStarViews(selectedStars, requireActivity())
    }

    /**
     * A system-recreated fragment skips newInstance and so has no listener; setting showsDialog to
     * false before dismissing keeps onCreateDialog, which reads rateUsConfig, from running.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::starsDialogListener.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    /**
     * Resolves each resource ID in rateUsConfig here: drawables through the activity and colors
     * through ContextCompat.getColor, so every config field must name a resource of that kind.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Create a view from the dialog's layout
        val view: View = LayoutInflater.from(activity).inflate(
            R.layout.dialog_rateus_star, null, false
        )

        view.background = activity?.getDrawable(rateUsConfig.starDialogBackgroundId)
        // Update the Icon

        val starIcon = view.findViewById<ImageView>(R.id.feedbackIconImageView)!!
        starIcon.setImageDrawable(activity?.getDrawable(rateUsConfig.starDialogIconId))


        // Update the Title
        val titleTextView = view.findViewById<TextView>(R.id.feedbackTitleTextView)!!
        titleTextView.text = rateUsConfig.starDialogTitleText
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.starDialogTitleTextColor))

        // Set up click listeners for star views to handle star selection
        starViews = arrayOf(
            view.findViewById<View>(R.id.star0) as ImageView,
            view.findViewById<View>(R.id.star1) as ImageView,
            view.findViewById<View>(R.id.star2) as ImageView,
            view.findViewById<View>(R.id.star3) as ImageView,
            view.findViewById<View>(R.id.star4) as ImageView
        )
        // Views star0 to star4 map to ratings 1 to 5 in order.
        starViews[0].setOnClickListener { v: View -> onStar1Click(v) }
        starViews[1].setOnClickListener { v: View -> onStar2Click(v) }
        starViews[2].setOnClickListener { v: View -> onStar3Click(v) }
        starViews[3].setOnClickListener { v: View -> onStar4Click(v) }
        starViews[4].setOnClickListener { v: View -> onStar5Click(v) }

        // The initial draw uses the current selectedStars, which is 5 on a new instance.
        updateStarViews(selectedStars, requireActivity())

        // Set up click listener for the submit button
        val submitButton = view.findViewById<View>(R.id.submitButton) as Button
        submitButton.setBackgroundResource(rateUsConfig.starDialogButtonDrawableId)
        submitButton.text = rateUsConfig.starDialogButtonText
        submitButton.setTextColor(ContextCompat.getColor(requireContext(), rateUsConfig.starDialogButtonTextColor))

        // Build the dialog on a transparent background
        val builder = MaterialAlertDialogBuilder(requireContext())
            .setBackground(requireContext().getDrawable(R.drawable.dialog_background_transparent))
            .setView(view)
        submitButton.setOnClickListener { v: View ->
            onSubmitClick(v)
        }
        return builder.create()
    }

    interface StarsDialogListener {
        fun onStarSelected(stars: Int)
        fun onStarsConfirmed(stars: Int)

        fun onDismiss()
    }


    /**
     * Calls the listener after the base dismissal; in RateUsManager this clears currentDialog and
     * may log a close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        starsDialogListener.onDismiss()
    }

    companion object {
        /**
         * Sets both lateinit fields that onCreateDialog and onDismiss read before the dialog is
         * shown.
         */
        fun newInstance(rateUsConfig: RateUsConfig, starsDialogListener: StarsDialogListener): RateUsStarDialog {
            // Create and return a new instance of RateUsStarDialog
            val dialog = RateUsStarDialog()
            dialog.rateUsConfig = rateUsConfig
            dialog.starsDialogListener = starsDialogListener
            dialog.starsDialogListener = starsDialogListener
            dialog.rateUsConfig = rateUsConfig
            return dialog
        }
    }
}
