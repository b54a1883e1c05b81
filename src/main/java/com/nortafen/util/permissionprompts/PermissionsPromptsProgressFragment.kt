/*
 * Runs a permissions onboarding screen that scores how much location and notification access the
 * app holds, shows that score as a percentage on a circular indicator, and closes its activity
 * once the score is full. Configuration arrives as a parcelable argument in onAttach, and
 * onCreateView then binds views, wires click handlers, applies colors and builds the done
 * callback, in that order. Switch taps open explanation dialogs whose confirm button requests a
 * permission or opens app settings and whose cancel button reruns onResume. Results return through
 * onPermissionResult, which uses three flags to skip repeat handling. Every onResume resyncs the
 * switches to system state and recomputes the score, which at its maximum starts the closing
 * animation and timer.
 */
package com.nortafen.util.permissionprompts

import android.Manifest
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.switchmaterial.SwitchMaterial
import com.nortafen.util.R
import com.nortafen.util.databinding.FragmentPermissionsPromptsProgressBinding
import com.nortafen.util.dialog.ExplanationDialog
import com.nortafen.util.permissions.PermissionsHelper
import com.nortafen.util.tools.ImageHelper
import com.nortafen.util.tools.Timer
import com.nortafen.util.tools.WaveHelper
import com.nortafen.util.tools.WaveView

/**
 * The host activity must be a PermissionsPromptsActivity, because click handlers, dialog callbacks
 * and onPermissionResult cast activity to that type, and updateProgress and syncLocationSwitch
 * cast it to AppCompatActivity. Any other host makes these casts throw.
 */
class PermissionsPromptsProgressFragment : Fragment() {
    /**
     * Inflated in onCreateView, and bindViews copies every lateinit view below out of it, so none
     * of them may be touched before onCreateView runs.
     */
    lateinit var binding: FragmentPermissionsPromptsProgressBinding
    /**
     * Assigned only in onAttach from the fragment arguments. setupViews, applyColors and the
     * permission handlers all read it, so the fragment has to be created through newInstance.
     */
    lateinit var permissionsPromptsConfig: PermissionsPromptsConfig
    lateinit var background: ImageView
    lateinit var doneCorner: TextView
    lateinit var logoImage: ImageView
    lateinit var waveView: WaveView
    lateinit var layout: ConstraintLayout
    lateinit var promptsHeader: TextView
    lateinit var circularProgressIndicator: CircularProgressIndicator
    lateinit var powerLayout: ConstraintLayout
    lateinit var powerPercentage: TextView
    lateinit var powerTitle: TextView
    lateinit var notificationSwitch: SwitchMaterial
    lateinit var notificationSwitchClickbox: View
    lateinit var notificationExplanation: TextView
    lateinit var locationSwitch: SwitchMaterial
    lateinit var locationSwitchClickbox: View
    lateinit var locationExplanation: TextView
    lateinit var privacyPolicy: TextView
    /**
     * Built in bindViews around waveView. onResume shows the wave, onPause stops it, and
     * startProgressAnimation starts it when the score reaches 4.
     */
    lateinit var waveHelper: WaveHelper
    lateinit var whiteMask: View
    /**
     * Assigned in createDoneListener and handed to the timer in startProgressAnimation. It
     * finishes the host activity.
     */
    private lateinit var doneListener: () -> Unit
    /**
     * Set when a location denial still allows a rationale. The next location denial without a
     * rationale clears it and returns early, so that result neither opens settings nor reruns
     * onResume.
     */
    private var locationDenied = false
    /**
     * Gives notification results the same one-shot skip: it is set when a result still allows a
     * rationale and cleared by the next result without one, which then returns early.
     */
    private var notificationPending = false
    /**
     * Set just before background location is asked for, either by the location switch tap or by
     * the background dialog's confirm button. The next location denial without a rationale
     * consumes it instead of opening app settings.
     */
    private var backgroundRequested = false
    lateinit var seperator: TextView
    lateinit var termsOfUse: TextView

