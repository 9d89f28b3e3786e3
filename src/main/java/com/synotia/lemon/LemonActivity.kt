/*
 * Builds the main screen. It fills the navigation bar with one equal-width button per navigation
 * id that maps to a screen. Each button clears the back stack and replaces the container's
 * fragment with a new instance. On a fresh start it shows the first such screen and then, when the
 * intent carries a deep link that parseAppLink accepts, opens that asset or course in the overlay.
 * On recreation neither step runs, since the fragment manager restores what was shown.
 */
package com.synotia.lemon

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.synotia.lemon.certificate.CertificatesFragment
import com.synotia.lemon.generic.Simple
import com.synotia.lemon.home.HomeFragment
import com.synotia.lemon.navigation.LemonAssetNavigator
import com.synotia.lemon.navigation.ToolBarManager
import com.synotia.lemon.navigation.parseAppLink
import com.synotia.lemon.news.list.NewsListFragment
import com.synotia.lemon.seminar.SeminarOverviewFragment
import com.synotia.lemon.util.setMmFunctionActivity
import org.koin.android.ext.android.inject

/**
 * The main screen: a toolbar, the screens' container, one navigation entry per element of
 * R.array.navigationElements that has a screen, and the overlay R.id.dialogRoot for popups.
 */
class LemonActivity : BaseActivity() {
    /**
     * Both are resolved lazily by Koin on first use.
     */
    private val toolBarManager: ToolBarManager by inject()
    private val lemonAssetNavigator: LemonAssetNavigator by inject()

    override val showSlideTransition = true

    // navigation element -> its label and screen
    private val screens = mapOf<Int, Pair<Int, () -> Fragment>>(
        R.id.home to (R.string.nav_home to ::HomeFragment),
        R.id.news to (R.string.nav_news to ::NewsListFragment),
        R.id.seminars to (R.string.nav_seminar to ::SeminarOverviewFragment),
        R.id.certificates to (R.string.nav_certificates to ::CertificatesFragment)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setMmFunctionActivity()
        setContentView(R.layout.activity_lemon)
        toolBarManager.backItem = findViewById<TextView>(R.id.toolbarBack).apply {
            setOnClickListener { onBackPressed() }
        }
        // Keeps the order of Simple.navigationElements and drops ids with no entry in screens, so
        // the bar may hold fewer buttons than that array has entries.
        val entries = Simple.navigationElements.mapNotNull { screens[it] }
        val navigationBar = findViewById<LinearLayout>(R.id.navigationBar)
        entries.forEach { (label, screen) ->
            navigationBar.addView(Button(this).apply {
                setText(label)
                // screen() builds a fresh fragment on each click.
                setOnClickListener { showScreen(screen()) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        // The restored state already holds the shown fragment, so adding the first screen or
        // replaying the deep link would replace it.
        if (savedInstanceState != null) return
        // With no matching ids, nothing is shown.
        entries.firstOrNull()?.let { showScreen(it.second()) }
        // A deep link (the app's link form) opens its asset or course.
        parseAppLink(intent.getStringExtra("KEY_DEEP_LINK"))?.let { (id, isCourse) ->
            lemonAssetNavigator.navigateToAsset(findViewById(R.id.dialogRoot), null, id, isCourse = isCourse, referenceId = null, resources = resources)
        }
    }

    override fun onResume() {
        super.onResume()
        setMmFunctionActivity()
    }

    // without the screens opened before
    private fun showScreen(fragment: Fragment) {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, and
        // the replace below is not added to it, so back does not return to the previous screen.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }
}
