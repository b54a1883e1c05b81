/*
 * Shows one step of a consent flow that asks the user to enable push notifications, styling each
 * view from a ConsentFlowConfig. newInstance stores the config in the fragment arguments, and
 * onAttach reads it back before onCreateView runs. onCreateView inflates the binding, bindViews
 * copies the views into fields, and applyConfigToViews sets colors, drawables, texts and button
 * listeners. Both buttons log an event and then hand control to the hosting ConsentFlowActivity,
 * which is reached by a direct cast, so this fragment must be hosted by that activity.
 */
package com.nortafen.util.consentflow

import android.content.Context
import android.graphics.Color
import android.os.Bundle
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
import com.nortafen.util.databinding.FragmentConsentFlowNotificationBinding
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

class ConsentFlowNotificationFragment : Fragment() {
    lateinit var binding: FragmentConsentFlowNotificationBinding
    lateinit var background: ScrollView
    lateinit var contentBackground: ConstraintLayout
    lateinit var waveView: WaveView
    lateinit var logoImage: ImageView
    lateinit var logoBackground: ConstraintLayout
    lateinit var titleTextView: TextView
    lateinit var bodyConstraintLayout: ConstraintLayout
    lateinit var bodyImageView: ImageView
    lateinit var bodyTextView: TextView
    lateinit var navViews: ArrayList<View>
    lateinit var positiveButton: Button
    lateinit var negativeButton: Button
    /**
     * Set only in onAttach. If the arguments hold no config under the expected key, this stays
     * uninitialized and the first read in applyConfigToViews throws
     * UninitializedPropertyAccessException.
     */
    lateinit var consentFlowConfig: ConsentFlowConfig
    lateinit var waveHelper: WaveHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The key must match the one written in newInstance.
        arguments?.getParcelable<ConsentFlowConfig>("consentFlowConfig")?.let {
            consentFlowConfig = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentConsentFlowNotificationBinding.inflate(inflater)
        // bindViews must run before applyConfigToViews, because the latter reads the lateinit view
        // fields that bindViews assigns.
        bindViews()
        applyConfigToViews()
        return binding.root
    }

    private fun bindViews() {
        background = binding.scrollView
        contentBackground = binding.contentBackground
        waveView = binding.waveView
        logoImage = binding.logoImage
        logoBackground = binding.logoBackground
        titleTextView = binding.titleTextView
        bodyConstraintLayout = binding.bodyConstraintLayout
        bodyImageView = binding.bodyImageView
        bodyTextView = binding.bodyTextView
        // The four indicator dots are added in order, so list positions follow dot1 to dot4 when
        // the list is passed to updateNavIcons.
        navViews = ArrayList<View>().apply {
            add(binding.buttonLayoutBinding.consentNavIndicatorLayout.dot1ImageView)
            add(binding.buttonLayoutBinding.consentNavIndicatorLayout.dot2ImageView)
            add(binding.buttonLayoutBinding.consentNavIndicatorLayout.dot3ImageView)
            add(binding.buttonLayoutBinding.consentNavIndicatorLayout.dot4ImageView)
        }
        positiveButton = binding.buttonLayoutBinding.positiveButton
        negativeButton = binding.buttonLayoutBinding.negativeButton
        // Built after waveView is assigned, since the helper is given that view.
        waveHelper = WaveHelper(waveView)
    }

    private fun applyConfigToViews() {
        // The config fields are resource IDs, not values. They are resolved through
        // requireContext(), which throws if the fragment is not attached.
        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)

        background.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)
        contentBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.backgroundColor)

        // When enabled, the wave is narrowed to a fraction of its parent, colored and started.
        // Otherwise it is only hidden.
        if (consentFlowConfig.waveEnabled) {
            applyWaveBias(0.20F, 0.75F, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            waveView.shapeType = WaveView.ShapeType.SQUARE
            // The config's backgroundColor is read as a color resource here. The second argument
            // parses to a fully transparent color.
            waveView.setWaveColor(
                ContextCompat.getColor(requireContext(), consentFlowConfig.backgroundColor),
                Color.parseColor("#00000000"),
            )
            waveHelper.showWave()
        } else {
            // INVISIBLE keeps the view's layout space, unlike GONE, so anything constrained to the
            // wave keeps its position.
            waveView.visibility = View.INVISIBLE
        }

        logoImage.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoDrawable))
        logoBackground.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.logoBackgroundDrawable)


        titleTextView.text = consentFlowConfig.notificationTitleText
        titleTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.titleTextColor))

        bodyConstraintLayout.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.notificationBodyBackground)
        bodyImageView.setImageDrawable(AppCompatResources.getDrawable(requireContext(), consentFlowConfig.notificationBodyImage))
        bodyTextView.text = consentFlowConfig.notificationBodyText
        bodyTextView.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.bodyTextColor))


        (requireActivity() as ConsentFlowActivity).updateNavIcons(1, navViews)

        // Each button's text, text color and background come from the config before its click
        // listener is attached.
        positiveButton.text = consentFlowConfig.notificationPositiveButtonText
        positiveButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.positiveButtonTextColor))
        positiveButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.positiveButtonBackground)
        positiveButton.setOnClickListener {
            allowPushEnable()
        }

        negativeButton.text = consentFlowConfig.notificationNegativeButtonText
        negativeButton.setTextColor(ContextCompat.getColor(requireContext(), consentFlowConfig.negativeButtonTextColor))
        negativeButton.background = AppCompatResources.getDrawable(requireContext(), consentFlowConfig.negativeButtonBackground)
        negativeButton.setOnClickListener {
            skipPushEnable()
        }

    }

    /**
     * The cast throws ClassCastException unless the wave's parent is a ConstraintLayout. With
     * waveViewBias 0.20F, a match-constraint width becomes 20% of the parent width.
     */
    private fun applyWaveBias(waveViewBias: Float, viewToChangeBias: Float, viewToChangeImage: Int) {
        waveView?.let {
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.matchConstraintPercentWidth = waveViewBias
            // Editing the existing LayoutParams object in place does not trigger a new layout
            // pass, so one is requested explicitly.
            it.requestLayout()
            logoImage.setImageResource(viewToChangeImage)
        }
    }

    /**
     * The analytics event is logged before the activity is told the user allowed push, so the
     * event is recorded even if the handler navigates away.
     */
    private fun allowPushEnable() {
        (requireActivity() as ConsentFlowActivity).logEvent("enable_push_allowed")
        (requireActivity() as ConsentFlowActivity).onPushEnableAllowed()
    }

    /**
     * Mirrors allowPushEnable, with the skip event name and the activity's skip handler.
     */
    private fun skipPushEnable() {
        (requireActivity() as ConsentFlowActivity).logEvent("enable_push_skipped")
        (requireActivity() as ConsentFlowActivity).onPushEnableSkipped()
    }


    companion object {
        /**
         * Builds the fragment through its arguments Bundle instead of a constructor parameter,
         * because the framework restores arguments when it recreates the fragment, so onAttach can
         * read the config again.
         */
        fun newInstance(consentFlowConfig: ConsentFlowConfig): ConsentFlowNotificationFragment {
            val fragment = ConsentFlowNotificationFragment()
            val args = Bundle().apply {
                putParcelable("consentFlowConfig", consentFlowConfig)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
