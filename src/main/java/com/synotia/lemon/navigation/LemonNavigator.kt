/*
 * Every call looks up the current activity through mmFunctionActivity at that moment, so the
 * activity it holds must be a FragmentActivity whenever a method runs. Server paths are made
 * absolute through NetworkManager.resolve, and local files go out as FileProvider URIs. Training
 * first loads TrainingManager, then starts TrainingActivity.
 */
package com.synotia.lemon.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.synotia.lemon.R
import com.synotia.lemon.content.CacheManager
import com.synotia.lemon.content.ContentDetailFragment
import com.synotia.lemon.course.CourseFragment
import com.synotia.lemon.home.category.CategoryFragment
import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.news.detail.NewsDetailFragment
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.seminar.SeminarDetailFragment
import com.synotia.lemon.seminar.SeminarFolderFragment
import com.synotia.lemon.training.TrainingActivity
import com.synotia.lemon.training.TrainingManager
import com.synotia.lemon.util.mmFunctionActivity
import com.synotia.lemon.wbt.WebContentFragment
import java.io.File
import java.net.URLConnection
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Opens the app's screens from the activity in front: in-app screens in LemonActivity's
 * container with a back stack, files and links with the platform's VIEW intent.
 */
class LemonNavigator(
    private val context: Context,
    private val cacheManager: CacheManager,
    private val networkManager: NetworkManager
) : KoinComponent {
    // lazy: TrainingManager needs the navigator itself, through ContentManager
    private val trainingManager: TrainingManager by inject()

    /**
     * Read on each access instead of stored, so the navigator acts on whatever activity
     * mmFunctionActivity holds at that moment.
     */
    private val activity: FragmentActivity
        get() = mmFunctionActivity.get() as FragmentActivity

    private fun open(fragment: Fragment, args: Bundle) {
        fragment.arguments = args
        // replace drops the current screen's fragment, and addToBackStack(null) lets back restore
        // it.
        activity.supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * The read grant lets the receiving app open this app's FileProvider URIs; a null type leaves
     * the receiver to be chosen by the URI alone.
     */
    private fun view(uri: Uri, type: String?) = activity.startActivity(
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    )

    /**
     * The authority is the package name plus .fileprovider and must match the provider declared
     * for the app; the MIME type is guessed from the file name and may be null.
     */
    private fun view(file: File) = view(
        FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file),
        URLConnection.guessContentTypeFromName(file.name)
    )

    fun navigateToCourse(parentName: String?, courseId: Int) = open(CourseFragment(), CourseFragment.args(parentName, courseId))

    fun navigateToCategory(parentName: String?, categoryId: Int) =
        open(CategoryFragment(), CategoryFragment.argBundle(parentName, categoryId))

    fun navigateToSeminarDetail(seminarId: Int, seminarVenuIds: List<Int>, parentName: String?) =
        open(SeminarDetailFragment(), SeminarDetailFragment.args(seminarId, seminarVenuIds, parentName))

    fun navigateToNewsDetail(parentName: String, newsId: Int) = open(NewsDetailFragment(), NewsDetailFragment.argsFor(parentName, newsId))

    fun navigateToSeminarFolder(id: Int?, seminarType: String, parentName: String?) =
        open(SeminarFolderFragment(), SeminarFolderFragment.bundle(id, seminarType, parentName))

    fun navigateToContentDetail(parentName: String?, id: Int, ids: Array<Int>?, forcedOrder: Boolean?, parentRequiresApproval: Boolean) =
        open(ContentDetailFragment(), ContentDetailFragment.args(parentName, id, ids))

    fun navigateToContentPdf(file: File, assetId: Int, parentName: String?, page: Int, title: String?, comment: String?) =
        view(file)

    /**
     * A relative contentUrl is resolved against the server URL; a missing one resolves to the
     * server URL itself.
     */
    fun navigateToContentWBT(asset: Asset, parentName: String?, title: String?) =
        open(WebContentFragment(), WebContentFragment.args(parentName, networkManager.resolve(asset.contentUrl.orEmpty())))

    fun navigateToContentFeedback(asset: Asset, parentName: String?, title: String?) =
        navigateToContentWBT(asset, parentName, title)

    fun navigateToContentAudioVideo(asset: Asset, parentName: String?, file: File?, isStreaming: Boolean, url: String?) {
        // Streaming needs both the flag and a URL. Otherwise the given file is used, or one from
        // CacheManager, and when neither exists nothing opens.
        if (isStreaming && url != null) {
            view(Uri.parse(networkManager.resolve(url)), if (asset.contentType == ContentType.AUDIO) "audio/*" else "video/*")
        } else {
            (file ?: cacheManager.createFile(asset))?.let { view(it) }
        }
    }

    fun navigateToTest(asset: Asset) = navigateToTraining {
        // Missing points and minimum right answers are passed as 0.
        loadQuestionsForContent(asset.title.orEmpty(), asset.comment, asset.points ?: 0, asset.id, asset.minRightAnswers ?: 0)
    }

    fun navigateToTraining(load: TrainingManager.() -> Unit) {
        // Reset first so nothing from an earlier training remains, and load before the activity
        // starts so the manager is already filled when TrainingActivity opens.
        trainingManager.reset()
        trainingManager.load()
        activity.startActivity(Intent(activity, TrainingActivity::class.java))
    }

    /**
     * The URL is handed on as given, not resolved against the server.
     */
    fun navigateToContentLink(url: String) = view(Uri.parse(url), null)

    /**
     * Nothing opens when CacheManager gives no file.
     */
    fun navigateToContentDownload(asset: Asset) = cacheManager.createFile(asset)?.let { view(it) }
}
