/*
 * Fetches one venue section from the server, using the path argument, and shows its title and HTML
 * body. The request is made in onViewCreated, so every new view fetches again. The result is
 * observed only for the view's lifetime. When the fetch fails, the title shows the error's
 * message.
 */
package fragments

import a8.ApiClient
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gartalor.mobile.R
import dagger.hilt.android.AndroidEntryPoint
import h8.QueryRequest
import javax.inject.Inject
import jh.setHtml
import kh.LiveDataPairObserver
import android.widget.TextView

/** One page of the venue screen: the venue section at the path in its arguments, from the server. */
@AndroidEntryPoint(Fragment::class)
class VenueFragment : Hilt_VenueFragment() {
    /**
     * Hilt sets this when the fragment attaches, before its view is created.
     */
    @Inject
    lateinit var apiClient: ApiClient

    /** A venue section's page. */
    class Section(val title: String = "", val body: String = "")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_venue, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val request = QueryRequest("getVenueSection", false).apply { addParam("path", requireArguments().getString(KEY_PATH)) }
        val section = apiClient.execute(request, Section::class.java, false).toResource()
        section.observe(viewLifecycleOwner, LiveDataPairObserver(section) { result ->
            view.findViewById<TextView>(R.id.tv_section_title).text = result.data?.title ?: result.error?.message
            view.findViewById<TextView>(R.id.tv_section_body).setHtml(result.data?.body, true)
        })
    }

    companion object {
        /**
         * Argument key for the section path that onViewCreated sends with the request.
         */
        const val KEY_PATH = "path"
    }
}
