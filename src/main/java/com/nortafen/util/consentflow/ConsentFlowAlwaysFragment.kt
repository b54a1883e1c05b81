/*
 * Shows one consent-flow screen about background ("always") location access, with every text,
 * color and drawable taken from a ConsentFlowConfig stored in the fragment arguments. newInstance
 * stores the config and onAttach reads it back. onCreateView then inflates the binding, copies its
 * views into fields with bindViews and styles them with applyConfigStyling, so those steps must
 * run in that order. The positive button opens ConsentFlowAlwaysDialog with this fragment as its
 * listener, and the dialog's onConfirm has the host request background location permission; the
 * negative button ends the flow. Every host call casts requireActivity() to ConsentFlowActivity,
 * so any other host activity throws ClassCastException.
 */
package com.nortafen.util.consentflow

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentConsentFlowAlwaysBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

class ConsentFlowAlwaysFragment : Fragment(), ConsentFlowAlwaysDialog.AlwaysDialogListener {

    /**
     * Assigned in onCreateView and never cleared, so it keeps pointing at the last inflated view
     * hierarchy.
     */
    lateinit var binding: FragmentConsentFlowAlwaysBinding

    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var body1TextView: TextView
    lateinit var demoModalConstraintLayout: ConstraintLayout
    lateinit var radioButton1: ImageView
    lateinit var demoModalItem1: TextView
    lateinit var radioButton2: ImageView
    lateinit var demoModalItem2: TextView
    lateinit var radioButton3: ImageView
    lateinit var demoModalItem3: TextView
    lateinit var radioButton4: ImageView
    lateinit var demoModalItem4: TextView
    lateinit var body2TextView: TextView
    lateinit var whiteMask: View
    /**
     * Holds the four indicator dots in order dot1 to dot4, which is the order updateNavIcons
     * receives them in.
     */
    lateinit var navViews: ArrayList<View>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button

