package data

import bundles.RedeemBundleDto
import kotlinx.coroutines.flow.MutableStateFlow

/** A reservation package of a site on a day (getPackages / getPackage): its price that day and its options. */
data class ReservationPackage(
    val packageId: Int = 0,
    val name: String = "",
    val description: String = "",
    val formattedPrice: String = "",
    val fees: String? = null,
    val note: String? = null,
    val options: List<PackageOption> = emptyList()
)

/**
 * One option of a package, with its price already formatted for display.
 */
data class PackageOption(val name: String = "", val formattedPrice: String = "")

/**
 * The packages answer. With no packages it holds an empty list.
 */
data class PackagesResult(val packages: List<ReservationPackage> = emptyList())

/** What the packages screens show: the packages, the chosen one and its price, fees and note. */
data class LivePackages(
    val packages: List<ReservationPackage>? = null,
    val selectedPackage: ReservationPackage? = null,
    val getPackageStatus: String? = null,
    val isPackageTitleVisible: Boolean? = null,
    val isPackageDetailVisible: Boolean? = null,
    val givingFormattedPrice: String? = null,
    val fees: String? = null,
    val note: String? = null
)

/** The packages flow's store: the bundle redemption that goes with the package. */
class PackagesStore {
    /**
     * Starts with an empty state rather than null, so observeChanges delivers it at once.
     */
    val state = MutableStateFlow<PackagesStoreState?>(PackagesStoreState())
}

data class PackagesStoreState(val redeemBundleDto: RedeemBundleDto? = null)
