/*
 * Shows one question per pager page: it fetches a list for the subject and an item number, shows
 * the first entry's question and image, and hides the answer until the button is tapped. onCreate
 * reads subject_id from the arguments, onCreateView inflates the binding, and onViewCreated checks
 * the network, wires the reveal button and calls CallServer. A successful response goes to
 * loadEverything and then loadImage, whose success callback reveals the question and button. An
 * empty list goes to tobeUpdated, and failures go to errorLoad; both hide the activity's whole
 * pager. The options menu lets the user send a correction tagged with the loaded question's id.
 */
package com.evneza.ibqs;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.evneza.activity.MyApplication;
import com.evneza.mcq.R;
import com.evneza.mcq.databinding.FragmentIbqsBinding;
import com.evneza.models.FeedbackModel;
import com.evneza.models.Ibqs.IbqsModel;
import com.evneza.network.GetDataService;
import com.evneza.network.NetworkFunctionsKt;
import com.evneza.network.RetrofitClientInstance;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class IbqsFragment extends Fragment {

    /**
     * Holds the page's views from onCreateView until onDestroyView sets it to null; asynchronous
     * callbacks check getActivity() and isAdded() before most uses.
     */
    private FragmentIbqsBinding binding;
    /**
     * Question id of the loaded item, prefixed to correction text in suggestCorrection; it stays
     * null until loadEverything runs with a non-empty image url.
     */
    private String id;
    /**
     * Starts as "" and is replaced in onCreate from the arguments, with "" again as the fallback.
     */
    private String subject_id = "";
    /**
     * Read by onPrepareOptionsMenu to show the correction item; only loadEverything sets it, to
     * true, and only when the image url is non-empty, and nothing resets it.
     */
    private boolean shouldIShowMenuItem = false;
    /**
     * Item number this page requested, kept as a string; only the online branch of onViewCreated
     * assigns it, so onSaveInstanceState can store null.
     */
    private String temporaryPagerVariableCurrent;

    /**
     * Turns the server's answer HTML into styled text; the overload is chosen by API level because
     * the one-argument form is deprecated from API 24 on.
     */
    @SuppressWarnings("deprecation")
    private static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
            // we are using this flag to give a consistent behaviour
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }

    /**
     * This is an instance method. It returns a new fragment and leaves this one unchanged.
     * subject_id is kept in a field and in the fragment arguments, which onCreate reads back.
     */
    public IbqsFragment newInstance(String subjectID) {
        IbqsFragment fragment = new IbqsFragment();
        fragment.subject_id = subjectID;
        Bundle args = new Bundle();
        args.putString("subject_id", subjectID);
        fragment.setArguments(args);
        return fragment;
    }

    /*
     To Log Events in Firebase
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Every call logs the same event name, "IbqsFragment", with a single parameter keyed by label;
     * mFirebaseAnalytics must already be set, which onViewCreated does before its first log.
     */
    private void logCustomEvents(String label, String content) {
        Bundle params = new Bundle();
        params.putString(label, content);
        mFirebaseAnalytics.logEvent("IbqsFragment", params);
        Timber.i("IBQS Fragment: " + label + " - " + content);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A page the system recreates reads this back in onViewCreated and re-requests the same
        // item instead of advancing the shared counter.
        outState.putString("item", temporaryPagerVariableCurrent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("IBQSFragment: Destroy Done");
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Must come before the next line, because logCustomEvents uses this instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(requireActivity());

        logCustomEvents("onViewCreated", "onViewCreated");

        // Tints the spinner with the accent colour, combined by MULTIPLY with the drawable's own
        // pixels.
        binding.progressBar1.getIndeterminateDrawable().setColorFilter(ResourcesCompat.getColor(getResources(), R.color.accentColor, null), PorterDuff.Mode.MULTIPLY);
        // Question, answer and button stay hidden while the request and image load run;
        // loadImage's success callback reveals the question and button, and the answer waits for a
        // button tap.
        binding.questionTextView.setVisibility(View.GONE);
        binding.answerTextView.setVisibility(View.GONE);
        binding.button5.setVisibility(View.GONE);

        if (NetworkFunctionsKt.isInternetAvailable(requireActivity())) {

            logCustomEvents("isNetworkAvailable", "isNetworkAvailable Yes Its There");

            // Tapping slides the button down out of view and reveals the answer; the button ends
            // INVISIBLE, so the layout keeps its space.
            binding.button5.setOnClickListener(view -> {

                logCustomEvents("ibqsButtonClicked", "ibqsButtonClicked with SID: " + subject_id);

                // Moves from y offset 0 to the button's own height, for example 0 to 120 px for a
                // 120 px button.
                TranslateAnimation animate = new TranslateAnimation(0, 0, 0, binding.button5.getHeight());  //This gives the downward moving animation on btn click
                animate.setDuration(300);
                animate.setFillAfter(true);
                animate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The view may be destroyed within the 300 ms, which leaves binding null
                        // when the animation ends.
                        if (binding != null) {
                            binding.button5.clearAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                binding.button5.startAnimation(animate);
                // A view with a running animation is still drawn, so the slide stays visible
                // although the button is made INVISIBLE at once; clearing the animation at its end
                // removes it from the screen.
                binding.button5.setVisibility(View.INVISIBLE);

                binding.answerTextView.setVisibility(View.VISIBLE);

            });

            // Every page shares one counter held in MyApplication as a string. Each new page sends
            // the value it reads and stores the value plus one. For example, it reads "3", requests
            // item 3 and stores "4". The order in which pages are created therefore decides which
            // item a page gets, not its pager position; a page restored from its saved state asks
            // for its own item again. A non-numeric value makes parseInt throw.
            temporaryPagerVariableCurrent = savedInstanceState != null ? savedInstanceState.getString("item") : null;
            if (temporaryPagerVariableCurrent == null) {
                temporaryPagerVariableCurrent = ((MyApplication) requireActivity().getApplication()).getIBQpagerVariable();
                int temporaryPagerVariableNew = Integer.parseInt(temporaryPagerVariableCurrent) + 1;
                ((MyApplication) requireActivity().getApplication()).setIBQpagerVariable(Integer.toString(temporaryPagerVariableNew));
            }

            logCustomEvents("AsyncHttpTask", "AsyncHttpTask Starting Request for SID: " + subject_id);
            // Starts the asynchronous fetch; the method returns at once and the result arrives in
            // CallServer's callback.
            CallServer(subject_id, temporaryPagerVariableCurrent);

            //Firebase Crashes
            FirebaseCrashlytics.getInstance().setCustomKey("subjectIbqBeingSolved", subject_id);

        } else {
            noInternetActions();
            logCustomEvents("isNetworkAvailable", "isNetworkAvailable NO INTERNET");
            binding.progressBar1.setVisibility(View.GONE);
            binding.button5.setVisibility(View.GONE);
            binding.questionTextView.setVisibility(View.GONE);
            binding.answerTextView.setVisibility(View.GONE);

            // The pager belongs to the activity, so hiding it removes every page, not just this
            // one.
            final ViewPager2 viewPager2 = requireActivity().findViewById(R.id.pager);
            viewPager2.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a service and enqueues one request for the subject and item number; the parameters
     * shadow the fields of the same names.
     */
    private void CallServer(String subject_id, String temporaryPagerVariableCurrent) {

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<List<IbqsModel>> call = service.getIBQfromSubject(subject_id, temporaryPagerVariableCurrent);
        call.enqueue(new Callback<List<IbqsModel>>() {

            @Override
            public void onResponse(Call<List<IbqsModel>> call, Response<List<IbqsModel>> response) {
                // isSuccessful accepts any 2xx code, and the extra check narrows this to exactly
                // 200, so a 204 takes the error branch.
                if (response.isSuccessful() && (response.code() == 200)) {

                    // A null body on a 200 reply takes neither branch, so the page stays on its
                    // progress bar.
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // Only the first element is used; any further elements are ignored.
                            IbqsModel ibqsResponse = response.body().get(0);

                            Timber.e("Loading Everything of of SID: %s", subject_id);
                            if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                                loadEverything(ibqsResponse.getUrl(), ibqsResponse.getQuestion(), ibqsResponse.getAnswer(), ibqsResponse.getId());
                            }
                        } else {
                            // A successful but empty list means the subject has no items, which
                            // tobeUpdated shows as under development.
                            tobeUpdated(subject_id);
                        }
                    }
                } else {
                    Timber.i("Response Code Not 200");
                    // ShowToasts makes its own attachment check, so this toast call needs no
                    // guard.
                    ShowToasts("Sorry something went wrong at server end.");
                    Timber.i("Something went wrong at server end.");
                    if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                        errorLoad();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<IbqsModel>> call, Throwable t) {
                Timber.e(t);
                if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                    errorLoad();
                }
            }
        });

    }

    /**
     * Both views are looked up in the activity, not in this page's binding, so the message covers
     * the whole screen area they occupy.
     */
    private void noInternetActions() {
        ImageView imageView = requireActivity().findViewById(R.id.NoInternetImage);
        imageView.setImageDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.no_network_image));
        imageView.setVisibility(View.VISIBLE);

        TextView textView = requireActivity().findViewById(R.id.NoInternetWarning);
        textView.setText(R.string.noInternetToastMessage);
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // attachToRoot is false because the pager adds the returned view to its container itself.
        binding = FragmentIbqsBinding.inflate(inflater, container, false);
        View rootView = binding.getRoot();
        // Also called in onCreate; either call lets the fragment take part in the options menu.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views; later callbacks must check attachment before touching binding.
        binding = null;
    }

    private void errorLoad() {

        // Posts the work to the main thread, since view changes must run there whatever thread
        // delivered the callback.
        requireActivity().runOnUiThread(() -> {

            logCustomEvents("errorLoad", "Running errorLoad");
            Timber.i("200 status not received..");

            binding.progressBar1.setVisibility(View.GONE);
            binding.button5.setVisibility(View.GONE);
            binding.questionTextView.setVisibility(View.GONE);
            binding.answerTextView.setVisibility(View.GONE);

            if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                final ViewPager2 viewPager2 = requireActivity().findViewById(R.id.pager);
                viewPager2.setVisibility(View.GONE);

                ImageView noInternetImage = requireActivity().findViewById(R.id.NoInternetImage);
                // Shows a bundled error drawable in the activity's image view, with the
                // placeholder shown until it loads.
                Picasso.get().load(R.drawable.error500x500grey)
                        .placeholder(R.drawable.placeholder_final_new)
                        .fit()
                        .centerInside()
                        .into(noInternetImage);

                noInternetImage.setVisibility(View.VISIBLE);
                ShowToasts("Sorry!!! Something went wrong with your Internet or Server End.");
            }
        });
    }

    /**
     * A non-empty image url fills the page and starts the image load. An empty url shows the error
     * drawable in this page's own image view and hides its text and button.
     */
    private void loadEverything(String images_url, String question, String answer, String ids) {
        logCustomEvents("loadEverything", "Running loadEverything");

        if (!TextUtils.isEmpty(images_url)) {
            // Set before the attachment check, so a later menu refresh shows the item even if this
            // call found the fragment detached.
            shouldIShowMenuItem = true;
            if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                // Makes the host rebuild the menu, so onPrepareOptionsMenu reads the flag just
                // set.
                requireActivity().invalidateOptionsMenu();
                logCustomEvents("urlNotNull", "Image Url Is Not Null");
                id = ids;

                binding.questionTextView.setText(question);
                Timber.i("The Question ID is " + id + " and answer is: " + answer);
                // String.format returns a plain String, so the answer keeps its text but loses any
                // bold or italic styling from the HTML.
                binding.answerTextView.setText(String.format(getActivity().getString(R.string.stringAnswer), fromHtml(answer)));
                // INVISIBLE rather than GONE keeps the answer's space in the layout, so revealing
                // it later does not shift the other views.
                binding.answerTextView.setVisibility(View.INVISIBLE);

                loadImage(binding.imageView2, images_url);
                binding.imageView2.setVisibility(View.VISIBLE);
            } else {
                Timber.i("IBQSFragment: getActivity is null :( in load everything.");
                Timber.i("The Question ID is " + id + " and answer is: " + answer);

            }

        } else {
            logCustomEvents("urlNull", "Image Url Is Null. Something Went Wrong on server end");
            //something went wrong on server end
            binding.progressBar1.setVisibility(View.GONE);
            binding.button5.setVisibility(View.GONE);
            binding.questionTextView.setVisibility(View.GONE);
            binding.answerTextView.setVisibility(View.GONE);
            // Loads a bundled drawable, not a url, so the page shows the error image even without
            // a network request.
            Picasso.get().load(R.drawable.error500x500grey)
                    .placeholder(R.drawable.placeholder_final_new)
                    .fit()
                    .centerInside()
                    .into(binding.imageView2);
            binding.imageView2.setVisibility(View.VISIBLE);

            if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                ShowToasts("Sorry!!! Something broke the machine. Try again in a while.");
            }
        }
    }

    /**
     * Loads the url with a placeholder and falls back to the error drawable on failure; fit()
     * sizes the image to the target view. Only success hides the spinner, shows question and
     * button, and makes the image open full screen, while onError just logs.
     */
    private void loadImage(final ImageView imageViewToLoadInto, final String url) {

        logCustomEvents("loadImage", "Loading Image Via Picasso");

        Timber.i("Loading url: %s", url);
        Picasso.get().load(url)
                .placeholder(R.drawable.placeholder_final_new)
                .error(R.drawable.error500x500grey)
                .fit()
                .centerInside()
                .into(imageViewToLoadInto, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        logCustomEvents("loadImage", "Picasso Success");

                        Timber.i("Loading url OK: %s", url);

                        if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                            binding.progressBar1.setVisibility(View.GONE);
                            binding.button5.setVisibility(View.VISIBLE);
                            binding.questionTextView.setVisibility(View.VISIBLE);

                            // The tap handler is attached only after a successful load, so a
                            // failed image cannot be opened full screen.
                            imageViewToLoadInto.setOnClickListener(view -> showFullScreenImage(url));
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                        logCustomEvents("loadImage", "Picasso Failure on url " + url + e.getMessage());
                        Timber.i("Loading url FAILED: %s", url);
                    }
                });
    }

    /**
     * Opens the image full screen, passing the url under the extra key "IBQ_IMAGE_URL"; the
     * shared-element name "simple_fragment_transition" animates imageView2 into the new activity.
     */
    private void showFullScreenImage(String url) {

        Intent intent = new Intent(requireActivity(), FullscreenImageActivity.class);
        intent.putExtra("IBQ_IMAGE_URL", url);
        startActivity(intent, ActivityOptionsCompat.
                makeSceneTransitionAnimation(requireActivity(), binding.imageView2, "simple_fragment_transition").toBundle()
        );
    }

    /**
     * Runs before the menu is shown and after each invalidateOptionsMenu, so the correction item
     * stays hidden until an item with an image has loaded.
     */
    @Override public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.suggestcorrection);
        item.setVisible(shouldIShowMenuItem);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // onPrepareOptionsMenu runs before the menu is shown and overrides this with the flag.
        menu.findItem(R.id.suggestcorrection).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This local id shadows the question-id field within this method.
        int id = menuItem.getItemId();


        if (id == R.id.suggestcorrection) {
            if (!NetworkFunctionsKt.isInternetAvailable(requireActivity())) {
                logCustomEvents("suggestCorrectionMenuOption", "Internet Not Available");
                ShowToasts("Sorry No Internet Connection Detected.\nPlease connect to internet and try again.");
            } else {
                if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                    suggestCorrection();
                }
            }
            // Returns true even when offline, so the selection is consumed and not passed on.
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the fragment takes part in the options menu from the start.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Read from the arguments because the system keeps arguments when it recreates a
            // fragment, but plain fields set in newInstance are lost.
            subject_id = getArguments().getString("subject_id", "");
        }
    }

    /**
     * Shows a dialog with a text field whose OK button stays disabled while the field is empty. OK
     * sends the text, prefixed with the question id, through sendIncorrectIBQToServer.
     */
    private void suggestCorrection() {
        logCustomEvents("suggestCorrectionMenuOption", "Starting suggestCorrectionMenuOption");
        // Inflated without a parent because the dialog supplies the container through setView.
        View viewInflated = LayoutInflater.from(requireActivity()).inflate(R.layout.suggestcorrection, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(viewInflated);
        final EditText userInput = viewInflated.findViewById(R.id.editTextDialogUserInput);

        // set dialog message
        builder
                .setCancelable(true)
                .setPositiveButton("OK", (dialog, which) -> sendIncorrectIBQToServer("This is the question id: " + id + " \n\n\n" + userInput.getText().toString()))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());

        // create alert dialog
        final AlertDialog alertDialog = builder.create();

        // The watcher fires only on edits, which come after show(), so getButton returns the
        // created button here.
        userInput.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    // Disable ok button
                    alertDialog.getButton(
                            AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                } else {
                    // Something into edit text. Enable the button.
                    alertDialog.getButton(
                            AlertDialog.BUTTON_POSITIVE).setEnabled(true);

                }

            }
        });
        // show it
        Timber.i("suggestCorrection");

        logCustomEvents("suggestCorrection", "Showing Dialog");
        alertDialog.show();
        // Dialog buttons exist only after show(), so this disabling must follow it; the field
        // starts empty, so OK starts disabled.
        alertDialog.getButton(
                AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    /**
     * Shows a long toast only while the fragment is attached to an activity; otherwise it only
     * logs the message.
     */
    private void ShowToasts(final String message) {

        if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
            Toast toastMessage = Toast.makeText(requireActivity(), message, Toast.LENGTH_LONG);
            toastMessage.show();
        } else {
            Timber.i("IBQsFRAGMENT: GetActivity was null hence not showing the toasts. MESSAGE: %s", message);
        }
    }

    /**
     * Sends the text with the fixed category "INCORRECT IBQ". A 200 reply with a body shows a
     * success toast, while other replies are only logged. A network failure shows a toast and is
     * reported to Crashlytics.
     */
    private void sendIncorrectIBQToServer(String messageToBeSent) {

        GetDataService service = RetrofitClientInstance.getRetrofitInstance().create(GetDataService.class);

        Call<FeedbackModel> call = service.sendFeedback(messageToBeSent, "INCORRECT IBQ");

        call.enqueue(new Callback<FeedbackModel>() {

            @Override
            public void onResponse(Call<FeedbackModel> call, final Response<FeedbackModel> response) {


                if (response.isSuccessful() && (response.code() == 200)) {

                    if (response.body() != null) {
                        ShowToasts("Feedback Sent Successfully");

                    }
                } else {
                    Timber.i("Connection failed %s", response.errorBody());
                    Timber.e("sendIncorrectIBQToServer %s", response.errorBody());

                }
            }

            @Override
            public void onFailure(Call<FeedbackModel> call, Throwable t) {

                ShowToasts("Error occurred while sending your correction to the server. Please check your Internet Connection or try again later.");
                t.printStackTrace();
                Timber.i(t);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Handles a subject with no items. It hides the activity's pager and shows the
     * under-development image and message there, and also shows that image in this page.
     */
    private void tobeUpdated(String subject_id) {

        Timber.i("Everything Ok But nothing found on the server hence under development. Subject ID: %s", subject_id);
        logCustomEvents("onPostExecute", "Everything Ok But nothing found on the server hence under development. Subject ID: " + subject_id);
        if ((IbqsFragment.this.isAdded()) && ((getActivity() != null))) {

            Timber.i("getActivity is also not null hence showing this under development logo.");
            final ViewPager2 viewPager = requireActivity().findViewById(R.id.pager);
            viewPager.setVisibility(View.GONE);

            ImageView imageView = requireActivity().findViewById(R.id.NoInternetImage);
            imageView.setVisibility(View.VISIBLE);
            Picasso.get().load(R.drawable.underdevelopment500x500)
                    .placeholder(R.drawable.placeholder_final_new)
                    .fit()
                    .centerInside()
                    .into(imageView);

            TextView textView = requireActivity().findViewById(R.id.NoInternetWarning);
            textView.setText(R.string.toBeUpdatedToastMessage);
            textView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space, while question and answer are removed from the
            // layout.
            binding.button5.setVisibility(View.INVISIBLE);
            binding.questionTextView.setVisibility(View.GONE);
            binding.answerTextView.setVisibility(View.GONE);
            Picasso.get().load(R.drawable.underdevelopment500x500)
                    .placeholder(R.drawable.placeholder_final_new)
                    .fit()
                    .centerInside()
                    .into(binding.imageView2);

            if ((getActivity() != null) && (IbqsFragment.this.isAdded())) {
                ShowToasts("Sorry! This section is incomplete and will be updated soon.");
            }
        }

    }

}
