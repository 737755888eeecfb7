/*
 * Binds leaderboard members into rows. onBindViewHolder fills each row through the shared bindRow,
 * then marks the member whose memberId equals membershipId with a highlight background and a bold
 * name. bindRow sits in the companion, so a row can be filled without an adapter instance.
 */
package al

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.leaderboard.LeaderboardMember
import com.gartalor.mobile.R
import extensions.setVisible

/**
 * The board's rows: rank, name, site (when [showLocation]) and score; the row of the member [membershipId]
 * stands out.
 */
class MemberAdapter(
    private val context: Context,
    private val membershipId: String?,
    private val members: List<LeaderboardMember>,
    private val showLocation: Boolean
) : RecyclerView.Adapter<MemberAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_leaderboard_member, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val member = members[position]
        bindRow(holder.itemView, member, showLocation)
        val own = member.memberId == membershipId
        // Both branches set the background and typeface because holders are recycled: without the
        // reset to 0 and NORMAL, a reused own row would keep its highlight for another member.
        holder.itemView.setBackgroundResource(if (own) R.color.leaderboard_own_row else 0)
        holder.itemView.findViewById<TextView>(R.id.tv_member_name).setTypeface(null, if (own) Typeface.BOLD else Typeface.NORMAL)
    }

    companion object {
        /** Fills a member row (item_leaderboard_member) with [member]. */
        fun bindRow(row: View, member: LeaderboardMember, showLocation: Boolean) {
            // Rank is formatted through the leaderboard_rank string resource, and the score is
            // shown as its plain toString.
            row.findViewById<TextView>(R.id.tv_member_rank).text = row.context.getString(R.string.leaderboard_rank, member.rank)
            row.findViewById<TextView>(R.id.tv_member_name).text = member.name
            row.findViewById<TextView>(R.id.tv_member_site).apply {
                text = member.siteName
                // The site text is set even when it is hidden; setVisible(showLocation) only
                // decides whether it shows.
                setVisible(showLocation)
            }
            row.findViewById<TextView>(R.id.tv_member_score).text = member.score.toString()
        }
    }
}
