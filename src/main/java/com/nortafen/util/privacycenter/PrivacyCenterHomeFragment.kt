/*
 * Shows the privacy center's home screen: a list of resource links, three permission switches for
 * location, notifications and camera, and an optional delete-account row, all labelled from a
 * PrivacyCenterConfig. newInstance packs the config, the resources and the account flag into the
 * fragment arguments, and onAttach unpacks them into fields. onCreate builds the resource adapter,
 * and onCreateView binds the views and applies the configured strings. On every onResume,
 * refreshPermissionSwitches reads the real permission state into the switches and installs
 * listeners that open a dialog through PrivacyCenterActivity and log the choice through its
 * analyticsListener. The host must be PrivacyCenterActivity, because every click path casts the
 * activity to that type.
 */
package com.nortafen.util.privacycenter

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortafen.util.AnalyticsLogger
import com.nortafen.util.databinding.FragmentPrivacyCenterHomeBinding
import com.nortafen.util.permissions.PermissionsHelper

/**
 * Home fragment shown when privacy center is launched.
 * Contains a view with configurable privacy resources and
 * permissions switches (with configurable strings) which are refreshed
 * on any resume.
 *
 * @property privacyResources list of [PrivacyResource]
 * @property showAccount Bool whether the fragment should render the account
 *                       delete form or not
 * @property privacyCenterConfig [PrivacyCenterConfig] specifying strings
 *                               and current theme
 */
class PrivacyCenterHomeFragment : Fragment() {

    /**
     * Assigned in onCreateView from an inflation that is not attached to the container. Every view
     * field below is read from this binding there, so none of them may be touched before the first
     * onCreateView.
     */
    lateinit var fragmentPrivacyCenterHomeBinding: FragmentPrivacyCenterHomeBinding

    /**
     * Receives privacyResourcesAdapter each time the view is created, with a layout manager that
     * never scrolls vertically.
     */
    lateinit var privacyResourcesRecyclerView: RecyclerView

    /**
     * Filled in onAttach from the "privacyCenterConfig" argument and read in onCreateView for
     * every title and for the update text. If that argument is missing, the property stays
     * uninitialized and the first read in onCreateView throws.
     */
    lateinit var privacyCenterConfig: PrivacyCenterConfig

    /**
     * Filled in onAttach from the "privacyResources" argument. It becomes an empty array when any
     * element fails the cast. It stays uninitialized when the argument is absent, and then
     * onCreate throws while building the adapter.
     */
    lateinit var privacyResources: Array<PrivacyResource>

    /**
     * Built once in onCreate, so it outlives any one view and is reattached to the new
     * RecyclerView whenever onCreateView runs again.
     */
    internal lateinit var privacyResourcesAdapter: PrivacyResourcesAdapter

    // Permissions
    lateinit var permissionsTitle: TextView

    /**
     * The title labels get text only in onCreateView; permission state is shown by the switches
     * and the update labels, never by these titles.
     */
    lateinit var locationTitle: TextView

    lateinit var notificationTitle: TextView

    lateinit var cameraTitle: TextView

    /**
     * Checked when either coarse or fine location is granted. refreshPermissionSwitches detaches
     * its listener before setting that state and reattaches it afterwards.
     */
    lateinit var locationSwitch: SwitchCompat

    /**
     * Checked only when PermissionsHelper.areAllChannelsEnabled returns true for the
     * NotificationManagerCompat built from the activity.
     */
    lateinit var notificationSwitch: SwitchCompat

    /**
     * Checked only when the camera permission is granted, as reported by
     * PermissionsHelper.isPermissionGranted.
     */
    lateinit var cameraSwitch: SwitchCompat

    // Permission settings updates
    lateinit var locationUpdate: TextView
    /**
     * All three update labels show the same updateSettingsText. Each is visible exactly when its
     * switch is off: after a refresh, and also the moment the user turns a switch off, before any
     * dialog answer.
     */
    lateinit var notificationUpdate: TextView
    lateinit var cameraUpdate: TextView

    // Resources
    lateinit var resourcesTitle: TextView

