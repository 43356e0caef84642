/*
 * Declares the server's three HTTP calls as a Retrofit interface and builds one shared
 * implementation of it. The coroutine adapter sends each request as soon as its method is called.
 * await() on the returned Deferred gives the body parsed by Gson, or throws on a network error or
 * a non-2xx status.
 */
package com.garmelio.learnchinese.network

import com.garmelio.learnchinese.entities.HonorRequestBody
import com.garmelio.learnchinese.entities.HonorResult
import com.garmelio.learnchinese.entities.LearnRecord
import com.garmelio.learnchinese.entities.RewardRequestBody
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.Deferred
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface HuaZaiService {
    @POST("honor")
    fun getHonorAsync(@Body body: HonorRequestBody): Deferred<HonorResult>

    @GET("learnRecord/{openId}/{superOrder}/{order}")
    fun getLearnRecordAsync(
        @Path("openId") openId: String, @Path("superOrder") superOrder: Int, @Path("order") order: Int
    ): Deferred<LearnRecord>

    @POST("reward")
    fun uploadRewardAsync(@Body body: RewardRequestBody): Deferred<Unit>
}

object NetService {
    /** The learning server the app talks to. */
    const val BASE_URL = "http://localhost:8090/"

    /**
     * The lazy delegate builds the service on first access, synchronized by default, and every
     * caller then shares it.
     */
    val retrofitServiceHuaZai: HuaZaiService by lazy {
        // Retrofit rejects a base URL whose path does not end in "/", and it resolves the relative
        // paths above against it.
        Retrofit.Builder().baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build().create(HuaZaiService::class.java)
    }
}
