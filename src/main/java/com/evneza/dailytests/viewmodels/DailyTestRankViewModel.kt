/*
 * Lazily fetches two server results, today's test toppers and the previous tests, and exposes each
 * through its own LiveData. The first call to getRanks or getPrevious creates that holder and
 * enqueues one asynchronous Retrofit request, and later calls return the same holder. The callback
 * fills the holder by assigning value, so it relies on the callback running on the main thread.
 * Only the toppers request reports progress through ProgressViewModel.
 */
package com.evneza.dailytests.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.evneza.misc.MiscFunctions
import com.evneza.models.dailyTests.PreviousTestsModel
import com.evneza.models.rapidfire.Datum
import com.evneza.models.rapidfire.RapidFireListModel
import com.evneza.network.GetDataService
import com.evneza.network.RetrofitClientInstance
import com.evneza.viewmodel.ProgressViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class DailyTestRankViewModel: ViewModel() {
    /**
     * Left unassigned until the first getRanks call, so the isInitialized check below serves as a
     * run-once flag for the request.
     */
    private lateinit var ranksList: MutableLiveData<List<Datum>>
    private lateinit var previousTestsList: MutableLiveData<PreviousTestsModel>

    fun getPrevious(): LiveData<PreviousTestsModel> {
        if (!::previousTestsList.isInitialized) {
            previousTestsList = MutableLiveData()
            // The holder is assigned before the request starts because the callback writes into
            // previousTestsList.
            getPreviousTestsList()
        }
        return previousTestsList
    }

    fun getRanks(): LiveData<List<Datum>> {
        if (!::ranksList.isInitialized) {
            ranksList = MutableLiveData<List<Datum>>()
            getDataFromServer()
        }
        return ranksList
    }

    private fun getDataFromServer() {
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        val call = service.getTodaysTestToppersFromServer()
        Timber.i("getTodaysTestToppersFromServer i.e. Daily Test Toppers.")
        call.enqueue(object : Callback<RapidFireListModel> {
            override fun onResponse(
                call: Call<RapidFireListModel>,
                response: Response<RapidFireListModel>
            ) {
                // isSuccessful already covers every 2xx code, so the extra check sends any other
                // 2xx code, such as 204, to the PROGRESS_FAILED branch.
                if (response.isSuccessful && response.code() == 200) {
                    if (response.body() != null) {
                        // The safe-call chain gives null if the body, its data or the inner data
                        // is null. Because plain let is used rather than ?.let, that null still
                        // reaches the branch below.
                        response.body()?.data?.data.let {
                            if (it != null) {
                                Timber.i("getDataFromServer is not null")
                                // An empty list counts as a result and is posted as is. Only a
                                // null list sets PROGRESS_EMPTY_RESULT.
                                ranksList.value = it
                            } else {
                                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_EMPTY_RESULT)
                            }
                        }
                    } else {
                        // A null body is only logged, so no value is posted and no status is set.
                        Timber.e("DailyTestRankVM: Response Body is NULL.")
                    }
                } else {
                    Timber.e("Response Came not 200")
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED)
                }
            }

            override fun onFailure(call: Call<RapidFireListModel>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Timber.e(t)
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED)
            }
        })
    }


    private fun getPreviousTestsList() {
        val service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService::class.java)
        val call = service.getPreviousTestsFromServer()
        Timber.i("getPreviousTestsList")
        call.enqueue(object : Callback<PreviousTestsModel> {
            override fun onResponse(
                call: Call<PreviousTestsModel>,
                response: Response<PreviousTestsModel>
            ) {
                // For previous tests, a non-200 response and a failure are only logged or
                // recorded. No status is set, and previousTestsList keeps no value.
                if (response.isSuccessful && response.code() == 200) {
                    response.body()!!.let {
                        Timber.i("getPreviousTestsList is not null")
                        previousTestsList.value = it
                    }
                } else {
                    Timber.e("Response Came not 200")
                }
            }

            override fun onFailure(call: Call<PreviousTestsModel>, t: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(t)
                Timber.e(t)
            }
        })
    }

}
