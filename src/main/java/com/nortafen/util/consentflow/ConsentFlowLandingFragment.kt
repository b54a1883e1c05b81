/*
 * Renders the first, welcome step of the consent flow from a ConsentFlowConfig that travels in the
 * fragment arguments. newInstance stores the config, and onAttach reads it back. onCreateView then
 * inflates the binding, copies the views into fields through bindViews, and only after that runs
 * applyConfig, which reads those fields. applyConfig paints the backgrounds, wave, logo, title,
 * two body rows and button from config resource ids, and marks the first of four nav dots through
 * the host activity. The button hands control back to the host, which must be a
 * ConsentFlowActivity, to show the next step.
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
import com.nortafen.util.databinding.FragmentConsentFlowLandingBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * Hosted in [ConsentFlowActivity]. Provides the first welcome step in the consent flow.
 * Configurable with [ConsentFlowConfig].
 **/
internal class ConsentFlowLandingFragment : Fragment() {

    // region Properties
    lateinit var binding: FragmentConsentFlowLandingBinding

    /**
     * If the arguments carry no config, this property stays unset and applyConfig throws on its
     * first access.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    lateinit var waveHelper: WaveHelper
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var body1ConstraintLayout: ConstraintLayout
    lateinit var body1ImageView: ImageView
    lateinit var body1TextView: TextView
    lateinit var body2ConstraintLayout: ConstraintLayout
    lateinit var body2ImageView: ImageView
    lateinit var body2TextView: TextView

    /**
     * The four indicator dots in button order; index 0 is the first dot, which matches the landing
     * position that applyConfig passes to the activity.
     */
    lateinit var navViews: ArrayList<View>

    lateinit var positiveButton: Button
    // endregion

    // region Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Runs before onCreateView, so the config is ready when applyConfig needs it; a missing
        // key leaves the property unset rather than null.
        this.arguments?.also { arguments ->
            arguments.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.also { consentFlowConfig = it }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentConsentFlowLandingBinding.inflate(inflater)
        // bindViews must come first, because applyConfig reads every lateinit view field and the
        // waveHelper that bindViews creates.
        bindViews()
        applyConfig()
        return binding.root
    }
    // endregion

    // region Methods
    private fun bindViews() {
        background = binding.scrollView
        contentBackground = binding.contentBackground
        waveView = binding.wave
        logoImage = binding.logoImage
        logoBackground = binding.logoBackground
        titleTextView = binding.titleTextView
        body1ConstraintLayout = binding.body1ConstraintLayout
        body1ImageView = binding.body1ImageView
        body1TextView = binding.body1TextView
        body2ConstraintLayout = binding.body2ConstraintLayout
        body2ImageView = binding.body2ImageView
        body2TextView = binding.body2TextView
        navViews = arrayListOf(
            binding.buttonLayout.consentNavIndicatorLayout.dot1ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot2ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot3ImageView,
            binding.buttonLayout.consentNavIndicatorLayout.dot4ImageView
        )
        positiveButton = binding.buttonLayout.positiveButton

        // Created here, after waveView is bound, because the helper is built around that view.
        waveHelper = WaveHelper(waveView)
    }

    /**
     * gravity becomes the wave's width as a fraction of the space between its constraints, so 0.2f
     * yields 20 percent of that width; the logo is set to drawableRes.
     */
    private fun applyWaveLayout(gravity: Float, size: Float, drawableRes: Int) {
        if (waveView != null) {
            val params = waveView.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = gravity
            // Changing the layout params alone does not re-measure the view; requestLayout makes
            // the new percentage take effect.
            waveView.requestLayout()
            logoImage.setImageResource(drawableRes)
        }
    }

    private fun applyConfig() {
        // landing content
        background.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.backgroundColor
        )
        contentBackground.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.backgroundColor
        )
        // wave
        if (consentFlowConfig.waveEnabled) {
            applyWaveLayout(0.2f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.shapeType = WaveView.ShapeType.SQUARE
            // The wave is filled with the same colour resource as the background, with a fully
            // transparent second colour, and the helper then starts it.
            waveView.setWaveColor(
                ContextCompat.getColor(requireContext(), consentFlowConfig.backgroundColor),
                Color.parseColor("#00000000")
            )
            waveHelper.showWave()
        } else {
            // INVISIBLE rather than GONE keeps the wave's space in the layout, so the views placed
            // against it keep their positions.
            waveView.visibility = View.INVISIBLE
        }

        // Runs after the wave block, so in both branches the logo ends up showing the config
        // drawable.
        logoImage.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                consentFlowConfig.logoDrawable
            )
        )
        logoBackground.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.logoBackgroundDrawable
        )
        titleTextView.text = consentFlowConfig.landingTitle
        titleTextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.titleTextColor
            )
        )
        // Both body rows share landingBodyBackground and bodyTextColor; only their image and text
        // differ.
        body1ConstraintLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.landingBodyBackground
        )
        body1ImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                consentFlowConfig.landingBody1Image
            )
        )
        body1TextView.text = consentFlowConfig.landingBody1Text
        body1TextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.bodyTextColor
            )
        )
        body2ConstraintLayout.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.landingBodyBackground
        )
        body2ImageView.setImageDrawable(
            AppCompatResources.getDrawable(
                requireContext(),
                consentFlowConfig.landingBody2Image
            )
        )
        body2TextView.text = consentFlowConfig.landingBody2Text
        body2TextView.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.bodyTextColor
            )
        )

        // update nav icons for position 0, the landing slide
        (requireActivity() as ConsentFlowActivity).updateNavIcons(0, navViews)

        positiveButton.text = consentFlowConfig.landingButtonText
        positiveButton.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                consentFlowConfig.positiveButtonTextColor
            )
        )
        positiveButton.background = AppCompatResources.getDrawable(
            requireContext(),
            consentFlowConfig.positiveButtonBackground
        )

        // Attached on every onCreateView, since a recreated view gets a new button instance.
        positiveButton.setOnClickListener {
            onPositiveClick()
        }
    }

    private fun onPositiveClick() {
        // The cast needs a ConsentFlowActivity host; inside any other activity it throws
        // ClassCastException.
        Log.d("CONSENT_FLOW_LANDING", "Positive button click.")
        (requireActivity() as ConsentFlowActivity).showNotificationStep()
    }

    // endregion

    // region Companions
    companion object {
        /**
         * The config goes into the arguments rather than a field, so it survives fragment
         * recreation and onAttach can read it back under the same key.
         */
        @JvmStatic
        fun newInstance(consentFlowConfig: ConsentFlowConfig) =
            ConsentFlowLandingFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("consentFlowConfig", consentFlowConfig)
                }
            }
    }
    // endregion
}
