package com.valrelia.common

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CurrencyApiCallback(private val pref: ESP_LIB_SharedPreference) : Callback<Any> {

    /**
     * A body that is not a List throws a ClassCastException here.
     */
    override fun onResponse(call: Call<Any>, response: Response<Any>) {
        if (response.body() != null) {
            (response.body() as List<*>?)?.let { pref.saveCurrencies(it) }
        }
    }

    /**
     * Failures are ignored, leaving saved currencies unchanged.
     */
    override fun onFailure(call: Call<Any>, t: Throwable) {
    }
}
