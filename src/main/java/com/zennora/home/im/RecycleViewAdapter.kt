/*
 * Shows a list of strings, one rc_custom_msg_item row each, and passes the tapped row's string to
 * itemClickListener; ConversationFragmentEX uses it for its canned-reply popup.
 */
package com.zennora.home.im

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zennora.home.R

class RecycleViewAdapter (private val context: Context?, private var lists:List<String>): RecyclerView.Adapter<RecycleViewAdapter.ViewHolder>() {

    var itemClickListener: MsgItemClickListener? = null
    override fun getItemCount() = lists.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textView.text = lists[position]
        holder.textView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The listener is read at tap time, so one set after the adapter is built still
                // gets clicks; with none set, taps do nothing.
                itemClickListener?.let {
                    it.itemClick(lists[position])
                }
            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.rc_custom_msg_item, parent, false)
        return ViewHolder(view)
    }


    class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_msg)
    }

    interface MsgItemClickListener{
        fun itemClick(msg:String)
    }
}
