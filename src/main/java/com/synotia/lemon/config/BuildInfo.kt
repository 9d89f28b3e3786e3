/*
 * Exposes the app version as a fixed display string with its number.
 */
package com.synotia.lemon.config

class BuildInfo {
    val humanReadableVersionCode = "7.6.05 (7605)"
}