    companion object {
        /**
         * Stores the config under the same key that onAttach reads. Changing one key without the
         * other leaves permissionsPromptsConfig uninitialized.
         */
        fun newInstance(permissionsPromptsConfig: PermissionsPromptsConfig): PermissionsPromptsProgressFragment {
            return PermissionsPromptsProgressFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("permissionsPromptsConfig", permissionsPromptsConfig)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // When the argument is missing nothing is assigned, and the first read of
        // permissionsPromptsConfig in setupViews throws an UninitializedPropertyAccessException.
        arguments?.getParcelable<PermissionsPromptsConfig>("permissionsPromptsConfig")?.let {
            permissionsPromptsConfig = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The order matters. bindViews fills the lateinit view fields that setupViews and
        // applyColors use. doneListener only has to exist before updateProgress can reach a score
        // of 4, which first happens in onResume after this method returns.
        binding = FragmentPermissionsPromptsProgressBinding.inflate(inflater)

        bindViews()
        setupViews()
        applyColors()
        createDoneListener()

        return binding.root
    }

    private fun bindViews()
    {
        background = binding.background
        doneCorner = binding.doneCorner
        logoImage = binding.logoImage
        waveView = binding.waveView
        // Built here so that it wraps the bound waveView. Creating it before waveView is assigned
        // would throw.
        waveHelper = WaveHelper(waveView)
        powerLayout = binding.powerLayout
        layout = binding.rootLayout
        promptsHeader = binding.promptsHeader
        circularProgressIndicator = binding.circularProgressIndicator
        powerPercentage = binding.powerPercentage
        powerTitle = binding.powerTitle
        notificationSwitch = binding.notificationSwitch
        notificationSwitchClickbox = binding.notificationSwitchClickbox
        notificationExplanation = binding.notificationExplanation
        locationSwitch = binding.locationSwitch
        locationSwitchClickbox = binding.locationSwitchClickbox
        locationExplanation = binding.locationExplanation
        privacyPolicy = binding.privacyPolicy
        seperator = binding.separator
        termsOfUse = binding.termsOfUse
        whiteMask = binding.whiteMask
    }

    /**
     * Counts the granted permissions as a score from 0 to 4, shows it as a percentage on the
     * power indicator and starts the completion animation once everything is granted.
     */
    private fun updateProgress(): Int
    {
        // On Android 13 and newer the 4 points are split as 1 for any location, 1 for background
        // location and 2 for notifications with all channels enabled. Older versions have no
        // runtime notification permission, so each of the two location checks is worth 2. Example:
        // on Android 13 with foreground location and all channels enabled but no background
        // location, the score is 1 + 2 = 3. On Android 12 with only foreground location, the score
        // is 2.
        val progressAmount = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)    //android 13+
        {
            var progress = 0

            if (PermissionsHelper.hasAnyLocationPermission((activity as AppCompatActivity)))
                progress++

            if (PermissionsHelper.hasBackgroundLocation((activity as AppCompatActivity)))
                progress++

            context?.let {
                // This runs only with an attached context. Without one, the notification points
                // are not added, so the score tops out at 2 here.
                val notificationManagerCompat = NotificationManagerCompat.from(it)
                if (PermissionsHelper.areAllChannelsEnabled(notificationManagerCompat))
                    progress += 2
            }
            progress
        }
        else
        {
            var progress = 0
            if (PermissionsHelper.hasAnyLocationPermission((activity as AppCompatActivity)))
                progress += 2

            if (PermissionsHelper.hasBackgroundLocation((activity as AppCompatActivity)))
                progress += 2
            progress
        }

        // Each point is worth 25 percent, so a score of 3 shows "75%" and animates the indicator
        // to 75. The score cannot leave 0..4, because each branch adds at most 4.
        when (progressAmount)
        {
            0 ->
            {
                powerPercentage.setText("0%")
                circularProgressIndicator.setProgress(0, true)
            }

            1 ->
            {
                powerPercentage.setText("25%")
                circularProgressIndicator.setProgress(25, true)
            }

            2 ->
            {
                powerPercentage.setText("50%")
                circularProgressIndicator.setProgress(50, true)
            }

            3 ->
            {
                powerPercentage.setText("75%")
                circularProgressIndicator.setProgress(75, true)
            }

            4 ->
            {
                powerPercentage.setText("100%")
                circularProgressIndicator.setProgress(100, true)
            }
        }

        // Only a full score starts the completion animation. It does so on every call that scores
        // 4, including each onResume and each onPermissionResult.
        if (progressAmount == 4)
        {
            startProgressAnimation()
        }

        // onPermissionResult compares this value with 4 to decide whether to stop early.
        return progressAmount
    }

    private fun setupViews()
    {
        // Closes the activity at once, the same action doneListener performs when the timer fires.
        doneCorner.setOnClickListener()
        {
            activity?.finish()
        }

        // A logo file path is optional. When showWaves is set, the block below replaces this logo
        // with R.drawable.oom_words.
        permissionsPromptsConfig.logoImagePath?.let {
            logoImage.setImageDrawable(ImageHelper.loadDrawableFromFile(activity as Activity, it))
            background.adjustViewBounds = true
        }

        if (permissionsPromptsConfig.showWaves)
        {
            // Passes 0.25 as the wave view's percent width, so the wave takes a quarter of its
            // constrained width, and sets the logo resource.
            applyWaveLayout(0.25f, 0.75f, R.drawable.oom_words)
            waveView.visibility = View.VISIBLE
            logoImage.setImageDrawable(
                resources.getDrawable(
                    R.drawable.oom_words,
                    resources.newTheme()
                )
            )
            waveView.setShapeType(WaveView.ShapeType.SQUARE)
            waveView.setWaveColor(
                permissionsPromptsConfig.overrideColorConfig.backgroundColor,
                Color.parseColor("#00000000")
            )
            // Only shows the wave here. startWave runs later, from startProgressAnimation, once
            // everything is granted.
            waveHelper.showWave()
        }
        else
            waveView.visibility = View.GONE

        // A background file path is optional. When one is given, the image is center-cropped to
        // fill the view.
        permissionsPromptsConfig.backgroundImagePath?.let()
        {
            background.setImageDrawable(ImageHelper.loadDrawableFromFile(activity as Activity, it))
            background.adjustViewBounds = true
            background.scaleType = ImageView.ScaleType.CENTER_CROP
        }

        promptsHeader.text = permissionsPromptsConfig.headerText
        powerTitle.text = resources.getString(R.string.power_label)

        // The notification row exists only on Android 13 and newer, matching updateProgress, which
        // counts notification points only on those versions. Older versions hide the switch, its
        // click area and its explanation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            // Taps land on a separate click box rather than on the switch. A tap logs an analytics
            // event and acts only when the switch is off. It turns the switch on before any
            // permission is granted, and onResume, reached through the dialog's cancel button or
            // when the screen returns, sets it back to the real state.
            notificationSwitchClickbox.setOnClickListener()
            {
                (activity as PermissionsPromptsActivity).analyticsListener.logEvent("permission_tap_push", Bundle())
                if (!notificationSwitch.isChecked)
                {
                    notificationSwitch.setChecked(!notificationSwitch.isChecked)

                    // For 33+, notification permission requires explicit request via PermissionsHelper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                    {
                        // When the system allows a rationale, the dialog's confirm button opens
                        // app settings. Otherwise it asks for the notification permission
                        // directly. In both cases, cancelling reruns onResume to resync the
                        // switch.
                        val rationale = PermissionsHelper.shouldShowRationale(
                            Manifest.permission.POST_NOTIFICATIONS,
                            activity as PermissionsPromptsActivity
                        )
                        if (rationale)
                        {
                            if (context != null && activity != null)
                            {
                                // notificationDialogHasTitle picks between the titled and untitled
                                // dialog variants. Both take the same icon, message, button texts
                                // and switch color.
                                if (permissionsPromptsConfig.notificationDialogHasTitle)
                                    ExplanationDialog.showTitledExplanation(
                                        requireContext(),
                                        binding.root,
                                        permissionsPromptsConfig.notificationDialogIcon,
                                        permissionsPromptsConfig.notificationDialogTitle,
                                        permissionsPromptsConfig.notificationDialogMessage,
                                        permissionsPromptsConfig.notificationDialogConfirmText,
                                        permissionsPromptsConfig.notificationDialogCancelText,
                                        permissionsPromptsConfig.overrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                                        },
                                        { _, _ -> onResume() })
                                else
                                    ExplanationDialog.showExplanation(
                                        requireContext(),
                                        binding.root,
                                        permissionsPromptsConfig.notificationDialogIcon,
                                        permissionsPromptsConfig.notificationDialogMessage,
                                        permissionsPromptsConfig.notificationDialogConfirmText,
                                        permissionsPromptsConfig.notificationDialogCancelText,
                                        permissionsPromptsConfig.overrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                                        },
                                        { _, _ -> onResume() })
                            }
                        }

                        else
                        {
                            // The activity is captured into a local here, so the confirm lambda
                            // uses the reference that was checked for null rather than a later
                            // read of activity.
                            val activityRef = activity
                            if (context != null && activityRef != null)
                            {
                                if (permissionsPromptsConfig.notificationDialogHasTitle)
                                {
                                    ExplanationDialog.showTitledExplanation(
                                        requireContext(),
                                        binding.root,
                                        permissionsPromptsConfig.notificationDialogIcon,
                                        permissionsPromptsConfig.notificationDialogTitle,
                                        permissionsPromptsConfig.notificationDialogMessage,
                                        permissionsPromptsConfig.notificationDialogConfirmText,
                                        permissionsPromptsConfig.notificationDialogCancelText,
                                        permissionsPromptsConfig.overrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.requestNotificationPermission(activityRef as AppCompatActivity)
                                        },
                                        { _, _ -> onResume() })
                                } else
                                    ExplanationDialog.showExplanation(
                                        requireContext(),
                                        binding.root,
                                        permissionsPromptsConfig.notificationDialogIcon,
                                        permissionsPromptsConfig.notificationDialogMessage,
                                        permissionsPromptsConfig.notificationDialogConfirmText,
                                        permissionsPromptsConfig.notificationDialogCancelText,
                                        permissionsPromptsConfig.overrideColorConfig.switchColor,
                                        { _, _ ->
                                            PermissionsHelper.requestNotificationPermission(activityRef as AppCompatActivity)
                                        },
                                        { _, _ -> onResume() })
                            }
                        }
                    }

