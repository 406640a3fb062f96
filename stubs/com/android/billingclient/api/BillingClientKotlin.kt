// Stand-in for Google Play Billing Library 3.x KTX (billing-ktx).
package com.android.billingclient.api

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

suspend fun BillingClient.querySkuDetails(params: SkuDetailsParams): SkuDetailsResult =
    suspendCoroutine { cont ->
        querySkuDetailsAsync(params) { billingResult, list -> cont.resume(SkuDetailsResult(billingResult, list)) }
    }
