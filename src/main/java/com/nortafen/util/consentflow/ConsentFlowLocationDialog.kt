/*
 * Shows a one-button dialog for the location step, filling the title, body and button from a
 * ConsentFlowConfig, and reports the button press to a LocationDialogListener. newInstance sets
 * both fields directly. On a system rebuild, onCreateDialog restores them from the arguments and
 * the parent fragment before building the view.
 */
package com.nortafen.util.consentflow

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.nortafen.util.R

internal class ConsentFlowLocationDialog : DialogFragment() {

    // region Properties
    lateinit var locationDialogListener: LocationDialogListener
    /**
     * newInstance assigns both fields and stores the config in the arguments. A dialog that the
     * system rebuilds takes them back from its arguments and from the step that shows it.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    // endregion

    // region Lifecycle
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the config is checked, as both fields are set together; after a rebuild the parent
        // fragment must implement LocationDialogListener or the cast throws.
        if (!::consentFlowConfig.isInitialized) {
            consentFlowConfig = requireArguments().getParcelable("consentFlowConfig")!!
            locationDialogListener = parentFragment as LocationDialogListener
        }
        val dialogBuilder = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_1_button, null, false)

        // The layout must contain these three ids; the !! turns a missing one into a
        // NullPointerException.
        val titleTextView = dialogBuilder.findViewById<TextView>(R.id.titleTextView)!!
        val bodyTextView = dialogBuilder.findViewById<TextView>(R.id.bodyTextView)!!
        val positiveButton = dialogBuilder.findViewById<Button>(R.id.positiveButton)!!

        titleTextView.text = consentFlowConfig.locationTitle
        titleTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.dialogTitleColor
            )
        )
        bodyTextView.text = consentFlowConfig.locationBody
        bodyTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.dialogBodyColor
            )
        )
        positiveButton.text = consentFlowConfig.locationButtonText
        positiveButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.dialogButtonTextColor
            )
        )

        positiveButton.setOnClickListener { onButtonClick(it) }

        // A plain Dialog with the CustomDialog style is returned, so the inflated view is its
        // whole content.
        val dialog = Dialog(
            requireContext(),
            R.style.CustomDialog
        )

        dialog.setContentView(
            dialogBuilder
        )

        dialog.create()
        return dialog
    }

    // endregion

    // region Methods
    private fun onButtonClick(view: View?) {
        // Only notifies the listener; the dialog is not dismissed here.
        locationDialogListener.onPositiveClick()
    }
    // endregion

    // region Companions
    companion object {
        @JvmStatic
        fun newInstance(listener: LocationDialogListener, consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowLocationDialog().apply {
                locationDialogListener = listener
                this.consentFlowConfig = consentFlowConfig
                // Same key that onCreateDialog reads when the fields were lost.
                arguments = Bundle().apply { putParcelable("consentFlowConfig", consentFlowConfig) }
            }
    }

    /**
     * Implemented by the caller, or after a rebuild by the parent fragment, to react to the single
     * button.
     */
    interface LocationDialogListener {
        fun onPositiveClick()
    }
    // endregion
}
