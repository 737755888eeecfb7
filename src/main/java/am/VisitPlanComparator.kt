package am

import visitdetails.VisitPlan

/** Visit plans soonest first, then by name. */
class VisitPlanComparator : Comparator<VisitPlan> {
    /**
     * Ascending by day, then by name. Plans equal in both compare as 0.
     */
    override fun compare(a: VisitPlan, b: VisitPlan): Int = compareValuesBy(a, b, { it.day }, { it.name })
}
