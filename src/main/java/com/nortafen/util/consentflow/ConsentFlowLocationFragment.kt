/*
 * Shows the location step of a consent flow: it reads a ConsentFlowConfig from its arguments,
 * inflates a view binding, caches the views, then styles them and wires the two buttons from that
 * config. The positive button opens ConsentFlowLocationDialog as a child fragment, and this
 * fragment, as that dialog's listener, gets onPositiveClick back and asks the host activity to
 * request location permission. The negative button ends the flow through the activity instead.
 * Each step logs an event through ConsentFlowActivity, so the fragment must be hosted by that
 * activity or the casts throw, and onAttach must set the config before onCreateView styles the
 * views.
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
import androidx.fragment.app.Fragment
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentConsentFlowLocationBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

internal class ConsentFlowLocationFragment : Fragment(), ConsentFlowLocationDialog.LocationDialogListener {
    companion object {
        /**
         * Stores the config under "consentFlowConfig", the same key onAttach reads, and because it
         * travels in the arguments Bundle the framework can restore it when it re-creates the
         * fragment.
         */
        fun newInstance(consentFlowConfig: ConsentFlowConfig): ConsentFlowLocationFragment {
            val fragment = ConsentFlowLocationFragment()
            val args = Bundle()
            args.putParcelable("consentFlowConfig", consentFlowConfig)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These lateinit fields are filled by bindViews during onCreateView; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentConsentFlowLocationBinding
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var body1TextView: TextView
    lateinit var demoModalConstraintLayout: ConstraintLayout
    lateinit var demoModalItem1: TextView
    lateinit var demoModalItem2: TextView
    lateinit var demoModalItem3: TextView
    lateinit var body2TextView: TextView
    lateinit var navViews: ArrayList<View>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    lateinit var whiteMask: View
    /**
     * Set in onAttach only when the argument is present; if it is missing, the field stays
     * uninitialized and the first read in applyConfigToViews throws.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    lateinit var waveHelper: WaveHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val config = arguments?.getParcelable<ConsentFlowConfig>("consentFlowConfig")
        if (config != null) {
            consentFlowConfig = config
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentConsentFlowLocationBinding.inflate(inflater)
        // bindViews must run first, because applyConfigToViews reads the fields it fills.
        bindViews()
        applyConfigToViews()
        return binding.root
    }

    /**
     * Takes a View so that it matches the click-listener shape and can be passed as
     * ::positiveClickListener; the view itself is not used.
     */
    private fun positiveClickListener(view: View) {
        handlePositiveClick()
    }

    private fun negativeClickListener(view: View) {
        handleNegativeClick()
    }

    private fun handlePositiveClick() {
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_allowed")

        // Passing this as the listener routes the dialog's positive result back to
        // onPositiveClick. The dialog lives in childFragmentManager under the tag
        // "LOCATION_DIALOG".
        val dialog = ConsentFlowLocationDialog.newInstance(this, consentFlowConfig)
        dialog.show(childFragmentManager, "LOCATION_DIALOG")
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_consent1_viewed")
    }

    /**
     * Called by ConsentFlowLocationDialog. It logs the continue event first, then hands the
     * permission request to the activity.
     */
    override fun onPositiveClick() {
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_consent1_continued")
        (requireActivity() as ConsentFlowActivity).requestLocationPermission()
    }

    /**
     * Skip path: logs the event, then asks the activity to finish the flow.
     */
    private fun handleNegativeClick() {
        Log.d("CONSENT_FLOW_LOCATION", "Negative button click.")
        (requireActivity() as ConsentFlowActivity).logEvent("enable_location_skipped")
        (requireActivity() as ConsentFlowActivity).finishFlow()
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
        demoModalItem1 = binding.demoModalItem1
        demoModalItem2 = binding.demoModalItem2
        demoModalItem3 = binding.demoModalItem3
        body2TextView = binding.body2TextView
        // A fresh list is built each time the views are bound, with dots 1 to 4 added in order, so
        // list position follows the dot numbering that updateNavIcons receives.
        navViews = ArrayList()
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView)
        navViews.add(binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView)
        positiveButton = binding.buttonLayout.positiveButton
        negativeButton = binding.buttonLayout.negativeButton
        whiteMask = binding.whiteMask
        // Built only after waveView is bound, since it wraps that view.
        waveHelper = WaveHelper(waveView)
    }

    private fun applyConfigToViews() {
        // backgroundColor is a resource id. Here it is resolved as a drawable for both
        // backgrounds; in the wave branch it is read as a color int.
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        // With the wave on, the wave is narrowed to a 0.2 fraction of its parent's width. It is
        // tinted with the background color over fully transparent "#00000000", then started
        // through waveHelper.
        if (consentFlowConfig.waveEnabled) {
            updateWaveAndLogo(0.2f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            waveView.setWaveColor(ContextCompat.getColor(requireContext(), consentFlowConfig.backgroundColor), Color.parseColor("#00000000"))
            waveHelper.showWave()
        } else {
            // INVISIBLE hides the wave but keeps its layout space, unlike GONE.
            waveView.visibility = View.INVISIBLE
        }
        logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoDrawable))
        logoBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoBackgroundDrawable)
        titleTextView.text = consentFlowConfig.locationTitleText
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.titleTextColor))
        bodyConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.bodyBackground)
        body1TextView.text = consentFlowConfig.locationBody1Text
        body1TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.bodyTextColor))
        demoModalConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.demoModalBackground)
        demoModalItem1.text = consentFlowConfig.locationOption1Text
        // The first option uses demoItem1TextColor while options 2 and 3 share demoItemTextColor,
        // so the first can be colored on its own.
        demoModalItem1.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItem1TextColor))
        demoModalItem2.text = consentFlowConfig.locationOption2Text
        demoModalItem2.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItemTextColor))
        demoModalItem3.text = consentFlowConfig.locationOption3Text
        demoModalItem3.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.demoItemTextColor))
        body2TextView.text = consentFlowConfig.locationBody2Text
        body2TextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.bodyTextColor))
        (requireActivity() as ConsentFlowActivity).updateNavIcons(2, navViews)
        positiveButton.text = consentFlowConfig.locationPositiveButtonText
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.positiveButtonTextColor))
        positiveButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.positiveButtonBackground)
        // Function references adapt the private handlers to View.OnClickListener.
        positiveButton.setOnClickListener(::positiveClickListener)
        negativeButton.text = consentFlowConfig.locationNegativeButtonText
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.negativeButtonTextColor))
        negativeButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.negativeButtonBackground)
        negativeButton.setOnClickListener(::negativeClickListener)
    }

    /**
     * Sets matchConstraintPercentWidth, a fraction of the parent's width (0.2f gives 20%), and
     * requests layout so the new width takes effect. The cast requires waveView's parent to be a
     * ConstraintLayout; otherwise it throws ClassCastException.
     */
    private fun updateWaveAndLogo(waveWidth: Float, logoWidth: Float, logoIconResource: Int) {
        if (waveView != null) {
            val waveParams = waveView.layoutParams as ConstraintLayout
                .LayoutParams
            waveParams.matchConstraintPercentWidth = waveWidth
            waveView.requestLayout()
            logoImage.setImageResource(logoIconResource)
        }
    }
}
