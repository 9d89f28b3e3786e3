package com.synotia.lemon.certificate

import com.synotia.lemon.persistence.Certificate

// for a course that needs no points; never stored
class PlaceholderCertificate(courseId: Int?) : Certificate(courseId = courseId)
