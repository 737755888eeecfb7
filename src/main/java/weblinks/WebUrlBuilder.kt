package weblinks

import android.net.Uri
import com.gartalor.base.data.model.venue.SiteInfo
import org.threeten.bp.LocalDate

/** Web pages opened for a booking, with the booking's site, party size and date as query parameters. */
object WebUrlBuilder {
    /**
     * Parameters are added after any already in [url] and encoded by Uri; the date goes as
     * yyyy-MM-dd.
     */
    fun getUrlWithQueryParams(url: String, site: SiteInfo, partySize: Int, date: LocalDate): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("siteId", site.siteId.toString())
            .appendQueryParameter("partySize", partySize.toString())
            .appendQueryParameter("date", date.toString())
            .build().toString()
}
