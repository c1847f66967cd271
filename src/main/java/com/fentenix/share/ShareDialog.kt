/*
 * Bottom-anchored dialog that lists the activities able to handle ACTION_SEND for the configured
 * MIME type, and sends the configured subject, text and stream URI straight to the one that is
 * tapped. Callers set the content through the setters and then call show. The MIME type must be
 * set before the view is created, because it filters the app list. The view builds a
 * ShareItemsAdapter on a two-row horizontal grid, registers this dialog as its callback, and fills
 * it once the view exists.
 */
package com.fentenix.share

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a dialog fragment with the list of apps to share the file
 */
class ShareDialog : DialogFragment(), ShareItemsAdapter.OnShareActionSelect {

    private var adapter: ShareItemsAdapter? = null
    private var sharableAppList: RecyclerView? = null
    private var numberOfRows: Int? = 2
    private var TitleDialog: String? = null
    private var Subject: String? = null
    private var TextToShare: String? = null
    private var TypeImage: String? = null
    private var Screenshot: Uri? = null

    fun setTitleDialog(TitleDialog: String?) {
        this.TitleDialog = TitleDialog
    }

    fun setSubject(Subject: String?) {
        this.Subject = Subject
    }

    fun setText(TextToShare: String?) {
        this.TextToShare = TextToShare
    }

    fun setType(TypeImage: String?) {
        this.TypeImage = TypeImage
    }

    fun setImage(Screenshot: Uri?) {
        this.Screenshot = Screenshot
    }

    /**
     * Shows the dialog under the fixed tag "ShareDialog"; a null manager throws.
     */
    fun show(fragmentManager: FragmentManager?) {
        this.show(fragmentManager!!, "ShareDialog")
    }

    private fun closeDialog() {
        // This allows dismissal even after the host's state is saved, since it can run from
        // onViewCreated.
        this.dismissAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.StyleableDialog)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // The dialog fills the width, takes the height of its content and is pinned to the
            // bottom; this is done in onStart because the dialog window exists by then.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val viewDialog = inflater.inflate(R.layout.dialog_share, container, false)

        sharableAppList = viewDialog.findViewById(R.id.app_list)
        adapter = context?.let {
            ShareItemsAdapter(it, DisplayType.DEFAULT)
        }
        adapter!!.setCallbackListener(this)
        // HORIZONTAL with numberOfRows spans, here 2, gives two rows that scroll sideways.
        val layoutManager = GridLayoutManager(context, numberOfRows!!, GridLayoutManager.HORIZONTAL, false)
        sharableAppList!!.layoutManager = layoutManager
        sharableAppList!!.adapter = adapter
        return viewDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // With fewer than three matching apps, for example two, the dialog closes without showing
        // a list; the query then runs a second time to fill the list.
        if (getSharableApps().size < 3) {
            closeDialog()
        } else {
            adapter!!.setItems(getSharableApps())
        }
    }

    override fun onSelect(model: ShareActionModel?, position: Int) {
        model?.let {
            shareContent(it)
        }
    }

    private fun shareContent(model: ShareActionModel) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The explicit component sends the intent straight to the chosen activity and skips the
        // system chooser.
        shareIntent.component = ComponentName(model.appInfo.activityInfo.packageName, model.appInfo.activityInfo.name)
        shareIntent.type = TypeImage
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Subject)
        shareIntent.putExtra(Intent.EXTRA_TEXT, TextToShare)
        shareIntent.putExtra(Intent.EXTRA_STREAM, Screenshot)
        shareIntent.action = Intent.ACTION_SEND
        // This lets the receiving app read the Screenshot URI passed as EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(shareIntent)
    }

    private fun getSharableApps(): ArrayList<ShareActionModel> {
        val pm = activity!!.packageManager
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = TypeImage
        }
        // Every resolved activity becomes one model, in the order the package manager returns
        // them.
        val sharableAppsResolveInfo = pm.queryIntentActivities(
            shareIntent,
            PackageManager.GET_META_DATA
        )

        val sharableAppList = ArrayList<ShareActionModel>()

        for (appInfo in sharableAppsResolveInfo) {
            sharableAppList.add(ShareActionModel(appInfo))
        }

        return sharableAppList
    }
}
