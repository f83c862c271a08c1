/*
 * Sends the app's requests to the server through GetDataService, one public method per endpoint.
 * Each method builds the service from the shared Retrofit instance, enqueues the call and handles
 * the reply only inside the Retrofit callback. Results reach the rest of the app mainly through
 * side effects: ProgressViewModel status, MyPreferences entries, the UID held by MyApplication,
 * DAO bulk updates run on the disk executor, Toasts and a notification. Failures and unexpected
 * replies are mostly recorded in Crashlytics or logged through Timber. checkCorrections ends by
 * calling UpdateAboutDownload, and several methods write the UID that RetrofitClientInstance's
 * interceptor reads for every request.
 */
package com.evneza.network;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evneza.activity.MyApplication;
import com.evneza.database.AppDatabase;
import com.evneza.database.AppExecutors;
import com.evneza.database.Articles;
import com.evneza.database.MCQS;
import com.evneza.misc.Java_AES_Cipher;
import com.evneza.misc.MiscFunctions;
import com.evneza.misc.MyPreferences;
import com.evneza.models.EnrollToWeeklyTestModel;
import com.evneza.models.FeedbackModel;
import com.evneza.models.HighScore.UpdateHighScore;
import com.evneza.models.UpdateAboutDownloadData;
import com.evneza.models.UpdateAboutDownloadModel;
import com.evneza.notifications.CorrectionsAppliedNotification;
import com.evneza.viewmodel.ProgressViewModel;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class PerformRequests {

    /**
     * Written only by the EnrollToWeeklyTest callbacks and read as that method's return value; one
     * field is shared by every EnrollToWeeklyTest call made on the same instance.
     */
    private boolean ReturnBoolean;

    //region logBoth
    private void logBoth(String msg) {
        // Every message is logged at error level with a fixed prefix; passing msg as the %s
        // argument keeps any percent signs inside it from being read as format codes.
        Timber.e("Perform Requests - %s", msg);
    }
    //endregion

    public boolean EnrollToWeeklyTest(String TestID)
    {
        // A fresh service proxy is built from the cached Retrofit instance, so the request passes
        // through the UID interceptor in RetrofitClientInstance like every other request here.
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<EnrollToWeeklyTestModel> call = service.enrollToWeeklyTest(TestID);
        logBoth("EnrollToWeeklyTest");
        call.enqueue(new Callback<EnrollToWeeklyTestModel>() {
            @Override
            public void onResponse(@NonNull Call<EnrollToWeeklyTestModel> call, @NonNull Response<EnrollToWeeklyTestModel> response) {

                // isSuccessful accepts any code from 200 to 299, so the extra check narrows
                // acceptance to exactly 200; an HTTP 201 reply lands in the else branch and sets
                // false.
                if (response.isSuccessful() && response.code() == 200) {
                    EnrollToWeeklyTestModel e = response.body();
                    if (e != null) {
                        // Both the result flag and the valid flag must pass
                        // CheckIfQueryStatusAndResultIsOK before the inner status is read; failing
                        // either one sets false.
                        if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(e.getResult())) {
                            if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(e.getValid())) {
                                String Status = e.getData().getStatus();

                                // This status is the server's own code inside the data object,
                                // separate from the HTTP code: only "200" gives true, "201", "502"
                                // and "500" give false, and any other string leaves ReturnBoolean
                                // as it was.
                                switch (Status) {
                                    case "201":
                                        ReturnBoolean = false;

                                    case "502":
                                        ReturnBoolean = false;
                                        break;

                                    case "200":
                                        ReturnBoolean = true;
                                        break;

                                    case "500":
                                        ReturnBoolean = false;
                                        break;
                                }

                            } else {
                                //Invalid Call
                                ReturnBoolean = false;
                            }

                        } else {
                            //Something is wrong
                            ReturnBoolean = false;
                        }
                    }
                } else {
                    //Some Error Occurred
                    ReturnBoolean = false;
                }
            }

            @Override
            public void onFailure(@NonNull Call<EnrollToWeeklyTestModel> call, @NonNull Throwable t) {
                //Something Went Wrong
                ReturnBoolean = false;
                // Network errors arrive here, and so does the IOException the interceptor throws
                // when no UID is set; both are reported to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });

        return ReturnBoolean;
    }

    public void SendFavArtDataToServer(final String activity, String articleID) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The action name and the article ID are posted through the CreateLog endpoint.
        Call<FeedbackModel> call = service.CreateLog(activity, articleID);
        logBoth("SendFavArtDataToServer");
        // Progress is set to loading before the call and to successful or failed in the callbacks,
        // so an observer sees one loading phase per request.
        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<FeedbackModel>() {
            @Override
            public void onResponse(@NonNull Call<FeedbackModel> call, @NonNull Response<FeedbackModel> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    FeedbackModel f = response.body();
                    if (f != null) {
                        Timber.i("Sent SendFavArtDataToServer to Server and result was not null");
                    }
                    // Success depends only on an HTTP 200; it is reported even when the body is
                    // null, and only the log line depends on the body.
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);
                } else {
                    //Some Error Occurred
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                }
            }

            @Override
            public void onFailure(@NonNull Call<FeedbackModel> call, @NonNull Throwable t) {
                //Something Went Wrong
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void sendDiscussionToServer(final String discussion, String mcqID) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // Follows the same progress pattern as SendFavArtDataToServer: the discussion text and MCQ
        // ID are sent, and any 200 reply counts as success whatever its body holds.
        Call<FeedbackModel> call = service.SendDiscussionToServer(discussion, mcqID);
        logBoth("sendDiscussionToServer");
        ProgressViewModel.setStatus(MiscFunctions.PROGRESS_LOADING);
        call.enqueue(new Callback<FeedbackModel>() {
            @Override
            public void onResponse(@NonNull Call<FeedbackModel> call, @NonNull Response<FeedbackModel> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    FeedbackModel f = response.body();
                    if (f != null) {
                        Timber.i("Sent Discussion to Server and result was not null");
                    }
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_SUCCESSFULL);
                } else {
                    //Some Error Occurred
                    ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                }
            }

            @Override
            public void onFailure(@NonNull Call<FeedbackModel> call, @NonNull Throwable t) {
                //Something Went Wrong
                ProgressViewModel.setStatus(MiscFunctions.PROGRESS_FAILED);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void sendHighScoreToServer(final MyPreferences myPreferences, final String highscore, final String correctAns, final String totalAns, String positionClickedJson) {
        // The UID is copied from preferences into MyApplication before the request is built,
        // because the interceptor fails any request made while the UID is null or empty.
        MyApplication.getInstance().setUID(myPreferences.getString("uid"));
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);


        // positionClickedJson is passed through as already serialised text, and the three score
        // values also travel as strings.
        Call<UpdateHighScore> call = service.SendHighScoreToServer(highscore, correctAns, totalAns, positionClickedJson);
        logBoth("sendHighScoreToServer");
        call.enqueue(new Callback<UpdateHighScore>() {
            @Override
            public void onResponse(@NonNull Call<UpdateHighScore> call, @NonNull Response<UpdateHighScore> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    UpdateHighScore f = response.body();
                    if (f != null) {
                        Timber.i("Sent sendHighScoreToServer to Server and result was not null");
                        // The inner status decides the outcome; an HTTP 200 alone does not store a
                        // ranking.
                        String s = f.getData().getStatus();
                        if (s.equals("200")) {
                            // data.getData() is parsed as a decimal int and stored under the
                            // ranking key, so "12" becomes 12; a non-numeric string makes parseInt
                            // throw NumberFormatException.
                            myPreferences.setInt("ranking", Integer.parseInt(f.getData().getData()));
                        } else {
                            // Any other inner status is recorded together with the submitted
                            // values, so the input that produced it can be inspected in
                            // Crashlytics.
                            FirebaseCrashlytics.getInstance().recordException(new Exception("501 came in sendHighScoreToServer values are" +
                                    "highscore " + highscore + "correctAns " + correctAns + "totalAns " + totalAns));
                        }
                    }
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Update High Score is not 200"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateHighScore> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends the stats of a subscribed test to the server.
     *
     * @param _TestID   The Test ID of Subscribed Test
     * @param _Score    Correct score
     * @param _MaxScore Total questions of the test
     * @param _TotalAns Total Questions Answered
     */
    public void sendSubscribedTestStats(final String _TestID, String _Score, int _MaxScore, final int _TotalAns) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The test ID, score and both counts go out together; the score is a string while
        // _MaxScore and _TotalAns are ints. Only the HTTP status and a non-null body are checked,
        // and the body's fields are never read.
        Call<UpdateHighScore> call = service.SendStatsToServerWithTID(_TestID, _Score, _MaxScore, _TotalAns);
        logBoth("sendSubscribedTestStats");
        call.enqueue(new Callback<UpdateHighScore>() {
            @Override
            public void onResponse(@NonNull Call<UpdateHighScore> call, @NonNull Response<UpdateHighScore> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    UpdateHighScore f = response.body();
                    if (f != null) {
                        Timber.i("sendSubscribedTestStats Sent to server and result was not null");
                    }
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("sendSubscribedTestStats is not 200"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateHighScore> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Sends stats of a random test to the server under test ID 9999.
     *
     * @param TotalMarks    Total marks
     * @param TotalScore    Total score
     * @param TotalTests    Total tests
     * @param TotalAnswered Total Answered MCQs
     */
    public void sendRandomTestStats(String TotalMarks, String TotalScore, String TotalTests, String TotalAnswered) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // Uses the NoTID endpoint with the literal test ID "9999" in place of a caller-supplied
        // one, plus four totals passed through as strings.
        Call<UpdateHighScore> call = service.SendStatsToServerNoTID("9999", TotalMarks, TotalScore, TotalTests, TotalAnswered);
        logBoth("sendRandomTestStats");
        call.enqueue(new Callback<UpdateHighScore>() {
            @Override
            public void onResponse(@NonNull Call<UpdateHighScore> call, @NonNull Response<UpdateHighScore> response) {

                // As in sendSubscribedTestStats, the reply's contents are not read; only a non-200
                // status or a failure is recorded.
                if (response.isSuccessful() && response.code() == 200) {
                    UpdateHighScore f = response.body();
                    if (f != null) {
                        Timber.i("RandomTestStats Sent to server and result was not null");
                    }
                } else {
                    //Some Error Occurred
                    FirebaseCrashlytics.getInstance().recordException(new Exception("sendRandomTestStats is not 200"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateHighScore> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void UpdateAboutDownload(String gotWhat) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // gotWhat is passed straight through; checkCorrections calls this with "60" after every
        // 200 reply.
        Call<UpdateAboutDownloadModel> call = service.updateAboutDownload(gotWhat);
        logBoth("UpdateAboutDownload: " + gotWhat);
        call.enqueue(new Callback<UpdateAboutDownloadModel>() {
            @Override
            public void onResponse(@NonNull Call<UpdateAboutDownloadModel> call, @NonNull Response<UpdateAboutDownloadModel> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    UpdateAboutDownloadModel f = response.body();
                    if (f != null) {
                        // The reply is checked in layers: HTTP 200, non-null body, result flag,
                        // valid flag, non-null data, and only then the inner status. Every branch
                        // only logs, so the app's state is the same whatever the outcome.
                        if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(f.getResult())) {
                            if (MiscFunctions.CheckIfQueryStatusAndResultIsOK(f.getValid())) {
                                UpdateAboutDownloadData data = f.getData();
                                if (data != null) {
                                    if (data.getStatus().equals("200")) {
                                        logBoth("UpdateAboutDownload Yo Data 200");
                                        Timber.i("PerformRequests: UpdateAboutDownload Yo Data 200");
                                    } else {
                                        logBoth("UpdateAboutDownload Not 200");
                                        Timber.i("PerformRequests: UpdateAboutDownload Not 200");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    //Some Error Occurred
                    logBoth("UpdateAboutDownload Not 200 over herer");
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateAboutDownloadModel> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void UpdateMCQsOfSubjectID(Application application, int chapterID) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The chapter ID is sent as its decimal string, so 42 goes out as "42".
        Call<JsonObject> call = service.getMCQsOfThisSubject(String.valueOf(chapterID));
        logBoth("UpdateMCQsOfChapterID");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {

                    // The header is read and trimmed before the body is touched, because its value
                    // is needed to build the decryption key used below.
                    String cirrhosis = response.headers().get("Cirrhosis");
                    if (cirrhosis != null) {
                        cirrhosis = cirrhosis.trim();
                    }

                    AppDatabase mDb;
                    mDb = AppDatabase.getInstance(application.getApplicationContext());

                    JsonObject jsonObject = response.body();

                    if (jsonObject != null) {
                        // toString gives the element's JSON text; for a JSON string value that
                        // text keeps its surrounding quotes, and this exact text is what the
                        // cipher receives.
                        String data = jsonObject.get("data").toString();

                        // Payload is encrypted; key is the response header plus a local part
                        data = Java_AES_Cipher.decompensatoryExhale((cirrhosis + MiscFunctions.getRFT()), data);

                        Gson gson = new Gson();
                        Type listMcq = new TypeToken<List<MCQS>>() {
                        }.getType();


                        // Gson parses the decrypted text into MCQS objects; Gson returns null for
                        // empty input, and a null list skips both the update and the Toast.
                        List<MCQS> listmcq = gson.fromJson(data, listMcq);

                        if (listmcq != null) {

                            // The count is taken from the parsed list before the write runs, so
                            // the Toast reports MCQs received, not rows confirmed written.
                            final String size = String.valueOf(listmcq.size());

                            // bulkupdateMCQ runs on the disk I/O executor to keep the write off
                            // the main thread, where Retrofit on Android delivers this callback;
                            // that same thread lets the Toast below be shown directly.
                            AppExecutors.getInstance().diskIO().execute(() -> mDb.mcqsDao().bulkupdateMCQ(listmcq));
                            String DisplayMsg = size + " MCQs Updated.";
                            Toast.makeText(application.getApplicationContext(), DisplayMsg, Toast.LENGTH_LONG).show();

                            Timber.e(DisplayMsg);
                        }

                    }
                } else {
                    Timber.e("UpdateMCQsOfChapterID Response was not 200");
                    //Some Error Occurred
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Both overloads lead into checkCorrections. checkCorrections calls getApplicationContext
     * again before touching the database or the UI, so either kind of context works.
     */
    public void GetCorrectedMCQsAndArticles(Application application) {
        checkCorrections(application.getApplicationContext());
    }

    public void GetCorrectedMCQsAndArticles(Context application) {
        checkCorrections(application);
    }

    private void checkCorrections(Context application) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The endpoint takes no arguments; the only per-user value sent is the UID that the
        // interceptor appends.
        Call<JsonObject> call = service.getCorrectedMCQsAndArticles();
        logBoth("GetCorrectedMCQsAndArticles");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    AppDatabase mDb;
                    int AllMCQCount = 0;
                    int AllArtCount = 0;
                    mDb = AppDatabase.getInstance(application.getApplicationContext());

                    JsonObject jsonObject = response.body();
                    if (jsonObject != null) {
                        // Counts come from data.counts. Cartcount gates the article update and
                        // Cmcqcount gates the MCQ update, so a reply whose counts are 0 skips both
                        // lists even if the arrays are present.
                        AllArtCount = jsonObject.getAsJsonObject("data").getAsJsonObject("counts").get("Cartcount").getAsInt();
                    }
                    // When the body is null both counts stay 0, so neither branch below
                    // dereferences jsonObject.
                    if (AllArtCount > 0) {
                        // The arts array is serialised back to text, parsed by Gson into Articles
                        // objects, and written on the disk executor, the same way the MCQ list is
                        // handled below.
                        String ArticleData = jsonObject.getAsJsonObject("data").getAsJsonArray("arts").toString();
                        Gson gson = new Gson();
                        Type listArticles = new TypeToken<List<Articles>>() {
                        }.getType();

                        List<Articles> allMCQ = gson.fromJson(ArticleData, listArticles);
                        AppExecutors.getInstance().diskIO().execute(() -> mDb.articlesDao().bulkupdateArticles(allMCQ));
                    }
                    if (jsonObject != null) {
                        AllMCQCount = jsonObject.getAsJsonObject("data").getAsJsonObject("counts").get("Cmcqcount").getAsInt();
                    }
                    if (AllMCQCount > 0) {
                        String mcqData = jsonObject.getAsJsonObject("data").getAsJsonArray("mcqs").toString();
                        Gson gson = new Gson();
                        Type listMCQs = new TypeToken<List<MCQS>>() {
                        }.getType();

                        List<MCQS> allMCQ = gson.fromJson(mcqData, listMCQs);
                        AppExecutors.getInstance().diskIO().execute(() -> mDb.mcqsDao().bulkupdateMCQ(allMCQ));
                    }

                    // The notification and Toast appear only when at least one count is positive;
                    // for example, 3 MCQs and 0 articles still notify, passing 3 and 0 to
                    // CorrectionsAppliedNotification.
                    if (AllMCQCount > 0 || AllArtCount > 0) {
                        CorrectionsAppliedNotification.notify(application.getApplicationContext(), AllMCQCount, AllArtCount);
                        Toast.makeText(application.getApplicationContext(), "Corrections Applied!!! Content is now error free.", Toast.LENGTH_LONG).show();
                    }

                    // Sent after every 200 reply, including one with no corrections, but not when
                    // the status is not 200 or the request fails.
                    UpdateAboutDownload("60");
                } else {
                    Timber.e("GetCorrectedMCQsAndArticles Response was not 200");
                    //Some Error Occurred
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                //Something Went Wrong
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    //region UploadOfflineFile
    public void UploadOfflineFile() {
        logBoth("UploadOfflineFile");

        // The offline file lives in the app-specific external Pictures directory under a fixed
        // name; nothing is sent when it is absent.
        final File file = new File(MyApplication.getAppContext().getExternalFilesDir("Pictures"), "dentalPocketsOffline.txt");

        if (file.exists()) {
            // The file's bytes are sent as application/octet-stream in the multipart field
            // offlineFile, keeping the file's own name.
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("offlineFile", file.getName(), requestFile);

            GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

            Call<ResponseBody> call = service.uploadOfflineFile(body);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful() && response.code() == 200) {
                        Timber.i("UPload offlinefile complete");
                        // The file is deleted only after an HTTP 200, so a failed or non-200
                        // upload leaves it in place for the next UploadOfflineFile call.
                        if (file.exists()) {
                            if (file.delete()) {
                                logBoth("File uploaded and deleted");
                            } else {
                                logBoth("File not uploaded and not deleted");
                            }
                        }
                    } else {
                        logBoth("UPload offlinefile Some erroroccured");

                    }

                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    FirebaseCrashlytics.getInstance().recordException(t);

                }
            });

        } else {
            logBoth("Offline File Doesnt exists.");
        }
    }
    //endregion

    //region UploadUID
    public void UploadUID(String email, String dateofAppInstall, String fullName, String deviceID, String OldUID) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The five identity values are posted together, and the raw reply body is read as plain
        // text rather than mapped to a model.
        Call<ResponseBody> call = service.uploadUIDToServer(email, dateofAppInstall, fullName, deviceID, OldUID);
        logBoth("UploadUID");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        String s = "";
                        try {
                            // string() reads and closes the body and can throw IOException, which
                            // is recorded. A reply containing yes in any letter case counts as
                            // success, so "YES" and "Yes, saved" both pass.
                            s = response.body().string();
                            if (s.toLowerCase().contains("yes")) {
                                logBoth("UploadUID was a success");
                                // On success the UID held by MyApplication becomes
                                // dateofAppInstall, and the interceptor attaches that value to
                                // every later request.
                                MyApplication.getInstance().setUID(dateofAppInstall);
                            } else {
                                logBoth("UploadUID was NOT a success. Server replied NO.");
                                FirebaseCrashlytics.getInstance().recordException(new Exception("UploadUID was NOT a success. Server replied NO."));
                            }
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    logBoth("UPload offlinefile Some erroroccured");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("UPload offlinefile Some erroroccured"));

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);

            }
        });
    }
    //endregion

    //region UpdateFCMToken
    public void UpdateFCMToken(String token, final MyPreferences myPreference) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<ResponseBody> call = service.updateFCMToken(token);
        logBoth("UpdateFCMToken");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful() && response.code() == 200) {
                    if (response.body() != null) {
                        String s = "";
                        try {
                            s = response.body().string();
                            // Uses the same case-insensitive yes check as UploadUID. Only a yes
                            // reply sets fcm_given_to_server; any other reply leaves that
                            // preference untouched.
                            if (s.toLowerCase().contains("yes")) {
                                Timber.i("UpdateFCMToken was a success");
                                myPreference.setBoolean("fcm_given_to_server", true);
                            } else {
                                logBoth("UpdateFCMToken was NOT a success. Server replied NO.");
                                FirebaseCrashlytics.getInstance().recordException(new Exception("UpdateFCMToken was NOT a success. Server replied NO."));
                            }
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                } else {
                    logBoth("UpdateFCMToken Some erroroccured");
                    FirebaseCrashlytics.getInstance().recordException(new Exception("UpdateFCMToken Some erroroccured"));

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                FirebaseCrashlytics.getInstance().recordException(t);

            }
        });
    }
    //endregion

    public void sendDeviceNameToServer(String email, String versionName, String devicename) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // The arguments go out in a different order from this method's parameters, with the device
        // name first. The version gets " || 51" appended, so "2.3" is sent as "2.3 || 51".
        Call<ResponseBody> call = service.SendDeviceNameToServer(devicename, email, versionName + " || 51");
        logBoth("sendDeviceNameToServer");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    ResponseBody r = response.body();
                    if (r != null) {
                        logBoth("sendDeviceNameToServer is success");
                    }
                } else {
                    logBoth("Connection failed " + response.errorBody());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // t.getMessage() can be null; Timber's %s formatting then logs the word null.
                logBoth(t.getMessage());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    public void sendMCQandARTCountToServer(String TotalMCQ, String TotalART) {
        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        // Both totals are sent as strings; as in sendDeviceNameToServer, only the HTTP status and
        // a non-null body are checked.
        Call<ResponseBody> call = service.sendMcqAndArtCount(TotalMCQ, TotalART);
        logBoth("sendMCQandARTCountToServer");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull final Response<ResponseBody> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    ResponseBody r = response.body();
                    if (r != null) {
                        logBoth("sendMCQandARTCountToServer is success");
                    }
                } else {
                    logBoth("Connection failed " + response.errorBody());
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                logBoth(t.getMessage());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }
}
