/*
 * Lists a reservation's group members as one-line text rows, each showing the member's name, and
 * passes a tapped row's member to the listener.
 */
package gl

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kf.GroupMember

/** The players of a reservation, one row each; a tapped row goes to [listener]. */
class GuestListAdapter(
    private val currentMemberId: String,
    private val members: List<GroupMember>,
    private val isHolder: Boolean,
    private val listener: (GroupMember) -> Unit
) : RecyclerView.Adapter<GuestListAdapter.Row>() {
    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = members.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val member = members[position]
        // Trimming drops the joining space when one name part is empty, so a first name "Ana" with
        // an empty last name shows "Ana".
        holder.text.text = "${member.firstName} ${member.lastName}".trim()
        // Set again on every bind, so a recycled row reports the member it shows now, not the one
        // it showed before.
        holder.text.setOnClickListener { listener(member) }
    }
}
