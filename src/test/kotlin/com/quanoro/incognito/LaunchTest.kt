/*
 * Checks that a launch without setupDone() ends on SetupActivity, by comparing the class of the
 * activity that launch() returns.
 */
package com.quanoro.incognito

import com.quanoro.application.activity.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest : AppTest() {

    @Test
    fun firstLaunchOpensSetup() {
        assertEquals(SetupActivity::class.java, launch().javaClass)
    }
}
