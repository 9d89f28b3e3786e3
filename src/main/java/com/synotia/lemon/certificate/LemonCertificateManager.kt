package com.synotia.lemon.certificate

import com.synotia.lemon.network.NetworkManager
import com.synotia.lemon.network.model.ContentType
import com.synotia.lemon.network.model.TestAnswer
import com.synotia.lemon.persistence.Asset
import com.synotia.lemon.persistence.Certificate
import com.synotia.lemon.persistence.dao.CertificateDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LemonCertificateManager(
    private val networkManager: NetworkManager,
    private val certificateDao: CertificateDao
) {
    /** A passed content test earns its certificate once. */
    suspend fun shouldGenerateCertificate(asset: Asset) = asset.contentType == ContentType.TEST &&
        withContext(Dispatchers.IO) { certificateDao.getForAsset(asset.id) } == null

    /**
     * Asks the server for the certificate and stores it; while the server cannot be reached it
     * is kept with the status "SAVED_TO_OFFLINE_STORE".
     */
    suspend fun generateCertificate(asset: Asset, questionCount: Int, selection: List<TestAnswer>): Certificate? =
        withContext(Dispatchers.IO) {
            // A missing server answer still stores a certificate, so the user keeps a record
            // offline.
            val certificate = networkManager.requestCertificate(asset.id, null, questionCount, selection)
                ?: Certificate(assetId = asset.id, status = "SAVED_TO_OFFLINE_STORE")
            certificateDao.insertAll(listOf(certificate))
            certificate
        }

    suspend fun loadAllCertificates(): List<Certificate> = withContext(Dispatchers.IO) {
        // The server's list is merged into the store when it answers; offline, the stored list
        // alone is returned.
        networkManager.certificates()?.let { certificateDao.insertAll(it) }
        certificateDao.getAll()
    }
}
