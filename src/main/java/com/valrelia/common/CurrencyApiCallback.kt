/*
 * A Retrofit callback that stores a fetched currency list through the shared-preference wrapper.
 * Retrofit gives a null body for error responses, so only successful replies with a body are
 * saved, and failures change nothing.
 */
package com.valrelia.common

import com.valrelia.models.form.ESP_LIB_CurrencyDAO
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrencyApiCallback(private val pref: ESP_LIB_SharedPreference) : Callback<List<ESP_LIB_CurrencyDAO>> {

    override fun onResponse(call: Call<List<ESP_LIB_CurrencyDAO>>, response: Response<List<ESP_LIB_CurrencyDAO>>) {
        if (response.body() != null) {
            response.body()?.let { pref.saveCurrencies(it) }
        }
    }

    override fun onFailure(call: Call<List<ESP_LIB_CurrencyDAO>>, t: Throwable) {
    }
}
