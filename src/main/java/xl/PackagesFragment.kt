/*
 * Shows the packages a site offers on one day and opens the options screen for the one tapped.
 * onViewCreated reads the site and date from the arguments and sets up observers on
 * ReservationPackagesViewModel. It then sends getPackages and writes the response into
 * ReservationRepository's packagesState and livePackages; the view model is constructed with that
 * same repository. A tap stores the chosen package in the repository before the next activity
 * starts, so the repository is the state these screens share.
 */
package xl

import a8.ApiClient
import analytics.AnalyticsTracker
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartalor.base.data.model.venue.SiteInfo
import com.gartalor.mobile.R
import com.gartalor.mobile.view.activity.reservation.ReservationPackageOptionsActivity
import com.gartalor.mobile.viewModel.reservation.ReservationPackagesViewModel
import dagger.hilt.android.AndroidEntryPoint
import data.LivePackages
import data.PackagesResult
import data.ReservationRepository
import date.CalendarDate
import el.ButtonRowsAdapter
import extensions.setVisible
import h8.QueryRequest
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * The packages of a site on a day (arguments "SiteInfo" and "selectedDate", today when absent), loaded into the
 * reservation repository and shown through ReservationPackagesViewModel; a package opens its options.
 */
@AndroidEntryPoint(Fragment::class)
class PackagesFragment : Hilt_PackagesFragment(R.layout.fragment_packages) {
    /**
     * Hilt fills these before onViewCreated runs, and the view model factory below reads
     * dispatcher, repository and tracker, so the view model must not be touched earlier.
     */
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var repository: ReservationRepository
    @Inject lateinit var dispatcher: CoroutineDispatcher
    @Inject lateinit var tracker: AnalyticsTracker

    /**
     * Created lazily on first access, which happens inside onViewCreated after injection. A
     * factory is needed because the view model takes constructor arguments; it is scoped to this
     * fragment.
     */
    private val viewModel: ReservationPackagesViewModel by viewModels {
        viewModelFactory { initializer { ReservationPackagesViewModel(dispatcher, repository, tracker) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val site = requireArguments().getSerializable("SiteInfo") as SiteInfo
        // A missing selectedDate means today in the site's time zone, not the device's. Near
        // midnight the two can differ by a day.
        val date = (requireArguments().getSerializable("selectedDate") as CalendarDate?)?.date ?: LocalDate.now(site.zoneId)
        // The pattern and the US locale give a day such as "Friday, March 7" whatever the device
        // language.
        view.findViewById<TextView>(R.id.tv_day).text =
            getString(R.string.packages_day, site.displayNameOrName(), date.format(DateTimeFormatter.ofPattern("EEEE, MMMM d", Locale.US)))
        val list = view.findViewById<RecyclerView>(R.id.rv_packages)
        list.layoutManager = LinearLayoutManager(context)
        val empty = view.findViewById<TextView>(R.id.tv_packages_empty)

        // An error message replaces the "no packages" text. The empty view and the list are never
        // visible together: a null or empty package list shows the empty view and hides the list.
        viewModel.packagesState.observe(viewLifecycleOwner) { result ->
            empty.text = result.error?.message ?: getString(R.string.packages_none)
            empty.setVisible(result.data?.packages.isNullOrEmpty())
            list.setVisible(!result.data?.packages.isNullOrEmpty())
        }
        // The adapter is rebuilt on each emission, so the rows always match the latest package
        // list.
        viewModel.packages.observe(viewLifecycleOwner) { packages ->
            list.adapter = ButtonRowsAdapter(packages, { "${it.name} · ${it.formattedPrice}\n${it.description}" }) { picked ->
                repository.livePackages.value = repository.livePackages.value?.copy(selectedPackage = picked)
                // Every argument of this fragment is forwarded, with the package id added.
                startActivity(Intent(requireContext(), ReservationPackageOptionsActivity::class.java)
                    .putExtras(requireArguments()).putExtra("packageId", picked.packageId))
            }
        }

        val request = QueryRequest("getPackages", false).apply {
            addParam("siteId", site.siteId)
            addParam("date", date.toString())
        }
        // The callback replaces both repository values outright. On a failed call, livePackages
        // still gets a new value, with null packages and the title flag on.
        apiClient.execute(request, PackagesResult::class.java, false).subscribe { result ->
            repository.packagesState.value = result
            repository.livePackages.value = LivePackages(packages = result.data?.packages, isPackageTitleVisible = true)
        }
    }
}
