package com.Taldavio.newapps.sport

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the manifest's launcher activity as Android does. One a test class: its server keeps the port. */
fun launchApp(): ActivityController<MainActivity> {
    val app = RuntimeEnvironment.getApplication()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val launcher = Class.forName(intent.component!!.className) as Class<MainActivity>
    return Robolectric.buildActivity(launcher, intent).setup()
}

/** Installs an app whose activity takes ACTION_SEND of text/plain. */
fun addSendApp(label: CharSequence): ResolveInfo {
    val info = ResolveInfo().apply {
        nonLocalizedLabel = label
        activityInfo = ActivityInfo().apply {
            packageName = "com.example." + label.toString().replace(" ", "").lowercase()
            name = "$packageName.SendActivity"
        }
    }
    val pm = RuntimeEnvironment.getApplication().packageManager
    shadowOf(pm).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), info)
    return info
}
