package com.nortafen.util.consentflow

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.nortafen.util.R

/**
 * Explains, before the system request, that "Allow all the time" is to be chosen. Like
 * [ConsentFlowLocationDialog], the listener and config are set by newInstance, and a dialog that
 * the system rebuilds takes them back from its arguments and from the step that shows it.
 */
class ConsentFlowAlwaysDialog : DialogFragment() {
    lateinit var alwaysDialogListener: AlwaysDialogListener
    lateinit var consentFlowConfig: ConsentFlowConfig

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (!::consentFlowConfig.isInitialized) {
            consentFlowConfig = requireArguments().getParcelable("consentFlowConfig")!!
            alwaysDialogListener = parentFragment as AlwaysDialogListener
        }
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_1_button, null, false)
        val titleTextView = view.findViewById<TextView>(R.id.titleTextView)!!
        val bodyTextView = view.findViewById<TextView>(R.id.bodyTextView)!!
        val positiveButton = view.findViewById<Button>(R.id.positiveButton)!!

        titleTextView.text = consentFlowConfig.alwaysDialogTitle
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.dialogTitleColor))
        bodyTextView.text = consentFlowConfig.alwaysDialogBody
        bodyTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.dialogBodyColor))
        positiveButton.text = consentFlowConfig.alwaysDialogButtonText
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.dialogButtonTextColor))
        positiveButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.dialogButtonBackground)
        // Only notifies the listener, as in the location dialog.
        positiveButton.setOnClickListener { alwaysDialogListener.onConfirm() }

        val dialog = Dialog(requireContext(), R.style.CustomDialog)
        dialog.setContentView(view)
        dialog.create()
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance(listener: AlwaysDialogListener, consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowAlwaysDialog().apply {
                alwaysDialogListener = listener
                this.consentFlowConfig = consentFlowConfig
                arguments = Bundle().apply { putParcelable("consentFlowConfig", consentFlowConfig) }
            }
    }

    interface AlwaysDialogListener {
        fun onConfirm()
    }
}
