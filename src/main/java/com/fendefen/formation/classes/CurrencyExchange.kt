/*
 * Holds one process-wide list of ExchangeItem values and looks entries up by currency code. The
 * list is filled from the database by resetItems or replaced directly by setExchangeRatesData.
 */
package com.fendefen.formation.classes

import android.content.Context
import com.fendefen.formation.helpers.DatabaseHelper
import com.fendefen.formation.helpers.MyApplication
import java.text.ParseException
import kotlin.jvm.JvmStatic

object CurrencyExchange {
    @JvmStatic
    var exchangeRates: ArrayList<ExchangeItem>? = null
        private set

    @JvmStatic
    fun resetItems(context: Context){
        try {
            val databaseHelper = DatabaseHelper(context)
            databaseHelper.open()
            try {
                // Reads the rates for the current user's company; the finally block closes the
                // database even if the read throws.
                exchangeRates = databaseHelper.getCurrencyData(MyApplication.getCurrentUser().companyID)
            } finally {
                databaseHelper.close()
            }
        } catch (e: ParseException) {
            // After a ParseException, exchangeRates keeps whatever it held before the call.
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun setExchangeRatesData(currencyData: ArrayList<ExchangeItem>) {
        exchangeRates = currencyData
    }

    @JvmStatic
    fun getExchangeByCode(currencyCode : String): ExchangeItem? {
        // Linear scan that returns the first exact code match. One of the two setters must have
        // run first, or the !! throws on a null list.
        for (item in exchangeRates!!) {
            if (item.currencyCode == currencyCode) {
                return item
            }
        }

        return null
    }
}