    /**
     * Set only in onAttach. If the arguments lack the config, it stays uninitialized and the first
     * read in applyConfigStyling throws UninitializedPropertyAccessException.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    /**
     * Built in bindViews around waveView, so it exists only after onCreateView has run.
     */
    lateinit var waveHelper: WaveHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so the config is ready when the views are styled.
        arguments?.let {
            // The key must match the one newInstance writes.
            it.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.let { config ->
                consentFlowConfig = config
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentConsentFlowAlwaysBinding.inflate(inflater)

        // Must come first, because applyConfigStyling reads the lateinit fields this call assigns.
        bindViews()
        applyConfigStyling()

        return binding.root
    }

    private fun bindViews() {
        background = binding.scrollView
        contentBackground = binding.contentBackground
        waveView = binding.wave
        logoImage = binding.logoImage
        logoBackground = binding.logoBackground
        titleTextView = binding.titleTextView
        bodyConstraintLayout = binding.bodyConstraintLayout
        body1TextView = binding.body1TextView
        demoModalConstraintLayout = binding.demoModalConstraintLayout
        radioButton1 = binding.radioButton1
        demoModalItem1 = binding.demoModalItem1
        radioButton2 = binding.radioButton2
        demoModalItem2 = binding.demoModalItem2
        radioButton3 = binding.radioButton3
        demoModalItem3 = binding.demoModalItem3
        radioButton4 = binding.radioButton4
        demoModalItem4 = binding.demoModalItem4
        body2TextView = binding.body2TextView
        // Indices 0 to 3 map to dot1 to dot4.
        navViews = ArrayList<View>().apply {
            add(binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView)
            add(binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView)
            add(binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView)
            add(binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView)
        }
        positiveButton = binding.buttonLayout.positiveButton
        negativeButton = binding.buttonLayout.negativeButton
        whiteMask = binding.whiteMask
        // Created only after waveView is assigned, because the helper receives that view.
        waveHelper = WaveHelper(waveView)
    }

    /**
     * Only percent and imageRes are read. For example, percent 0.2f makes the wave 20% of the
     * width between its constraints.
     */
    private fun updateWaveLayout(percent: Float, yOffset: Float, imageRes: Int) {
        waveView?.let {
            val layoutParams = waveView.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = percent
            // Layout params changed in place take effect only after a new layout pass, which this
            // call requests.
            waveView.requestLayout()
            logoImage.setImageResource(imageRes)
        }
    }

    /**
     * Each color lookup throws if its config field is not a color resource. backgroundColor is used
     * both as a drawable and as a color, so it must name a color.
     */
    private fun applyConfigStyling() {
        // The scroll container and the inner content both get the same background resource, so
        // they show one continuous surface.
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        if (consentFlowConfig.waveEnabled) {
            // The logo set here is replaced by logoDrawable further down, so the config logo is what
            // stays visible.
            updateWaveLayout(0.2f, 0.75f, R.drawable.oom_words)
            // The wave is shown only when the config enables it. The square shape and colors are
            // set before showWave starts it.
            waveView.visibility = View.VISIBLE
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            // The first color is the same background color, and the second is fully transparent.
            waveView.setWaveColor(ContextCompat.getColor(requireContext(), consentFlowConfig.backgroundColor), Color.parseColor("#00000000"))
            waveHelper.showWave()
        } else {
            // INVISIBLE keeps the wave's space in the layout, so the logo and text stay where they
            // would be with the wave shown.
            waveView.visibility = View.INVISIBLE
        }
        logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoDrawable))
        bodyConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.bodyBackground)
        titleTextView.text = consentFlowConfig.alwaysTitleText
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.titleTextColor))
        logoBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoBackgroundDrawable)
        body1TextView.text = consentFlowConfig.alwaysBody1Text
        body1TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.bodyTextColor))
        demoModalConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.demoModalBackground)
        // The active radio drawable is wrapped so the config tint can be applied to it. If the
        // lookup returns null, radioButton1 keeps the image from the layout.
        val drawable1 = AppCompatResources.getDrawable(requireContext(), R.drawable.radio_active)
        val wrappedDrawable1 = drawable1?.let { DrawableCompat.wrap(it) }
        wrappedDrawable1?.setTint(ContextCompat.getColor(requireContext(), consentFlowConfig.radioActiveTint))
        if (drawable1 != null && wrappedDrawable1 != null) {
            radioButton1.setImageDrawable(wrappedDrawable1)
        }
        demoModalItem1.text = consentFlowConfig.alwaysOption1Text
        // Option 1 is drawn as the selected choice: it gets the active radio and its own text
        // color, demoItem1TextColor, while options 2 to 4 share demoItemTextColor and the inactive
        // radio.
        demoModalItem1.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItem1TextColor))
        radioButton2.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem2.text = consentFlowConfig.alwaysOption2Text
        demoModalItem2.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItemTextColor))
        radioButton3.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem3.text = consentFlowConfig.alwaysOption3Text
        demoModalItem3.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItemTextColor))
        radioButton4.setImageDrawable(AppCompatResources.getDrawable(requireContext(), R.drawable.radio_inactive))
        demoModalItem4.text = consentFlowConfig.alwaysOption4Text
        demoModalItem4.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItemTextColor))
        body2TextView.text = consentFlowConfig.alwaysBody2Text
        body2TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.bodyTextColor))
        (requireActivity() as ConsentFlowActivity).updateNavIcons(3, navViews)
        positiveButton.text = consentFlowConfig.alwaysPositiveButtonText
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.positiveButtonTextColor))
        positiveButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.positiveButtonBackground)
        // A click goes through handlePositiveClick, which opens the confirmation dialog rather
        // than requesting the permission directly.
        positiveButton.setOnClickListener {
            handlePositiveClick()
        }
        negativeButton.text = consentFlowConfig.alwaysNegativeButtonText
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.negativeButtonTextColor))
        negativeButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.negativeButtonBackground)
        // A click skips the permission step and finishes the whole flow through the host.
        negativeButton.setOnClickListener {
            handleNegativeClick()
        }
    }

    private fun handlePositiveClick() {
        Log.d("CONSENT_FLOW_ALWAYS", "Positive button click.")
        (requireActivity() as ConsentFlowActivity).logEvent("enable_background_allowed")

        // This fragment is passed as the listener, so the dialog's confirm action reaches
        // onConfirm here. Showing on childFragmentManager ties the dialog's lifetime to this
        // fragment.
        ConsentFlowAlwaysDialog.newInstance(
            this@ConsentFlowAlwaysFragment, consentFlowConfig
        ).show(childFragmentManager, "ALWAYS_DIALOG")
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_consent2_viewed")
    }

    /**
     * Called from ConsentFlowAlwaysDialog. The continue event is logged before the background location
     * permission request starts.
     */
    override fun onConfirm() {
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_consent2_continued")
        (requireActivity() as ConsentFlowActivity).requestBackgroundLocationPermission()
    }

    /**
     * Logs the skip event before finishFlow, so the event is recorded while the host is still
     * active.
     */
    private fun handleNegativeClick() {
        Log.d("CONSENT_FLOW_ALWAYS", "Negative button click.")
        (requireActivity() as ConsentFlowActivity).logEvent("enable_background_skipped")
        (requireActivity() as ConsentFlowActivity).finishFlow()
    }

    companion object {
        /**
         * This is the intended constructor. The config travels in the arguments Bundle, which
         * onAttach reads under the same key.
         */
        fun newInstance(consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowAlwaysFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("consentFlowConfig", consentFlowConfig)
                }
            }
    }
}
