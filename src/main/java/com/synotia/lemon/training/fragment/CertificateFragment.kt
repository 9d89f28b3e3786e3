/*
 * Shows the certificate image whose URL TrainingManager holds in showCertificate, under a heading.
 * The view is returned at once with an empty ImageView. A coroutine in the fragment's lifecycle
 * scope then loads the PNG on the IO dispatcher and sets it back on the main thread.
 */
package com.synotia.lemon.training.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.synotia.lemon.generic.button
import com.synotia.lemon.generic.column
import com.synotia.lemon.generic.label
import androidx.lifecycle.lifecycleScope
import com.synotia.lemon.R
import com.synotia.lemon.training.TrainingManager
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * The certificate that TrainingManager shows, as the server's image of it.
 */
class CertificateFragment : Fragment() {
    private val trainingManager: TrainingManager by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val image = ImageView(requireContext()).apply { adjustViewBounds = true }
        val url = trainingManager.showCertificate.value?.certificatePngUrl
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                // Any failure to open or decode the stream, including a null URL, gives a null
                // bitmap, so the image stays empty instead of throwing.
                runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()
            }
            image.setImageBitmap(bitmap)
        }
        return column(label(getString(R.string.training_certificate), 22f), image)
    }
}
