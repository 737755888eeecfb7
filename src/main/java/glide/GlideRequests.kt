package glide

import com.bumptech.glide.RequestManager

/** The app's Glide request manager (what Glide's generated API names GlideRequests). */
typealias GlideRequests = RequestManager
