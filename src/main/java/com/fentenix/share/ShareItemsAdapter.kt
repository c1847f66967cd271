/*
 * Recycler adapter that shows each resolved share target as an icon with a shortened label and
 * forwards taps to an OnShareActionSelect callback. A tap goes from the view holder's click
 * handler to this adapter through OnItemClickListener. The adapter then looks up the model by
 * position and passes it on. Items are replaced wholesale by setItems.
 */
package com.fentenix.share

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class ShareItemsAdapter(
    private val context: Context,
    private val type: DisplayType
) : RecyclerView.Adapter<ShareItemsAdapter.SharableViewHolder>(),
    OnItemClickListener {

    private var callback: OnShareActionSelect? = null
    private val items = mutableListOf<ShareActionModel>()

    fun setCallbackListener(callback: ShareDialog) {
        this.callback = callback
    }

    interface OnShareActionSelect {
        fun onSelect(model: ShareActionModel?, position: Int)
    }

    inner class SharableViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        /**
         * The property initializer for listener runs in the primary constructor first, so the
         * value assigned here is the one that stays.
         */
        constructor(itemView: View, listener: OnItemClickListener?) : this(itemView) {
            this.listener = listener
        }

        var icon: ImageView = itemView.findViewById(R.id.icon)
        var label: TextView = itemView.findViewById(R.id.label)
        private var listener: OnItemClickListener? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            listener?.onItemClick(v, this.adapterPosition)
        }

    }

    override fun getItemCount(): Int = items.size

    override fun onItemClick(v: View, position: Int) {
        // getOrNull turns an out-of-range position, such as -1, into a null model instead of a
        // crash, and ShareDialog ignores a null model.
        callback?.onSelect(items.getOrNull(position), position)
    }

    fun setItems(items: List<ShareActionModel>?) {
        this.items.clear()
        this.items.addAll(items!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharableViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.nome_icona_app, parent, false)
        return SharableViewHolder(v, this)
    }

    override fun onBindViewHolder(holder: SharableViewHolder, position: Int) {
        // Labels longer than 10 characters keep their first 9 and gain "..", so "Photo Editor Pro"
        // becomes "Photo Edi.."; a label of exactly 10 characters stays whole.
        var name = items[position].appInfo.loadLabel(context.packageManager).toString()
        if (name.length > 10) {
            name = name.substring(0, 9)
            name += ".."
        }
        holder.label.text = name
        holder.icon.background = items[position].appInfo.loadIcon(context.packageManager)
    }

}