    // Delete account section
    lateinit var deleteLayout: ConstraintLayout
    /**
     * Shows privacyCenterConfig.deleteTitle. The click listener sits on the parent deleteLayout,
     * and refreshPermissionSwitches shows or hides that layout.
     */
    lateinit var deleteTitle: TextView

    /**
     * Comes from the "showAccount" argument and defaults to false. It is applied to deleteLayout
     * on each refresh, not in onCreateView.
     */
    private var showAccount = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments exist only when the fragment was built by newInstance or given a bundle with
        // the same keys. With no arguments nothing is assigned, and the lateinit properties stay
        // unset.
        arguments?.let {
            // Assigned only when the parcelable is present and non-null; otherwise the property
            // keeps whatever value it already had, or none.
            it.getParcelable<PrivacyCenterConfig>("privacyCenterConfig")?.let { pcc ->
                privacyCenterConfig = pcc
            }
            // getParcelableArray returns an Array<Parcelable>, so each element must be cast back
            // to PrivacyResource before the adapter can use it.
            it.getParcelableArray("privacyResources")?.let { pr ->
                privacyResources = try {
                    // One element of another type makes the cast throw, and the catch replaces the
                    // whole list with an empty array. For example, three parcelables where only
                    // the second is not a PrivacyResource give zero rows, not two.
                    pr.map { x ->
                        x as PrivacyResource
                    }.toTypedArray()
                }
                catch (exception: Exception) {
                    Log.e("PRIVACY_CENTER", "Parcelable exception: " + exception.localizedMessage)
                    // An empty array gives the adapter no rows, so the resources section shows
                    // only its title.
                    arrayOf()
                }
            }
            // getBoolean returns false when the key is missing, so the delete row stays hidden
            // unless the caller asked for it.
            showAccount = it.getBoolean("showAccount")
        }
    }

    /**
     * Create the resources adapter, logging each resource click
     * before the resource is opened.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // onAttach has already filled privacyResources by this point. The lambda passed below is
        // the adapter's click callback and receives the clicked PrivacyResource.
        super.onCreate(savedInstanceState)
        privacyResourcesAdapter = PrivacyResourcesAdapter(privacyResources) { r ->
            val privacyCenterEventName = AnalyticsLogger.resourceClickEvent
            // A new bundle is made on each click, so parameters from one click never carry over
            // into the next event.
            val itemClickBundle = Bundle()
            // The match is on the exact, case-sensitive displayed title. A title not listed here
            // adds no resource parameter, and the event is still logged with an empty bundle.
            when (r.title) {
                "Terms of Service" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.termsResource
                    )
                }
                "Privacy Policy" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.privacyPolicyResource
                    )
                }
                "Support" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.supportResource
                    )
                }
                "About" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.aboutResource
                    )
                }
                "Third-Party Software" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.thirdPartySoftwareResource
                    )
                }
                "Terms of Use" -> {
                    // "Terms of Use" logs the same termsResource value as "Terms of Service", and
                    // "About Us" below logs the same aboutResource as "About", so analytics cannot
                    // tell either pair apart.
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.termsResource
                    )
                }
                "About Us" -> {
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.aboutResource
                    )
                }
                "Contact Us" -> {
                    // Only this title logs contactUsResource; "Support" logs the separate
                    // supportResource value.
                    itemClickBundle.putString(
                        AnalyticsLogger.resourceParam,
                        AnalyticsLogger.contactUsResource
                    )
                }
            }
            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                privacyCenterEventName,
                itemClickBundle
            )
            // The click event is logged before the resource is handed to the activity.
            openResourceUrl(r)
        }
    }

    /**
     * Bind the resources list and the permissions switches
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        Log.d("PRIVACY_CENTER", "Fragment: onCreateView")

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        fragmentPrivacyCenterHomeBinding = FragmentPrivacyCenterHomeBinding.inflate(inflater, container, false)
        val root = fragmentPrivacyCenterHomeBinding.root
        privacyResourcesRecyclerView = fragmentPrivacyCenterHomeBinding.privacyResourcesRecyclerView
        // This reuses the adapter created in onCreate rather than building a new one for each
        // view.
        privacyResourcesRecyclerView.adapter = privacyResourcesAdapter
        // This anonymous LinearLayoutManager returns false from canScrollVertically, so the
        // RecyclerView never scrolls vertically on its own; rows are still laid out top to bottom.
        privacyResourcesRecyclerView.layoutManager =
            object : LinearLayoutManager(context) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        // Permissions
        permissionsTitle = fragmentPrivacyCenterHomeBinding.privacyCenterPermissionsTitle
        // Every view reference is read again from the new binding on each onCreateView, so the
        // fields point at the current view hierarchy and not a destroyed one.
        locationTitle = fragmentPrivacyCenterHomeBinding.privacyCenterLocationTitle
        locationUpdate = fragmentPrivacyCenterHomeBinding.locationUpdate
        locationSwitch = fragmentPrivacyCenterHomeBinding.locationSwitch
        notificationTitle = fragmentPrivacyCenterHomeBinding.privacyCenterPushTitle
        notificationUpdate = fragmentPrivacyCenterHomeBinding.notificationUpdate
        notificationSwitch = fragmentPrivacyCenterHomeBinding.notificationSwitch
        cameraTitle = fragmentPrivacyCenterHomeBinding.privacyCenterCameraTitle
        cameraUpdate = fragmentPrivacyCenterHomeBinding.cameraUpdate
        cameraSwitch = fragmentPrivacyCenterHomeBinding.cameraSwitch
        // Delete Account
        deleteLayout = fragmentPrivacyCenterHomeBinding.deleteLayout
        deleteTitle = fragmentPrivacyCenterHomeBinding.deleteTitle
        // App Resources
        resourcesTitle = fragmentPrivacyCenterHomeBinding.privacyCenterResourcesTitle
        // Apply parcel settings
        permissionsTitle.text = privacyCenterConfig.permissionsTitle
        // Location
        locationTitle.text = privacyCenterConfig.locationTitle
        // Each of the three update labels gets the same updateSettingsText; only their visibility
        // differs, and refreshPermissionSwitches sets it.
        locationUpdate.text = privacyCenterConfig.updateSettingsText
        // Notification
        notificationTitle.text = privacyCenterConfig.notificationTitle
        notificationUpdate.text = privacyCenterConfig.updateSettingsText
        // Camera
        cameraTitle.text = privacyCenterConfig.cameraTitle
        cameraUpdate.text = privacyCenterConfig.updateSettingsText
        // App Resources
        resourcesTitle.text = privacyCenterConfig.resourcesTitle
        // Delete account link
        deleteLayout.setOnClickListener { (activity as PrivacyCenterActivity).showDeleteConfirm() }
        // The whole deleteLayout is clickable, not only this title, and a click calls
        // showDeleteConfirm on the host activity. Whether the row is visible at all is decided
        // later, in refreshPermissionSwitches.
        deleteTitle.text = privacyCenterConfig.deleteTitle

        // Switch states and listeners are not set here. onResume sets them through
        // refreshPermissionSwitches, which runs after this view exists.
        return root
    }

    /**
     * Show the clicked resource in the activity.
     */
    private fun openResourceUrl(privacyResource: PrivacyResource) {
        // Logs the URL at debug level, then hands the whole resource, not just its URL, to
        // PrivacyCenterActivity.showWebView.
        Log.d("PRIVACY_CENTER", "Url: " + privacyResource.url)
        (activity as PrivacyCenterActivity).showWebView(privacyResource)
    }

    /**
     * Set listeners on permissions from the view.
     * Open settings or display a modal based on the users' immediate choice.
     */
    private fun refreshPermissionSwitches() {
        // eventName and permissionLogBundle are shared by every dialog callback created in this
        // call. Each callback sets the event name and both bundle keys just before logging, which
        // overwrites anything an earlier callback left and makes eventName!! non-null at that
        // point. A new pair is created on each refresh.
        var eventName: String? = null
        val permissionLogBundle = Bundle()
        // Listeners are removed first so the programmatic isChecked assignments below do not fire
        // them and open a dialog. They are reinstalled at the end of this method.
        locationSwitch.setOnCheckedChangeListener(null)
        notificationSwitch.setOnCheckedChangeListener(null)
        cameraSwitch.setOnCheckedChangeListener(null)

        // Delete section
        if (showAccount) {
            // The delete row is shown only when showAccount was true in the arguments, and it is
            // re-applied on every refresh.
            deleteLayout.visibility = View.VISIBLE
        } else {
            deleteLayout.visibility = View.GONE
        }
        // Get location permission state and set appropriate switch state
        activity?.apply {
            // activity?.apply skips this read while the fragment is detached, and inside it `this`
            // is the activity. Location counts as granted when either coarse or fine is granted;
            // for example, coarse alone still checks the switch and hides the update label.
            if (PermissionsHelper.isPermissionGranted(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    this
                ) || PermissionsHelper.isPermissionGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    this
                )
            ) {
                locationSwitch.isChecked = true
                locationUpdate.visibility = View.GONE
            } else {
                locationSwitch.isChecked = false
                locationUpdate.visibility = View.VISIBLE
            }
        }

        // Get notification permission state and set appropriate switch state
        activity?.apply {
            // The notification manager is built from the activity's baseContext.
            val notificationManager = NotificationManagerCompat.from(baseContext)
            // The switch is on only when areAllChannelsEnabled returns true; otherwise it is off
            // and the update label shows.
            if (PermissionsHelper.areAllChannelsEnabled(notificationManager)) {
                notificationSwitch.isChecked = true
                notificationUpdate.visibility = View.GONE
            } else {
                notificationSwitch.isChecked = false
                notificationUpdate.visibility = View.VISIBLE
            }
        }

        // Get camera permission state and set appropriate switch state
        activity?.apply {
            // Only CAMERA is checked. Granted means switch on with the label hidden; anything else
            // means switch off with the label shown.
            if (PermissionsHelper.isPermissionGranted(Manifest.permission.CAMERA, this)) {
                cameraSwitch.isChecked = true
                cameraUpdate.visibility = View.GONE
            } else {
                cameraSwitch.isChecked = false
                cameraUpdate.visibility = View.VISIBLE
            }
        }

        // Show a dialog on every toggle
        locationSwitch.setOnCheckedChangeListener { _: CompoundButton, b: Boolean ->
            if (b) { // Proceed with permissions request process
                // b is the new checked state. Turning the switch on hides the label at once,
                // before the dialog is answered. A decline later calls refreshPermissionSwitches,
                // which puts both the switch and the label back to match the real permission.
                locationUpdate.visibility = View.GONE
                // Handle initial request or `Never ask again` case
                if (!PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        activity as PrivacyCenterActivity
                    ) &&
                    !PermissionsHelper.shouldShowRationale(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        activity as PrivacyCenterActivity
                    )
                ) {
                    (activity as PrivacyCenterActivity).showModal(200,
                        false,
                        null,
                        { dialog: DialogInterface?, _: Int ->
                            // Request location permission
                            eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                            // This branch runs when shouldShowRationale is false for both fine and
                            // coarse location. It shows modal code 200 and logs
                            // firstRequestAction. If either permission returns true, the else
                            // branch uses code 201 and logs repeatRequestAction. Both branches
                            // request location permissions on accept.
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.locationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            // The dialog is dismissed before the request, and the switch stays on.
                            // The result reaches the switch through the next onResume refresh, not
                            // through this callback.
                            dialog?.dismiss()
                            (activity?.apply {
                                PermissionsHelper.requestLocationPermissions(this as AppCompatActivity)
                            })
                        },
                        { dialog: DialogInterface?, _: Int ->
                            // Don't request permission
                            eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.locationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.cancel()
                            // The refresh detaches listeners before resetting, so turning the
                            // switch back off here does not re-enter this listener and open
                            // another dialog.
                            refreshPermissionSwitches()
                        })
                } // Re-ask for permission
                else {
                    (activity as PrivacyCenterActivity).showModal(
                        201,
                        false,
                        null,
                        { dialog: DialogInterface?, _: Int ->
                            // Request location permission
                            eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                            // Accept works the same as in the first-request branch; only the modal
                            // code, 201, and the logged action, repeatRequestAction, differ.
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.locationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.repeatRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.dismiss()
                            (activity?.apply {
                                PermissionsHelper.requestLocationPermissions(this as AppCompatActivity)
                            })
                        },
                        { dialog: DialogInterface?, _: Int ->
                            // Don't request permission
                            eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.locationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.repeatRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.cancel()
                            // Declining the repeat prompt returns the switch to the real location
                            // state, which is off unless coarse or fine was granted in the
                            // meantime.
                            refreshPermissionSwitches()
                        })
                }
            } else { // Send to settings to disable permission(s)
                // Turning the switch off shows the update label at once and opens modal code 202.
                // All its logging uses revokeAction.
                locationUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).showModal(202,
                    false,
                    null,
                    { dialog: DialogInterface?, _: Int ->
                        eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.locationPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.dismiss()
                        (activity?.apply {
                            // Accepting opens the app settings through
                            // PermissionsHelper.openAppSettings, and nothing is revoked in this
                            // code. The switch shows the outcome on the next onResume.
                            PermissionsHelper.openAppSettings(this as AppCompatActivity)
                        })
                    },
                    { dialog: DialogInterface?, _: Int ->
                        // Don't request permission
                        eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.locationPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.cancel()
                        // Declining refreshes, so the switch turns back on and the label hides
                        // while coarse or fine location is still granted.
                        refreshPermissionSwitches()
                    })
            }
        }

        notificationSwitch.setOnCheckedChangeListener { _: CompoundButton, b: Boolean ->
            if (b) {
                // Turning notifications on hides the label at once; the decline paths below
                // refresh to restore the real state.
                notificationUpdate.visibility = View.GONE
                // Use rationale to check for initial request vs. denial
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // The runtime POST_NOTIFICATIONS permission exists only from Android 13
                    // (TIRAMISU), so the rationale is checked only there. When a rationale is due,
                    // modal code 101 is shown with repeatRequestAction, and accepting opens the
                    // settings instead of asking again.
                    if (PermissionsHelper.shouldShowRationale(
                            Manifest.permission.POST_NOTIFICATIONS,
                            activity as PrivacyCenterActivity
                        )
                    ) // Re-ask
                    {
                        (activity as PrivacyCenterActivity).showModal(101,
                            false,
                            null,
                            { dialog: DialogInterface?, _: Int ->
                                // Open settings to enable notifications
                                eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionTypeParam,
                                    AnalyticsLogger.notificationPermissionType
                                )
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionActionParam,
                                    AnalyticsLogger.repeatRequestAction
                                )
                                (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                    eventName!!,
                                    permissionLogBundle
                                )
                                // The settings screen is used here instead of a second runtime
                                // request; the switch follows the next onResume.
                                dialog?.dismiss()
                                (activity?.apply { PermissionsHelper.openAppSettings(this as AppCompatActivity) })
                            },
                            { dialog: DialogInterface?, _: Int ->
                                // Don't request permission
                                eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionTypeParam,
                                    AnalyticsLogger.notificationPermissionType
                                )
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionActionParam,
                                    AnalyticsLogger.repeatRequestAction
                                )
                                (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                    eventName!!,
                                    permissionLogBundle
                                )
                                dialog?.cancel()
                                // Declining refreshes, which sets the switch back from
                                // areAllChannelsEnabled without reopening this dialog.
                                refreshPermissionSwitches()
                            })
                    } else { // Ask user first to find out if it's their first request or
                        // `Never ask again`
                        (activity as PrivacyCenterActivity).showModal(100,
                            false,
                            null,
                            { dialog: DialogInterface?, _: Int ->
                                // Request notification permission
                                eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                                // Android 13 or later with no rationale due is logged as
                                // firstRequestAction under modal code 100.
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionTypeParam,
                                    AnalyticsLogger.notificationPermissionType
                                )
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionActionParam,
                                    AnalyticsLogger.firstRequestAction
                                )
                                (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                    eventName!!,
                                    permissionLogBundle
                                )
                                dialog?.dismiss()
                                (activity?.apply {
                                    // Accepting asks for POST_NOTIFICATIONS through
                                    // requestNotificationPermission. The outcome reaches the
                                    // switch on the next refresh.
                                    PermissionsHelper.requestNotificationPermission(
                                        this as AppCompatActivity
                                    )
                                })
                            },
                            { dialog: DialogInterface?, _: Int ->
                                // Don't request permission
                                eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionTypeParam,
                                    AnalyticsLogger.notificationPermissionType
                                )
                                permissionLogBundle.putString(
                                    AnalyticsLogger.permissionActionParam,
                                    AnalyticsLogger.firstRequestAction
                                )
                                (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                    eventName!!,
                                    permissionLogBundle
                                )
                                dialog?.cancel()
                                // A declined first prompt refreshes the switch back from the real
                                // channel state.
                                refreshPermissionSwitches()
                            })
                    }
                } // Before Android 13, send the user to settings after the prompt dialog
                else {
                    (activity as PrivacyCenterActivity).showModal(100,
                        false,
                        null,
                        { dialog: DialogInterface?, _: Int ->
                            // Open settings to enable notifications
                            eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                            // Before Android 13 there is no runtime notification permission to
                            // request, so the same modal code 100 leads to the app settings on
                            // accept. It is still logged as firstRequestAction.
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.notificationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.dismiss()
                            (activity?.apply { PermissionsHelper.openAppSettings(this as AppCompatActivity) })
                        },
                        { dialog: DialogInterface?, _: Int ->
                            // Don't request permission
                            eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.notificationPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.cancel()
                            // Declining below Android 13 also refreshes, which restores the off
                            // state while channels remain disabled.
                            refreshPermissionSwitches()
                        })
                }
            } else { // Prompt dialog to disable
                // Turning notifications off shows the label and opens modal code 102, logged as
                // revokeAction. Accepting opens the settings, and declining refreshes, which turns
                // the switch back on while every channel is still enabled.
                notificationUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).showModal(102,
                    false,
                    null,
                    { dialog: DialogInterface?, _: Int ->
                        // Open settings to disable notification(s)
                        eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.notificationPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.dismiss()
                        (activity?.apply {
                            // Disabling notifications is left to the settings screen; this code
                            // only opens it.
                            PermissionsHelper.openAppSettings(this as AppCompatActivity)
                        })
                    },
                    { dialog: DialogInterface?, _: Int ->
                        // Do nothing = keep enabled
                        eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.notificationPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.cancel()
                        // Declining refreshes, so the switch stays on as long as
                        // areAllChannelsEnabled still returns true.
                        refreshPermissionSwitches()
                    })
            }
        }

        cameraSwitch.setOnCheckedChangeListener { _: CompoundButton, b: Boolean ->
            if (b) {
                // Turning the camera switch on hides the label at once. When a rationale is due,
                // modal code 301 is shown, logged as repeatRequestAction, and accepting opens the
                // settings. Otherwise modal code 300 is shown, logged as firstRequestAction, and
                // accepting requests CAMERA directly.
                cameraUpdate.visibility = View.GONE
                // From denied, show the system settings
                if (PermissionsHelper.shouldShowRationale(
                        Manifest.permission.CAMERA,
                        activity as PrivacyCenterActivity
                    )
                ) {
                    (activity as PrivacyCenterActivity).showModal(301,
                        false,
                        null,
                        { dialog: DialogInterface?, _: Int ->
                            // Open settings to enable the camera
                            eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.cameraPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.repeatRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.dismiss()
                            Log.d("PRIVACY_CENTER", "Open Settings.")
                            (activity?.apply {
                                PermissionsHelper.openAppSettings(this as AppCompatActivity)
                            })
                        },
                        { dialog: DialogInterface?, _: Int ->
                            // Don't request permission
                            eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.cameraPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.repeatRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.cancel()
                            // Declining refreshes the switch from the real camera permission
                            // without reopening a dialog.
                            refreshPermissionSwitches()
                        })
                } else {
                    (activity as PrivacyCenterActivity).showModal(300,
                        false,
                        null,
                        { dialog: DialogInterface?, _: Int ->
                            // Request camera permission
                            eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.cameraPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.dismiss()
                            // Only this branch asks for the permission in-app; the rationale
                            // branch above sends the user to the settings instead.
                            Log.d("PRIVACY_CENTER", "Request camera permission.")
                            (activity?.apply { PermissionsHelper.requestCameraPermission(this as AppCompatActivity) })
                        },
                        { dialog: DialogInterface?, _: Int ->
                            // Don't request permission
                            eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionTypeParam,
                                AnalyticsLogger.cameraPermissionType
                            )
                            permissionLogBundle.putString(
                                AnalyticsLogger.permissionActionParam,
                                AnalyticsLogger.firstRequestAction
                            )
                            (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                                eventName!!,
                                permissionLogBundle
                            )
                            dialog?.cancel()
                            // A declined first prompt leaves the camera ungranted, so the refresh
                            // turns the switch back off and shows the label.
                            refreshPermissionSwitches()
                        })
                }
            } else {
                // Turning the camera switch off shows the label and opens modal code 302, logged
                // as revokeAction. Accepting opens the settings, and declining refreshes, which
                // turns the switch back on while CAMERA is still granted.
                cameraUpdate.visibility = View.VISIBLE
                (activity as PrivacyCenterActivity).showModal(302,
                    false,
                    null,
                    { dialog: DialogInterface?, _: Int ->
                        // Open settings to disable the camera
                        eventName = AnalyticsLogger.permissionDialogAcceptedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.cameraPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.dismiss()
                        (activity?.apply {
                            PermissionsHelper.openAppSettings(this as AppCompatActivity)
                        })
                    },
                    { dialog: DialogInterface?, _: Int ->
                        // Do nothing = keep enabled
                        eventName = AnalyticsLogger.permissionDialogDeclinedEvent
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionTypeParam,
                            AnalyticsLogger.cameraPermissionType
                        )
                        permissionLogBundle.putString(
                            AnalyticsLogger.permissionActionParam,
                            AnalyticsLogger.revokeAction
                        )
                        (activity as PrivacyCenterActivity).analyticsListener.logEvent(
                            eventName!!,
                            permissionLogBundle
                        )
                        dialog?.cancel()
                        // The refresh runs with listeners detached, so restoring the checked state
                        // does not trigger the revoke dialog again.
                        refreshPermissionSwitches()
                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d("PRIVACY_CENTER", "showAccount: $showAccount")
        // This runs on every resume, including the first one after onCreateView and each return
        // from the settings. That way the switches, labels and delete row follow changes made
        // outside this screen.
        refreshPermissionSwitches()
    }

    companion object {
        /**
         * Create the fragment with the privacy configuration, the
         * resources and the account flag passed as arguments.
         */
        fun newInstance(privacyCenterConfig: PrivacyCenterConfig,
                                      privacyResources: Array<PrivacyResource>,
                                      showAccount: Boolean): PrivacyCenterHomeFragment {
            // Values go through the arguments bundle, not a constructor, because the platform can
            // recreate a fragment with its no-argument constructor and keeps its arguments.
            // onAttach then reads them again.
            val fragment = PrivacyCenterHomeFragment()
            val args = Bundle()
            // These keys must match the ones read in onAttach exactly; a mismatch leaves the
            // matching lateinit property uninitialized.
            args.putParcelable("privacyCenterConfig", privacyCenterConfig)
            // The array is stored as Parcelables, and onAttach casts each element back to
            // PrivacyResource.
            args.putParcelableArray("privacyResources", privacyResources)
            args.putBoolean("showAccount", showAccount)
            fragment.arguments = args
            return fragment
        }
    }
}
