/*
 * Adapts a nullable list of topic items to a RecyclerView, one inflated TextView per row showing
 * the item's title. Tapping a row stores that row's position in the shared current before starting
 * Main2Activity, so the position, not the item, passes between the two screens.
 */
package bek.tj.musulmonning_odobi

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import utils.Item

/**
 * The topic list: one row a title; a tapped row becomes [current] and opens Main2Activity.
 */
class LangIndex(private val items: List<Item>?, private val context: Context) :
    RecyclerView.Adapter<LangIndex.ViewHolder>() {

    companion object {
        /** Index of the topic that Main2Activity shows. */
        var current = 0
    }

    class ViewHolder(val titleView: TextView) : RecyclerView.ViewHolder(titleView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false) as TextView
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        /**
         * The !! only runs for positions below getItemCount, which is zero for a null list, so a
         * null list shows no rows instead of throwing.
         */
        holder.titleView.text = items!![position].title
        holder.titleView.setOnClickListener {
            // The position is read at tap time, so it stays right if rows moved after binding. It
            // is RecyclerView.NO_POSITION (-1) once the holder is unbound.
            current = holder.bindingAdapterPosition
            context.startActivity(Intent(context, Main2Activity::class.java))
        }
    }

    override fun getItemCount() = items?.size ?: 0
}