                    else
                    {
                        if (context != null && activity != null)
                        {
                            if (permissionsPromptsConfig.notificationDialogHasTitle)
                                ExplanationDialog.showTitledExplanation(
                                    requireContext(),
                                    binding.root,
                                    permissionsPromptsConfig.notificationDialogIcon,
                                    permissionsPromptsConfig.notificationDialogTitle,
                                    permissionsPromptsConfig.notificationDialogMessage,
                                    permissionsPromptsConfig.notificationDialogConfirmText,
                                    permissionsPromptsConfig.notificationDialogCancelText,
                                    permissionsPromptsConfig.overrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                                    },
                                    { _, _ -> onResume() })
                            else
                                ExplanationDialog.showExplanation(
                                    requireContext(),
                                    binding.root,
                                    permissionsPromptsConfig.notificationDialogIcon,
                                    permissionsPromptsConfig.notificationDialogTitle,
                                    permissionsPromptsConfig.notificationDialogConfirmText,
                                    permissionsPromptsConfig.notificationDialogCancelText,
                                    permissionsPromptsConfig.overrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                                    },
                                    { _, _ -> onResume() })
                        }
                    }
                }
            }
            // The explanation text is set only on Android 13 and newer, where the row is visible.
            notificationExplanation.setText(permissionsPromptsConfig.notificationExplanationText)

            notificationExplanation.visibility = View.VISIBLE
            notificationSwitchClickbox.visibility = View.VISIBLE
            notificationSwitch.visibility = View.VISIBLE
        }
        else
        {
            notificationExplanation.visibility = View.GONE
            notificationSwitchClickbox.visibility = View.GONE
            notificationSwitch.visibility = View.GONE
        }

