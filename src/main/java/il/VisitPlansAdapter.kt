/*
 * Binds visit plans to item_visit_row rows. The title is the plan's name, and the detail line
 * joins the formatted day, a yours-or-invited label and an optional note, separated by middle
 * dots.
 */
package il

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.mobile.R
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import visitdetails.VisitPlan
import java.util.Locale

/** The member's visit plans: name, day, whether the member ([memberId]) organizes it, and the member's note ([notes]). */
class VisitPlansAdapter(
    private val plans: List<VisitPlan>,
    private val memberId: String,
    private val notes: Map<String, String>
) : RecyclerView.Adapter<VisitPlansAdapter.Row>() {

    /**
     * Inflates its own layout from the parent, so onCreateViewHolder only has to pass the parent
     * in.
     */
    class Row(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_visit_row, parent, false)
    ) {
        val title: TextView = itemView.findViewById(R.id.tv_row_title)
        val detail: TextView = itemView.findViewById(R.id.tv_row_detail)
    }

    override fun getItemCount() = plans.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(parent)

    override fun onBindViewHolder(holder: Row, position: Int) {
        val plan = plans[position]
        val context = holder.itemView.context
        holder.title.text = plan.name
        // listOfNotNull drops the note when notes has none for the plan. Such a plan shows only
        // the day and the label, with one separator between them. The day text must parse as an
        // ISO date.
        holder.detail.text = listOfNotNull(
            LocalDate.parse(plan.day).format(DateTimeFormatter.ofPattern("EEE, MMM d", Locale.US)),
            context.getString(if (plan.organizerId == memberId) R.string.visit_plan_yours else R.string.visit_plan_invited),
            notes[plan.planIdentifier]
        ).joinToString(" · ")
    }
}
