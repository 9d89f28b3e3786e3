package com.synotia.lemon.certificate

import com.synotia.lemon.persistence.Certificate

internal class CertificateCourseNavigation(
    private val adapter: CertificateBaseAdapter,
    private val cert: Certificate,
    private val holder: CertVH
) : () -> Unit {
    /**
     * Opens the certificate's course screen; resources come from the row's view.
     */
    override fun invoke() {
        // A certificate without a course returns before navigating, so the tap does nothing. The
        // adapter holds no Context, so resources come from the row.
        adapter.lemonAssetNavigator.navigateToAsset(
            adapter.rootView, null, cert.courseId ?: return, isCourse = true, referenceId = null,
            resources = holder.itemView.resources
        )
    }
}
