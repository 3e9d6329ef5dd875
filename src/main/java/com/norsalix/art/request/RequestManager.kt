/*
 * Builds and caches the Retrofit client for the content server. Service lists the endpoints as
 * paths relative to the base URL. Observable results go through the RxJava2 adapter, while Call
 * results must be executed or enqueued by the caller, and Gson parses the JSON into the model
 * classes. getService rebuilds the client only when the base URL differs from the one it was built
 * with.
 */
package com.norsalix.art.request

import com.coloring.book.color.by.numbers.painting.R
import com.norsalix.art.PaintingApplication
import com.norsalix.art.common.domain.entities.BannerInfo
import com.norsalix.art.model.BadgeList
import com.norsalix.art.model.EventItem
import com.norsalix.art.model.HotWord
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.model.SearchResult
import com.norsalix.art.model.Theme
import com.norsalix.art.tasklist.LibraryTaskData
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The content server's Retrofit service. Its base URL is the string resource content_server_url,
 * or the system property content.server.url when set.
 */
class RequestManager {

    interface Service {
        @GET("categories")
        fun getCategories(): Observable<List<LibraryTaskData>>

        /**
         * Paging goes as query parameters: key abc, page 2 and size 30 request
         * categories/abc/tasks?page=2&size=30.
         */
        @GET("categories/{key}/tasks")
        fun getCategoryTasks(@Path("key") key: String, @Query("page") page: Int, @Query("size") size: Int): Call<List<PaintingTaskBrief>>

        @GET("banners")
        fun getBanners(): Observable<List<BannerInfo>>

        @GET("hotwords")
        fun getHotWords(): Observable<List<HotWord>>

        /**
         * Badges come wrapped in ResultData, whose data may be null.
         */
        @GET("badges")
        fun getBadgeData(): Call<ResultData<BadgeList>>
        @GET("events")
        fun getEvents(): Observable<List<EventItem>>

        @GET("search")
        fun search(@Query("keyword") keyword: String): Observable<SearchResult>
        @GET("themes/{key}")
        fun getTheme(@Path("key") key: String): Call<Theme>
        /** The pictures to paint next after one is finished. */
        @GET("tasks/{id}/recommend")
        fun getRecommendTasks(@Path("id") id: String): Call<List<PaintingTaskBrief>>
    }

    companion object {
        private var service: Service? = null
        private var serviceUrl: String? = null

        /**
         * The system property takes precedence over the resource. Without the property, appContext
         * must be set or the !! throws.
         */
        @JvmStatic
        fun getBaseUrl(): String =
            System.getProperty("content.server.url") ?: PaintingApplication.appContext!!.getString(R.string.content_server_url)

        /** The service is rebuilt when the base URL setting changes. */
        @JvmStatic
        @Synchronized
        fun getService(): Service {
            // The URL is read on every call. The first call, or a changed setting such as the
            // property being set after a first build, builds a new client. Retrofit's builder
            // rejects a base URL that does not end in a slash.
            val url = getBaseUrl()
            if (service == null || url != serviceUrl) {
                service = Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(Service::class.java)
                serviceUrl = url
            }
            // This is non-null here because the branch above assigns it whenever it was null.
            return service!!
        }
    }
}
