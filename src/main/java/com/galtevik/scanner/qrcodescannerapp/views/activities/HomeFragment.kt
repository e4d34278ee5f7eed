/*
 * Hosts the home screen: a ViewPager2 whose swiping is turned off, so pages change only from the
 * bottom navigation, the floating scan button and HomeActivity's back signal through onDone. A
 * back press on the scanner page goes to handleBackPress, which reads the RateUsCheck preference
 * from the MySubPref store and then shows the full-screen rate dialog, a native-ad exit sheet or a
 * two-press exit. The rate dialog and the exit sheet pause the ScanFragment while they cover it
 * and resume it when they close, and skipPermissionCheck is set while the sheet is involved. The
 * remove_ads preference and the view model's ad LiveData decide whether the banner holder, the
 * exit ad holder and the premium view are shown. prefs is assigned in onViewCreated, so any path
 * that reads it needs the view to have been created first.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.facebook.ads.NativeAd
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.callback.OnDoneListener
import com.galtevik.scanner.qrcodescannerapp.adapters.MainPagerAdapter
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFragment
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.customViews.floatingScanButton.FloatingTextButton
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import timber.log.Timber

/**
 * Home screen: a five-page pager (scanner on page 0) driven only by the bottom navigation and the
 * scan button. Registered with HomeActivity as its done listener in onCreateView.
 */
