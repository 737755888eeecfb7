/*
 * Shows one package's details for a day and leads on to choosing a time for it. onViewCreated
 * takes the site, package id and date from the arguments and observes
 * ReservationPackagesViewModel's status, package, price, fee and note values. It then requests
 * getPackage and writes a fresh LivePackages into ReservationRepository, which the view model is
 * constructed with. The times button starts ReservationAvailabilityActivity with the site, date
 * and package id.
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
import com.gartalor.mobile.view.activity.reservation.ReservationAvailabilityActivity
import com.gartalor.mobile.viewModel.reservation.ReservationPackagesViewModel
import dagger.hilt.android.AndroidEntryPoint
import data.LivePackages
import data.ReservationPackage
import data.ReservationRepository
import date.CalendarDate
import el.ButtonRowsAdapter
import extensions.setVisible
import h8.QueryRequest
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import org.threeten.bp.LocalDate

/**
 * One package's options (arguments "SiteInfo", "packageId", "selectedDate"), its price that day, fees and note,
 * through ReservationPackagesViewModel; then on to pick a time for it.
 */
@AndroidEntryPoint(Fragment::class)
class ReservationPackageFragment : Hilt_ReservationPackageFragment(R.layout.fragment_reservation_package) {
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var repository: ReservationRepository
    @Inject lateinit var dispatcher: CoroutineDispatcher
    @Inject lateinit var tracker: AnalyticsTracker

    private val viewModel: ReservationPackagesViewModel by viewModels {
        viewModelFactory { initializer { ReservationPackagesViewModel(dispatcher, repository, tracker) } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val site = args.getSerializable("SiteInfo") as SiteInfo
        // Without selectedDate, the date is today in the site's zone, the same rule the packages
        // list uses, so both screens agree on the day.
        val date = (args.getSerializable("selectedDate") as CalendarDate?)?.date ?: LocalDate.now(site.zoneId)
        val options = view.findViewById<RecyclerView>(R.id.rv_options)
        options.layoutManager = LinearLayoutManager(context)
        // Sets a text view and hides it when the value is null, so any detail the package lacks
        // disappears rather than leaving a blank row; an empty string still shows.
        val text = { id: Int, value: CharSequence? -> view.findViewById<TextView>(id).apply { this.text = value; setVisible(value != null) } }

        viewModel.packageStatus.observe(viewLifecycleOwner) { text(R.id.tv_package_status, it) }
        viewModel.selectedPackage.observe(viewLifecycleOwner) { pkg ->
            text(R.id.tv_package_name, pkg.name)
            text(R.id.tv_package_description, pkg.description)
            // Option rows get a no-op click handler; moving on happens only through the times
            // button.
            options.adapter = ButtonRowsAdapter(pkg.options, { "${it.name} · ${it.formattedPrice}" }) {}
        }
        viewModel.formattedPrice.observe(viewLifecycleOwner) { text(R.id.tv_package_price, it) }
        viewModel.fees.observe(viewLifecycleOwner) { text(R.id.tv_package_fees, it) }
        viewModel.note.observe(viewLifecycleOwner) { text(R.id.tv_package_note, it) }
        view.findViewById<View>(R.id.button_package_times).setOnClickListener {
            // SiteInfo is cast to Serializable to pick that putExtra overload. getInt yields 0
            // when "packageId" is absent, and that 0 is what is sent.
            startActivity(Intent(requireContext(), ReservationAvailabilityActivity::class.java)
                .putExtra("SiteInfo", site as java.io.Serializable).putExtra("selectedDate", date)
                .putExtra("packageId", args.getInt("packageId")))
        }

        // The date goes out as ISO text, e.g. 2024-03-07, which is LocalDate's toString.
        val request = QueryRequest("getPackage", false).apply {
            addParam("siteId", site.siteId)
            addParam("packageId", args.getInt("packageId"))
            addParam("date", date.toString())
        }
        // Each response replaces livePackages whole. With a package, the status is the plural
        // string for its option count, e.g. 3 options passes 3 as both quantity and format
        // argument, and the detail is flagged visible. Without one, the status is the error
        // message (null hides it), the detail is flagged hidden, and price, fees and note are
        // null.
        apiClient.execute(request, ReservationPackage::class.java, false).subscribe { result ->
            val pkg = result.data
            repository.livePackages.value = LivePackages(
                selectedPackage = pkg,
                getPackageStatus = if (pkg == null) result.error?.message
                else resources.getQuantityString(R.plurals.package_options, pkg.options.size, pkg.options.size),
                isPackageDetailVisible = pkg != null,
                givingFormattedPrice = pkg?.formattedPrice,
                fees = pkg?.fees,
                note = pkg?.note
            )
        }
    }
}
