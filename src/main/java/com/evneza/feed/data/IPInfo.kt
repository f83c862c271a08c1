/*
 * Carries geolocation details for one IP address as an immutable data class. Every property is
 * non-null and named in snake_case, so JSON keys must be spelled exactly that way to map without a
 * naming policy.
 */
package com.evneza.feed.data

import androidx.annotation.Keep

@Keep
data class IPInfo(
    val asn: String,
    val city: String,
    val continent_code: String,
    val country: String,
    val country_area: Double,
    val country_calling_code: String,
    val country_capital: String,
    val country_code: String,
    val country_code_iso3: String,
    val country_name: String,
    val country_population: Double,
    val country_tld: String,
    val currency: String,
    val currency_name: String,
    val in_eu: Boolean,
    val ip: String,
    val languages: String,
    val latitude: Double,
    val longitude: Double,
    val org: String,
    val postal: String,
    val region: String,
    val region_code: String,
    val timezone: String,
    val utc_offset: String
)