class HomeFragment : Fragment(),
    BottomNavigationView.OnNavigationItemSelectedListener, View.OnClickListener, OnDoneListener {

    /**
     * Built in setupViewPager; handleBackPress and showRateDialog use it to get the fragment at
     * the pager's current position.
     */
    private lateinit var pageAdapter: MainPagerAdapter
    /**
     * Set true by the scan button handler after it switches the pager back to page 0.
     */
    private var scanStarted = false

    /**
     * Assigned only when the current page is 0 and its fragment is cast to ScanFragment. Until
     * then it is null and every ?. call on it does nothing.
     */
    private var scanFragment: ScanFragment? = null

    /**
     * Cached copy of the RateUsCheck preference. It is read again from prefs in onViewCreated and
     * on each handleBackPress, and it is set false together with the preference when the user
     * submits, sends feedback or settles a rating.
     */
    private var rateUsCheck: Boolean = true
    /**
     * The MySubPref store, opened in onViewCreated. Because it is lateinit, reading it before then
     * throws.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Stays true for two seconds after a first back press; a second press inside that window
     * finishes the activity.
     */
    private var backPressedOnce = false
    /**
     * Scoped to the activity, so every fragment of HomeActivity that asks for it gets the same
     * QrCodeViewModel instance.
     */
    val viewModel by lazy {
        getSharedViewModel(null, QrCodeViewModel::class, null)
    }

    /**
     * Expands the exit sheet over the scanner and wires its close and confirm views. The scanner
     * is paused while the sheet is expanded and resumed when it collapses. If the behaviour
     * already reports expanded when the final block runs, that block collapses the sheet and
     * finishes the activity. The context passed in must be an Activity, because it is cast to read
     * isFinishing.
     */
    private fun showBottomSheet(context: Context) {
        Timber.d("stateChangedCalled")

        // Looked up on every call, so the sheet's state is read fresh each time rather than held
        // in a field.
        val bottomSheetBehavior =
            BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.bottomsheeet))
        // Only a collapsed or hidden sheet is opened here. An expanded one is left to the finish
        // step at the end of the method.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) {
            try {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Marks the scanner as covered. The collapse callback and the close view clear the
                // same flag again.
                scanFragment?.skipPermissionCheck = true
            } catch (ex: Exception) {

            }

        }

        // Ties the scanner's pause and resume to the sheet's settled state, and the sheet's
        // background to its slide offset.
        bottomSheetBehavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {

                // Only a fully open sheet (offset 1) gets the overlay colour. A closed sheet and
                // any partly dragged offset both get a transparent background, so the overlay
                // appears only when the sheet is fully open.
                if (slideOffset == 0f) {
                    bottomSheet.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                } else if (slideOffset == 1f) {
                    bottomSheet.setBackgroundColor(context.getResources().getColor(R.color.exit_bottom_sheet_bg_overlay));

                } else {
                    bottomSheet.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

                }

            }

            // Each branch checks isFinishing, so the scanner is not resumed or paused on an
            // activity that is already closing.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    Timber.d("stateChangedSTATE_COLLAPSED")
                    activity?.apply {
                        if (!isFinishing) {
                            scanFragment?.skipPermissionCheck = false
                            scanFragment?.onResume()
                        }
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Timber.d("stateChangedSTATE_EXPANDED")
                    activity?.apply {
                        if (!isFinishing) {
                            scanFragment?.skipPermissionCheck = true
                            scanFragment?.onPause()
                        }
                    }
                }
            }
        })

        // Both lookups are nullable. If either view is missing from the layout, its click handler
        // is simply not set.
        val dialogView = view?.findViewById<ViewGroup>(R.id.dialog_view)
        val vClose = view?.findViewById<View>(R.id.v_close)


        // A tap on the close view does what the collapse callback does: it clears the flag and
        // resumes the scanner directly as well.
        vClose?.setOnClickListener {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {

                (bottomSheetBehavior.state) =
                    BottomSheetBehavior.STATE_COLLAPSED
                scanFragment?.skipPermissionCheck = false
                scanFragment?.onResume()
            }
        }
        // Tapping the dialog view clears the BarcodeTypes helper flag and finishes the activity,
        // the same steps the rate dialog's exit button takes.
        dialogView?.setOnClickListener {
            if (!(context as Activity).isFinishing) {
                BarcodeTypes.helper.setFlag(false)
                activity?.apply {
                    BarcodeTypes.helper.setFlag(false)
                    finish()
                }
            }
        }

        // Runs after the listeners are attached. If the behaviour already reports STATE_EXPANDED
        // at this point, the sheet is collapsed, the helper flag is cleared and the activity
        // finishes.
        if (!(context as Activity).isFinishing) {
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {

                (bottomSheetBehavior.state) =
                    BottomSheetBehavior.STATE_COLLAPSED
                BarcodeTypes.helper.setFlag(false)
                activity?.finish()
            }
        }
    }

    /**
     * Pages change only under program control because user swipes are disabled. This class uses
     * pages 0 to 4, and an offscreen limit of 5 keeps all of them created.
     */
    private fun setupViewPager() {
        pageAdapter = MainPagerAdapter(childFragmentManager, lifecycle)
        requireView().findViewById<ViewPager2>(R.id.mMainViewPager).setOnClickListener { }
        requireView().findViewById<ViewPager2>(R.id.mMainViewPager).adapter = pageAdapter
        // Runs once the adapter is attached to the pager and before any getFragment lookup by
        // position.
        pageAdapter.initFragments()
        requireView().findViewById<ViewPager2>(R.id.mMainViewPager).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.mMainViewPager).offscreenPageLimit = 5
    }

    /**
     * Typed as Any so it can hold either a NativeAd or a UnifiedNativeAd, and handleBackPress
     * branches on that type. While it is null, back presses go straight to the two-press exit.
     */
    private var nativeAd: Any? = null
    /**
     * Gate for the UnifiedNativeAd branch of handleBackPress. While it is false, that branch falls
     * back to the two-press exit.
     */
    private var admobAdLoaded: Boolean = false

    /**
     * Set from the banner callback. onNavigationItemSelected shows the banner holder again only
     * when this is true and ads have not been removed.
     */
    private var nativeAdShown: Boolean = false

    /**
     * Chooses the exit path for a back press on the scanner page. A true RateUsCheck (the default
     * when it is unset) shows the rate dialog. Otherwise a loaded native ad of either type opens
     * the exit sheet, and anything else goes to handleDoubleBackExit. Example: with RateUsCheck
     * false and nativeAd null, the first press shows the tap-again toast and a second press within
     * two seconds finishes the activity.
     */
    private fun handleBackPress() {
        rateUsCheck = prefs.getBoolean("RateUsCheck", true)
        if (rateUsCheck) {
            showRateDialog()
        } else {

            if (nativeAd == null) {
                handleDoubleBackExit()
                return
            }

            var currentPosition = 0
            val currentFragment: Fragment

            val temp = nativeAd ?: return
            when (temp) {

                is NativeAd -> {

                    // For this ad type the loaded state comes from the ad object itself, while the
                    // other branch reads the admobAdLoaded field.
                    if (temp.isAdLoaded) {
                        try {
                            currentPosition =
                                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem
                            currentFragment =
                                pageAdapter.getFragment(currentPosition) ?: return
                            // Only page 0 holds the scanner, so the cast is limited to it. A
                            // fragment of the wrong type throws, the catch swallows it, and no
                            // sheet is shown.
                            if (currentPosition == 0) {
                                scanFragment = currentFragment as ScanFragment
                            }
                            context?.let { it ->
                                showBottomSheet(
                                    it
                                )
                            }
                        } catch (ex: Exception) {

                        }
                    } else {
                        handleDoubleBackExit()
                        return
                    }
                }
                is UnifiedNativeAd -> {
                    if (admobAdLoaded) {
                        try {
                            currentPosition =
                                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem
                            currentFragment =
                                pageAdapter.getFragment(currentPosition) ?: return
                            if (currentPosition == 0) {
                                scanFragment = currentFragment as ScanFragment
                            }
                            context?.let { it ->
                                showBottomSheet(
                                    it
                                )
                            }
                        } catch (ex: Exception) {

                        }
                    } else {
                        handleDoubleBackExit()
                        return
                    }
                }
            }


        }


    }

    private var exitDialog: AlertDialog? = null
    /**
     * Pauses the scanner and shows a full-screen custom dialog with exit, feedback, submit,
     * not-now and a star rating. The back key and not-now dismiss the dialog and resume the
     * scanner, and exit finishes the activity. Submit, feedback and a settled rating each set
     * RateUsCheck false, so later back presses skip this dialog. Any exception during setup is
     * caught, so the dialog may simply not appear.
     */
    private fun showRateDialog() {
        try {
            val pos = requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem
            // If there is no fragment at the current position, no dialog is shown and the scanner
            // is not paused.
            val fragment = pageAdapter.getFragment(pos) ?: return
            if (pos == 0) {
                scanFragment = fragment as ScanFragment
            }
            scanFragment?.onPause()
            val builder = AlertDialog.Builder(
                context
            )
            // Inflated with no parent, so the dialog's size comes from the window attributes set
            // below.
            val customLayout = layoutInflater.inflate(R.layout.exit_dialog_design_2, null)
            builder.setView(customLayout)
            exitDialog = builder.create()
            // Outside taps are ignored, so the dialog closes only through its buttons or the back
            // key.
            exitDialog?.setCanceledOnTouchOutside(false)
            exitDialog?.let { exitDialog ->
                val lp = exitDialog.window?.attributes ?: throw NullPointerException()
                lp.width = WindowManager.LayoutParams.MATCH_PARENT
                lp.height = WindowManager.LayoutParams.MATCH_PARENT
                exitDialog.window?.attributes = lp
                // Shown before the listeners below are attached. They are set later in this same
                // method on the main thread, so no click is handled before they are in place.
                exitDialog.show()
            }
            val exitBtn = customLayout.findViewById<TextView>(R.id.Exit)
            val feedback = customLayout.findViewById<TextView>(R.id.feedback)
            val submit = customLayout.findViewById<TextView>(R.id.submit_rate)
            val notNow = customLayout.findViewById<TextView>(R.id.not_now_rate)
            val simpleRatingBar = customLayout.findViewById<MaterialRatingBar>(R.id.simpleRatingBar)

            // Returns true for every key, not only back, so the dialog consumes all key events
            // while it has focus. Back also dismisses it and resumes the scanner.
            exitDialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(
                    dialog: DialogInterface, keyCode: Int,
                    event: KeyEvent
                ): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            dialog.dismiss()
                            scanFragment?.onResume()
                        } catch (ex: Exception) {

                        }
                    }
                    return true
                }
            })
            // Leaves RateUsCheck unchanged, so the dialog appears again on the next back press
            // from the scanner.
            notNow?.setOnClickListener {
                exitDialog?.dismiss()
                scanFragment?.onResume()
            }
            // Finishes only if the activity is not already finishing, and clears the helper flag
            // first, as the other exit paths do.
            exitBtn?.setOnClickListener {
                context?.let { context ->
                    if (!(context as Activity).isFinishing) {
                        exitDialog?.dismiss()
                        BarcodeTypes.helper.setFlag(false)
                        context.finish()
                    }
                }

            }
            // The preference is written before the store intent, so the dialog is not offered
            // again even if opening the store page throws.
            submit.setOnClickListener { view ->
                prefs.edit().putBoolean("RateUsCheck", false).apply()
                rateUsCheck = false
                try {
                    // The listing is addressed by the running app's package name, taken from the
                    // button's context.
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + submit.context.packageName)
                    val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                    if (context != null) {
                        context?.startActivity(myAppLinkToMarket)
                    }

                    exitDialog?.dismiss()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
            // Writes the preference the same way submit does. If sendEmail throws, dismiss is
            // skipped and the dialog stays open.
            feedback.setOnClickListener { view ->
                prefs.edit().putBoolean("RateUsCheck", false).apply()
                rateUsCheck = false
                try {
                    ShareUtils.sendEmail(
                        requireActivity(),
                        getString(R.string.feedback_email),
                        getString(R.string.feedback_for_qr_scanner),
                        ""
                    )
                    exitDialog?.dismiss()

                } catch (e: Exception) {
                }
            }

            // Created on the main thread with its Looper, so the delayed rating action runs on the
            // UI thread.
            val handler = Handler()
            simpleRatingBar.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
                    Timber.d("RatingBarChanged")

                    try {

                        val runnable: Runnable = object : Runnable {
                            override fun run() {
                                // The rating is read when the runnable runs, after 700 ms without
                                // a further change, not when the listener fired. Example: 3.5
                                // stars truncates to 3 and takes the email branch, while 4.0 takes
                                // the store branch.
                                val stars: Int = ratingBar!!.rating.toInt()
                                if (stars < 4) {
                                    context?.let { context ->
                                        if (!(context as Activity).isFinishing) {

                                            try {
                                                // Email address
                                                val emailAddresses = arrayOf(getString(R.string.feedback_email))
                                                val emailIntent = Intent(Intent.ACTION_SENDTO)
                                                // ACTION_SENDTO with a mailto: URI resolves only to
                                                // apps that handle email.
                                                emailIntent.data = Uri.parse("mailto:")
                                                emailIntent.putExtra(Intent.EXTRA_EMAIL, emailAddresses)
                                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "QrCodeScanner  - " + "Feedback")
                                                // The preference is written whenever a package
                                                // manager exists, even if no email app resolved and
                                                // nothing was opened.
                                                if (context?.packageManager != null) {
                                                    if (emailIntent.resolveActivity(
                                                            context!!.packageManager
                                                        ) != null
                                                    ) {

                                                        // If there's an email client app, start it.
                                                        startActivity(
                                                            emailIntent
                                                        )

                                                    }

                                                    prefs.edit().putBoolean("RateUsCheck", false).apply()
                                                    rateUsCheck = false

                                                } else {
                                                    // The catch just below swallows this, so a missing
                                                    // package manager only means the preference is not
                                                    // written.
                                                    throw NullPointerException()
                                                }


                                            } catch (e: Exception) {

                                            }
                                        }
                                    }

                                } else if (stars >= 4) {
                                    try {
                                        val uri = Uri.parse(
                                            "https://play.google.com/store/apps/details?id=" + submit.context.packageName
                                        )
                                        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
                                        if (context != null) {
                                            context?.startActivity(myAppLinkToMarket)
                                        }
                                        // Written after startActivity, so if the store intent
                                        // throws, RateUsCheck stays true and the dialog returns on
                                        // the next back press.
                                        prefs.edit().putBoolean("RateUsCheck", false).apply()
                                        rateUsCheck = false
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        }
                        // Drops the check still pending from an earlier change, so only the last rating acts.
                        handler.removeCallbacksAndMessages(null)
                        // A 700 ms debounce: while the user drags across the stars, only the value
                        // held when they stop is acted on.
                        handler.postDelayed(runnable, 700)
                    } catch (ex: Exception) {

                    }
                }
            // A separate no-op listener from the MaterialRatingBar API. The platform listener set
            // above does the actual work.
            simpleRatingBar.setOnRatingChangeListener { _, _ -> }
        } catch (ex: Exception) {
        }
    }

    /**
     * Needs an attached activity; without one the press does nothing and the flag is left as it
     * is. Example: a first press at time t shows the toast and sets the flag. A press before t
     * plus 2000 ms finishes the activity, and a later press starts over.
     */
    private fun handleDoubleBackExit() {
        activity?.let {
            if (backPressedOnce) {
                activity?.let {
                    BarcodeTypes.helper.setFlag(false)
                    it.finish()
                }
                return
            }
            backPressedOnce = true
            Toast.makeText(activity, getString(R.string.tap_again_to_exit), Toast.LENGTH_SHORT).show()
            // Posted on a main-thread Handler. The reset only writes a field, so it runs
            // harmlessly even if the fragment has gone.
            Handler().postDelayed({
                backPressedOnce = false
            }, 2000)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onPause() {
        try {
            // Dismisses the rate dialog when the fragment pauses. A later back press on the
            // scanner builds a new one.
            if (exitDialog != null && exitDialog!!.isShowing) {
                exitDialog!!.dismiss()
            }
        } catch (ex: Exception) {

        }
        super.onPause()
    }

    override fun onResume() {
        // Checked again on each resume, so a remove_ads value that was set while this screen was
        // away hides the premium view on return.
        if (prefs.getBoolean("remove_ads", false)) {
            view?.findViewById<ViewGroup>(R.id.home_premium)?.visibility = View.GONE
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadAdSettings()
        // Must run before anything else reads prefs. Without a context this throws and the rest of
        // the view setup does not run.
        prefs = context?.getSharedPreferences("MySubPref", Context.MODE_PRIVATE) ?: throw NullPointerException()


        if (prefs.getBoolean("remove_ads", false)) {
            requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
            requireView().findViewById<ViewGroup>(R.id.home_premium)?.visibility = View.GONE
        }
        // With no network the banner holder is hidden from the start.
        if (!NetworkUtils.isNetworkAvailable(view.context)) {
            requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
        }
        // The button is disabled for 500 ms after each click so rapid repeat taps do not call
        // openPremium twice.
        requireView().findViewById<ConstraintLayout>(R.id.home_premium).setOnClickListener {

            try {
                Log.e("premiumBtnClick :", "click")
                Timber.tag("Premium_Click").d("Premium btn Clicked")
                (activity as HomeActivity).openPremium()
                requireView().findViewById<ViewGroup>(R.id.home_premium)?.isEnabled = false
                Handler().postDelayed({
                    if (!activity!!.isFinishing) {
                        this@HomeFragment.view?.findViewById<ViewGroup>(R.id.home_premium)?.isEnabled = true
                    }
                }, 500)
            } catch (e: Exception) {
                Toast.makeText(context, "Exception is ${e.message}", Toast.LENGTH_SHORT).show()

                Log.e("premiumBtnClick :", "${e.message}")

            }
        }
        // Each emission with toShow asks the ad manager to fill BannerHolder. Its callback records
        // whether an ad showed and then hides the holder, so showing the banner is left to a later
        // nav selection.
        viewModel.mainFragmentBanner.observe(viewLifecycleOwner, Observer {
            try {
                if (it.toShow) {
                    AdmobAdsManager.getInstance().showNativeAd(
                        requireActivity(),
                        "", "FB_NATIVE_PLACEMENT_ID",
                        requireView().findViewById<FrameLayout>(R.id.BannerHolder),
                        requireView().findViewById<ShimmerFrameLayout>(R.id.shimarLayout),
                        R.layout.admob_native_mediam_size,
                        R.layout.native_banner,
                        true,
                        1
                    )
                    { adsType, adShowed ->
                        nativeAdShown = adShowed
                        requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
            }
        })
        rateUsCheck = prefs.getBoolean("RateUsCheck", true)
        // Only the hide case changes anything; when toShow is true, the exit ad holder keeps its
        // current visibility.
        viewModel.exitDialogNative.observe(viewLifecycleOwner, Observer {
            if (it.toShow) {
                activity
            } else {
                requireView().findViewById<FrameLayout>(R.id.exitNativeHolder)?.visibility = View.GONE
            }
        })

        // A true value hides every ad and premium view and tells the ad manager to remove ads from
        // the app.
        viewModel.adsLoaded.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                view.findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
                requireView().findViewById<ViewGroup>(R.id.home_premium)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.exitNativeHolder)?.visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })

        // The screen starts on the scanner page, so the top bar and the banner stay hidden until a
        // nav item is chosen.
        requireView().findViewById<View>(R.id.constraintLayout3).visibility = View.GONE
        view.findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE

        // Unchecks all nav items, matching the scanner start page, which has no menu item of its
        // own.
        setupBottomNav()
        setupViewPager()

        // Returns to the scanner page from any tab. It hides the bar, the banner and the button
        // itself, and unchecks the four nav items so none of them appears selected on page 0.
        view.findViewById<FloatingTextButton>(R.id.extended_fab)
            .setOnClickListener {
                activity?.let {
                    Timber.tag("Scan_Now_Click").d("Scan Now Clicked")
                    view.findViewById<View>(R.id.constraintLayout3).visibility = View.GONE
                    view.findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 0
                    view.findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
                    view.findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.GONE
                    view.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                        0
                    ).isCheckable =
                        false
                    view.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                        1
                    ).isCheckable =
                        false
                    view.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                        2
                    ).isCheckable =
                        false
                    view.findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                        3
                    ).isCheckable =
                        false
                    scanStarted = true
                }
            }


    }

    /**
     * All four items start uncheckable because page 0, the scanner, has no menu item. Each nav
     * branch makes only its own item checkable.
     */
    private fun setupBottomNav() {

        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(0).isCheckable =
            false
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(1).isCheckable =
            false
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(2).isCheckable =
            false
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(3).isCheckable =
            false
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .setOnNavigationItemSelectedListener(
                this@HomeFragment
            )
    }

    /**
     * Goes through a click on the nav item view so the same handler sets the title, the icon and
     * page 1, just as a user tap would.
     */
    fun openCreateTab() {
        requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation)
            .findViewById<View>(R.id.navCreate).performClick()
    }

    override fun onClick(v: View?) {
    }

    /**
     * Maps menu items to pager pages: create to 1, history to 2, style to 3 and settings to 4.
     * Each branch sets the title and icon, shows the pager and the scan button, and makes its own
     * item checkable; returning true lets the view mark it selected. An unknown id returns false,
     * but the top bar and banner changes above have already run.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        view?.let {it ->
            it.findViewById<View>(R.id.constraintLayout3)?.visibility = View.VISIBLE
        }
        // True when remove_ads is set, which hides the banner. A missing context throws here.
        val showAds = context?.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                ?.getBoolean("remove_ads", false)
                ?: throw NullPointerException()

        if (showAds) {
            requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
        } else {
            // Without a shown native ad, the holder keeps whatever visibility it already had.
            if (nativeAdShown) {
                requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.VISIBLE
            }
        }
        when (item.itemId) {
            R.id.navCreate -> {
                Timber.tag("Create_Click").d("Create Button main")
                requireView().findViewById<TextView>(R.id.titleOfPage).text =
                    getString(R.string.qr_creator)
                requireView().findViewById<ImageView>(R.id.iv_App_Bar_Icon)
                    .setImageResource(R.drawable.ic_tb_icon_create)
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).visibility = View.VISIBLE
                requireView().findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.VISIBLE
                // Menu index 0 pairs with page 1. Menu index and page differ by one in every
                // branch because page 0 has no menu item.
                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                    0
                ).isCheckable =
                    true
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 1

                return true
            }

            R.id.navHistory -> {
                requireView().findViewById<TextView>(R.id.titleOfPage).text =
                    getString(R.string.history)
                requireView().findViewById<ImageView>(R.id.iv_App_Bar_Icon)
                    .setImageResource(R.drawable.ic_history_icon_active)
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 2
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).visibility = View.VISIBLE
                requireView().findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.VISIBLE
                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                    1
                ).isCheckable =
                    true

                return true
            }
            R.id.navSettings -> {
                requireView().findViewById<TextView>(R.id.titleOfPage).text =
                    getString(R.string.settings)
                requireView().findViewById<ImageView>(R.id.iv_App_Bar_Icon)
                    .setImageResource(R.drawable.ic_settings_icon_active)
                // Menu index 3 pairs with page 4, the last page.
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 4
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).visibility = View.VISIBLE
                requireView().findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.VISIBLE
                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                    3
                ).isCheckable =
                    true

                return true
            }

            R.id.navStyle -> {
                Timber.tag("Style_Click").d("Style Button click main")
                requireView().findViewById<TextView>(R.id.titleOfPage).text =
                    getString(R.string.style)
                requireView().findViewById<ImageView>(R.id.iv_App_Bar_Icon)
                    .setImageResource(R.drawable.ic_style_icon_active)
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 3
                requireView().findViewById<ViewPager2>(R.id.mMainViewPager).visibility = View.VISIBLE
                requireView().findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.VISIBLE
                requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                    2
                ).isCheckable =
                    true

                return true
            }
        }
        return false
    }

    /**
     * Back from HomeActivity. On the scanner page it runs the rate/exit flow. On any other page it
     * returns to the scanner and unchecks all four nav items.
     */
    override fun onDone() {
        requireView().findViewById<View>(R.id.constraintLayout3).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.BannerHolder)?.visibility = View.GONE
        // Only page 0 leads to the exit flow. Every other page goes back to the scanner on a
        // single back press.
        if (requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem == 0) {
            handleBackPress()
        } else {
            // The same reset as the scan button: it hides the scan button and unchecks every nav
            // item for page 0.
            requireView().findViewById<View>(R.id.lineBottom).visibility = View.GONE
            requireView().findViewById<ViewPager2>(R.id.mMainViewPager).currentItem = 0
            requireView().findViewById<FloatingTextButton>(R.id.extended_fab).visibility = View.GONE
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                0
            ).isCheckable =
                false
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                1
            ).isCheckable =
                false
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                2
            ).isCheckable =
                false
            requireView().findViewById<BottomNavigationView>(R.id.bottom_navigation).menu.getItem(
                3
            ).isCheckable =
                false

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View? {
        // Registered before the view exists, so a back press can reach onDone as soon as the
        // fragment is attached. This assumes the host activity is HomeActivity.
        activity?.let { (activity as HomeActivity).setOnDoneListener(this) }
        return inflater.inflate(R.layout.fragment_main, container, false)
    }
}
