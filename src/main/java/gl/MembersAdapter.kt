/*
 * Binds MemberInfo entries to item_member rows, filling the name through the member_name string
 * resource and the email beside it, and forwards a tapped row's member to the
 * MemberSelectListener.
 */
package gl

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.network.result.account.MemberInfo
import com.gartalor.mobile.R
import pk.MemberSelectListener

/** The memberships to pick from, one row each (name and email), in the given order; a tap picks the row's member. */
class MembersAdapter(
    private val members: ArrayList<MemberInfo>,
    private val listener: MemberSelectListener
) : RecyclerView.Adapter<MembersAdapter.MemberHolder>() {

    /**
     * Looks up both text views once, when the row is made, so each bind only sets their text.
     */
    class MemberHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_member_name)
        val email: TextView = view.findViewById(R.id.tv_member_email)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MemberHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_member, parent, false))

    override fun getItemCount() = members.size

    override fun onBindViewHolder(holder: MemberHolder, position: Int) {
        val member = members[position]
        holder.name.text = holder.itemView.context.getString(R.string.member_name, member.firstName, member.lastName)
        // A member with no email shows an empty line, not the text "null".
        holder.email.text = member.email.orEmpty()
        // Replaced on each bind, so a reused row picks the member now at its position.
        holder.itemView.setOnClickListener { listener.onMemberSelected(member) }
    }
}