// Location explanation
        locationSwitchClickbox.setOnClickListener()
        {
            (activity as PermissionsPromptsActivity).analyticsListener.logEvent("permission_screen_tap_location", Bundle())
            // A tap has two cases. With the switch off, it aims at foreground location. With the
            // switch on, which syncLocationSwitch sets once any location permission is held, it
            // aims at background location.
            if (!locationSwitch.isChecked)
            {
                // Turned on optimistically, as with notifications. syncLocationSwitch in onResume
                // undoes this if the request is denied or cancelled.
                locationSwitch.setChecked(!locationSwitch.isChecked)

                // A rationale for either fine or coarse location sends the tap down this branch.
                if (PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        activity as PermissionsPromptsActivity
                    ) ||
                    PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        activity as PermissionsPromptsActivity
                    ))
                {
                    val activityRef = activity
                    if (context != null && activityRef != null)
                    {
                        // In the rationale case, the dialog appears only while background location
                        // is missing. If background location is already held, the tap just leaves
                        // the switch on until the next resync.
                        if (!PermissionsHelper.hasBackgroundLocation(activityRef as AppCompatActivity))
                        {
                            if (permissionsPromptsConfig.locationDialogHasTitle)
                                ExplanationDialog.showTitledExplanation(
                                    requireContext(),
                                    binding.root,
                                    permissionsPromptsConfig.locationDialogIcon,
                                    permissionsPromptsConfig.locationDialogTitle,
                                    permissionsPromptsConfig.locationDialogMessage,
                                    permissionsPromptsConfig.locationDialogConfirmText,
                                    permissionsPromptsConfig.locationDialogCancelText,
                                    permissionsPromptsConfig.overrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.requestLocationPermissions(
                                            activityRef as AppCompatActivity
                                        )
                                    },
                                    { _, _ -> onResume() })
                            else
                                ExplanationDialog.showExplanation(
                                    requireContext(),
                                    binding.root,
                                    permissionsPromptsConfig.locationDialogIcon,
                                    permissionsPromptsConfig.locationDialogMessage,
                                    permissionsPromptsConfig.locationDialogConfirmText,
                                    permissionsPromptsConfig.locationDialogCancelText,
                                    permissionsPromptsConfig.overrideColorConfig.switchColor,
                                    { _, _ ->
                                        PermissionsHelper.requestLocationPermissions(
                                            activityRef as AppCompatActivity
                                        )
                                    },
                                    { _, _ -> onResume() })
                        }
                    }
                }
                else
                {
                    // Without a rationale, the dialog is shown unconditionally, and its confirm
                    // button also calls requestLocationPermissions.
                    val activityRef = activity
                    if (context != null && activityRef != null)
                    {
                        if (permissionsPromptsConfig.locationDialogHasTitle)
                            ExplanationDialog.showTitledExplanation(
                                requireContext(),
                                binding.root,
                                permissionsPromptsConfig.locationDialogIcon,
                                permissionsPromptsConfig.locationDialogTitle,
                                permissionsPromptsConfig.locationDialogMessage,
                                permissionsPromptsConfig.locationDialogConfirmText,
                                permissionsPromptsConfig.locationDialogCancelText,
                                permissionsPromptsConfig.overrideColorConfig.switchColor,
                                { _, _ ->
                                    PermissionsHelper.requestLocationPermissions(
                                        activityRef as AppCompatActivity
                                    )
                                },
                                { _, _ -> onResume() })
                        else
                            ExplanationDialog.showExplanation(
                                requireContext(),
                                binding.root,
                                permissionsPromptsConfig.locationDialogIcon,
                                permissionsPromptsConfig.locationDialogMessage,
                                permissionsPromptsConfig.locationDialogConfirmText,
                                permissionsPromptsConfig.locationDialogCancelText,
                                permissionsPromptsConfig.overrideColorConfig.switchColor,
                                { _, _ ->
                                    PermissionsHelper.requestLocationPermissions(
                                        activityRef as AppCompatActivity
                                    )
                                },
                                { _, _ -> onResume() })
                    }
                }
            }
            else
            {
                // The switch is already on, so this branch acts only when background location is
                // missing and otherwise does nothing.
                if (context != null && activity != null)
                {
                    val activityRef = activity as AppCompatActivity
                    if (!PermissionsHelper.hasBackgroundLocation(activityRef))
                    {
                        // Set before either branch, so the next location denial without a
                        // rationale in onPermissionResult skips opening app settings once.
                        backgroundRequested = true

                        val rationale = PermissionsHelper.shouldShowRationale(
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            activityRef
                        )
                        // Without a rationale, the user goes straight to app settings. With one, a
                        // titled dialog using the background texts is shown, whatever
                        // locationDialogHasTitle says.
                        if (!rationale)
                        {
                            Log.d("PERMISSION_PROMPTS", "showRationale false")
                            PermissionsHelper.openAppSettings(activityRef)
                        }
                        else
                        {
                            Log.d("PERMISSION_PROMPTS", "showRationale true")

                            ExplanationDialog.showTitledExplanation(
                                requireContext(),
                                binding.root,
                                permissionsPromptsConfig.backgroundDialogIcon,
                                permissionsPromptsConfig.backgroundDialogTitle,
                                permissionsPromptsConfig.backgroundDialogMessage,
                                permissionsPromptsConfig.backgroundDialogConfirmText,
                                permissionsPromptsConfig.backgroundDialogCancelText,
                                permissionsPromptsConfig.overrideColorConfig.switchColor,
                                { _, _ ->
                                    PermissionsHelper.requestLocationPermissions(
                                        activityRef
                                    )
                                },
                                { _, _ -> onResume() })
                        }
                    }
                }
            }
        }
        locationExplanation.setText(permissionsPromptsConfig.locationExplanationText)

        // The privacy policy link, the terms of use link and the separator between them are shown
        // or hidden together. Each link opens its URL through the host activity's showWebView.
        if (permissionsPromptsConfig.showLegalLinks)
        {
            privacyPolicy.setText(permissionsPromptsConfig.privacyPolicyText)
            privacyPolicy.setOnClickListener()
            {
                (activity as PermissionsPromptsActivity).showWebView(permissionsPromptsConfig.privacyPolicyUrl)
            }
            privacyPolicy.visibility = View.VISIBLE

            termsOfUse.setText(permissionsPromptsConfig.termsOfUseText)
            termsOfUse.setOnClickListener()
            {
                (activity as PermissionsPromptsActivity).showWebView(permissionsPromptsConfig.termsOfUseUrl)
            }
            termsOfUse.visibility = View.VISIBLE
            seperator.visibility = View.VISIBLE
        }
        else
        {
            privacyPolicy.visibility = View.GONE
            termsOfUse.visibility = View.GONE
            seperator.visibility = View.GONE
        }
    }

    private fun applyColors()
    {
        // Every color comes from overrideColorConfig. This method must run after bindViews because
        // it touches the bound views.
        val colorConfig = permissionsPromptsConfig.overrideColorConfig

        doneCorner.setTextColor(colorConfig.doneColor)

        context?.let()
        {
            // The frame drawable is tinted with frameColor and used as the power panel background.
            // Without a context, or if the drawable cannot be loaded, the panel keeps its layout
            // background.
            val frameBackground = AppCompatResources.getDrawable(it, R.drawable.frame_prompt)
            frameBackground?.let()
            {
                // The drawable is wrapped before tinting so that DrawableCompat.setTint applies on
                // all supported versions. The wrapped drawable, not the original, is what gets
                // assigned.
                DrawableCompat.wrap(it).also()
                {
                    DrawableCompat.setTint(it, colorConfig.frameColor)
                    powerLayout.background = it
                }
            }
        }

        layout.setBackgroundColor(colorConfig.backgroundColor)

        promptsHeader.setTextColor(colorConfig.titleColor)
        circularProgressIndicator.setIndicatorColor(colorConfig.powerBarColor)
        circularProgressIndicator.trackColor = colorConfig.powerTrackColor
        powerPercentage.setTextColor(colorConfig.powerPercentColor)
        powerTitle.setTextColor(colorConfig.powerLabelColor)

        notificationExplanation.setTextColor(colorConfig.switchExplanationColor)
        locationExplanation.setTextColor(colorConfig.switchExplanationColor)
    }

    /**
     * Kicks off the final success animation/wave and timed completion transition.
     */
    private fun startProgressAnimation()
    {
        // A new Timer is made on each call, so each full-score call schedules its own run of
        // doneListener.
        val timer = Timer()
        if (permissionsPromptsConfig.showWaves)
        {
            waveHelper.startWave()
            // With waves on, the white mask fades its alpha to 1 over 1000 ms while the wave runs.
            // Without waves, only the timer is started.
            val animator = ObjectAnimator.ofFloat(whiteMask, "alpha", 1f)
            animator.duration = 1000
            animator.start()
        }
        // Hands doneDelay and doneListener to the timer. createDoneListener must already have
        // assigned doneListener, or this read throws.
        timer.startTimer(permissionsPromptsConfig.doneDelay, 0, doneListener)
    }

    private fun syncLocationSwitch()
    {
        // The switch is checked whenever any location permission is held. This also clears the
        // optimistic check left by a tap that ended in denial.
        locationSwitch.setChecked(
            PermissionsHelper.hasAnyLocationPermission(
                activity as AppCompatActivity
            )
        )
    }

    /**
     * Creates the callback executed when the completion timer fires.
     */
    private fun createDoneListener()
    {
        // Uses activity?.finish(), so a timer that fires after the fragment is detached does
        // nothing.
        doneListener = {

            activity?.finish()
        }
    }


    /**
     * Syncs the UI switch to the real notification-enabled state from the system.
     */
    private fun syncNotificationSwitch()
    {
        // The switch counts as on only when all notification channels are enabled, matching the 2
        // points in updateProgress. With no context, the switch is left unchanged.
        context?.let {
            val notificationManagerCompat = NotificationManagerCompat.from(it)
            notificationSwitch.setChecked(PermissionsHelper.areAllChannelsEnabled(notificationManagerCompat))
        }
    }

    /**
     * Updates the wave view's layout parameters and the logo image, then forces a layout refresh.
     */
    private fun applyWaveLayout(horizontalBias: Float, verticalBias: Float, imageRes: Int) {
        if (waveView != null) {
            // Only the percent width changes here, and requestLayout makes the new constraint take
            // effect.
            val params = waveView.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintPercentWidth = horizontalBias

            waveView.requestLayout()

            // Update the logo image
            logoImage.setImageResource(imageRes)
        }
    }

    /**
     * Handles the result of a permission request: refreshes the progress and, depending on
     * the outcome, asks for background location or sends the user to the app settings.
     */
    fun onPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Progress is recomputed before anything else. Returning at 4 skips every dialog and the
        // trailing onResume, because updateProgress has already started the completion animation.
        Log.d("PERMISSIONS_PROMPTS", "onPermissionResult: " + PermissionsHelper.isGranted(grantResults))

        if (updateProgress() == 4) {
            return
        }

        // The 100 branch handles location results and the 200 branch handles notification results,
        // as the permissions each one checks show. Any other code goes straight to the final
        // onResume.
        when (requestCode) {
            100 -> {
                if (PermissionsHelper.isGranted(grantResults)) {
                    // Only the first entry of permissions is checked. A grant that starts with
                    // fine or coarse location leads to the background prompt, and a grant starting
                    // with anything else just reaches onResume.
                    if (permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) || permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
                    {
                        // Foreground granted — prompt for background
                        context?.let {
                            // Foreground location was just granted, so the titled background
                            // dialog follows at once. Its confirm button sets backgroundRequested
                            // and requests again, and its cancel button reruns onResume.
                            ExplanationDialog.showTitledExplanation(
                                it,
                                binding.root,
                                permissionsPromptsConfig.backgroundDialogIcon,
                                permissionsPromptsConfig.backgroundDialogTitle,
                                permissionsPromptsConfig.backgroundDialogMessage,
                                permissionsPromptsConfig.backgroundRequestConfirmText,
                                permissionsPromptsConfig.backgroundRequestCancelText,
                                permissionsPromptsConfig.overrideColorConfig.switchColor,
                                { _, _ ->
                                    backgroundRequested = true
                                    PermissionsHelper.requestLocationPermissions(
                                        activity as PermissionsPromptsActivity
                                    )
                                },
                                { _, _ -> onResume() })
                        }
                    }
                } else {
                    // Location was denied. Example trace: a first denial that still allows a
                    // rationale sets locationDenied and reruns onResume. A later denial without a
                    // rationale clears the flag and returns. The denial after that, with
                    // backgroundRequested false, opens app settings.
                    val rationale = PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        activity as PermissionsPromptsActivity
                    ) || PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        activity as PermissionsPromptsActivity
                    )
                    if (rationale) {
                        Log.d("PERMISSIONS_PROMPTS", "User denied location permission.")
                        locationDenied = true
                    } else {
                        // A denial was just recorded; skip this result once.
                        if (locationDenied) {
                            locationDenied = false
                            return
                        }
                        // After a background-location request, skip opening the settings once.
                        activity?.let {
                            // A pending background request absorbs one denial: the flag is cleared
                            // and no settings screen opens, and the result then continues to
                            // onResume.
                            if (backgroundRequested) {
                                backgroundRequested = false
                            } else {
                                PermissionsHelper.openAppSettings(it as PermissionsPromptsActivity)
                            }
                        }
                    }
                }
            }
            200 -> {
                val rationale =
                    PermissionsHelper.shouldShowRationale(
                        Manifest.permission.POST_NOTIFICATIONS,
                        activity as PermissionsPromptsActivity
                    )
                // When a rationale is allowed, only the flag is set and the result continues to
                // onResume.
                if (rationale) {
                    notificationPending = true
                } else {
                    // Skip this result once after a result that allowed showing a rationale.
                    if (notificationPending) {
                        notificationPending = false
                        return
                    }
                    // With no pending flag, a refusal that no longer allows a rationale opens app
                    // settings. A grant just continues to onResume.
                    if (!PermissionsHelper.isGranted(grantResults)) {
                        PermissionsHelper.openAppSettings(activity as PermissionsPromptsActivity)
                    }
                }
            }
        }
        // Rerunning onResume resyncs both switches, recomputes the score a second time and shows
        // the wave again. The early returns above skip this step.
        this@PermissionsPromptsProgressFragment.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops the wave while the fragment is paused, and onResume shows it again.
        waveHelper.stopWave()
    }

    /**
     * This also runs when the user returns from app settings or a system permission dialog, so any
     * change made there reaches the switches and the score.
     */
    override fun onResume() {
        super.onResume()

        syncNotificationSwitch()
        syncLocationSwitch()
        updateProgress()
        waveHelper.showWave()
    }
}
