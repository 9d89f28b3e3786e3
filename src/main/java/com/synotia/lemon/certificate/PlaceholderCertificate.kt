package com.synotia.lemon.certificate

import com.synotia.lemon.persistence.Certificate

/**
 * Stands in the certificate list for a course that needs no points; it is never stored.
 */
class PlaceholderCertificate(courseId: Int?) : Certificate(courseId = courseId)
