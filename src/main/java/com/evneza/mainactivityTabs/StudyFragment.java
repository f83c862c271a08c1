/*
 * Shows subjects from AllSubjectsViewModel in a vertical RecyclerView with snapping, above a
 * horizontal row of year chips that filter that list. onCreateView inflates the layout and
 * prepares the subject list. onViewCreated then starts observing the view model and builds the
 * chips. Each non-empty emission installs a new subject adapter, while a null or empty one shows a
 * blocking repair dialog and hides the chips. A chip tap recolors the chip models held in the
 * shared list field, highlights the tapped one and passes its index to the subject adapter's
 * filter, and onDestroy detaches listeners and adapters and drops every reference.
 */
package com.evneza.mainactivityTabs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.evneza.activity.RepairInstallation;
import com.evneza.adapters.MyRecyclerViewAdapter;
import com.evneza.adapters.SelectYearForFilterAdapter;
import com.evneza.database.Subjects;
import com.evneza.mcq.R;
import com.evneza.models.ChipsSelectModel;
import com.evneza.viewmodel.AllSubjectsViewModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class StudyFragment extends Fragment implements SelectYearForFilterAdapter.SingleChipClickListener, MyRecyclerViewAdapter.MyClickListener {

    /**
     * Kept from onCreateView so initChips can find the chip RecyclerView once the view exists.
     */
    private View rootView;
    /**
     * Null until the view model first delivers a non-empty subject list; onChipClicked checks it
     * to decide whether filtering is possible.
     */
    private MyRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private SelectYearForFilterAdapter syfa;
    private RecyclerView yearsChipsLayoutRecyclerView;
    /**
     * Chip models handed to syfa; onChipClicked changes their colors in place and then calls
     * notifyDataSetChanged on syfa to redraw them.
     */
    private List<ChipsSelectModel> list = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);
        // The status text and the progress spinner are hidden at once, and nothing in this
        // fragment shows them again.
        rootView.findViewById(R.id.internetTextView).setVisibility(View.GONE);
        rootView.findViewById(R.id.spinner).setVisibility(View.GONE);
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);
        // 1. set a LinearLayoutManager with default orientation
        // 2. set alayoutManager
        mRecyclerView.setHasFixedSize(true);
        // Vertical by default, so subjects scroll top to bottom while the chips use a separate
        // horizontal manager.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        return rootView;
    }


    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The observer's empty branch hides yearsChipsLayoutRecyclerView, which initChips sets
        // next; LiveData delivers only once the view lifecycle is started, which happens after
        // this method returns, so the field is set by then.
        initAllSubjectsViewModel();
        initChips();

        // syfa is non-null here because initChips has just assigned it.
        syfa.setOnItemClickListener(this);


    }

    private void initChips() {

        int defaultColor = ContextCompat.getColor(requireActivity(), R.color.chips_default_color);
        int defaultBackgroundColor = Color.WHITE;

        // Masks uiMode down to its night bits: 0 means undefined, and undefined or NIGHT_NO keep
        // the light colors, while NIGHT_YES switches both colors to the dark palette.
        boolean isDefaultNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == 0;
        boolean isNightModeNo = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
        boolean isNightModeYes = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

        if (isDefaultNightMode || isNightModeNo) {
            //LIGHT MODE
        } else if (isNightModeYes) {
            defaultBackgroundColor = ContextCompat.getColor(requireActivity(), R.color.chipsBackgroundColor);
            defaultColor = ContextCompat.getColor(requireActivity(), R.color.subtitleColor);
        }

        // The fragment instance can outlive its view, so clearing first keeps a recreated view
        // from appending a second set of six chips.
        list.clear();
        // A chip's index is what onChipClicked passes to the subject filter, so Reset is 0 and
        // Final Year (II) is 5; reordering these lines changes the filter input.
        list.add(new ChipsSelectModel("Reset", defaultColor, defaultBackgroundColor));
        list.add(new ChipsSelectModel("First Year", defaultColor, defaultBackgroundColor));
        list.add(new ChipsSelectModel("Second Year", defaultColor, defaultBackgroundColor));
        list.add(new ChipsSelectModel("Third Year", defaultColor, defaultBackgroundColor));
        list.add(new ChipsSelectModel("Final Year (I)", defaultColor, defaultBackgroundColor));
        list.add(new ChipsSelectModel("Final Year (II)", defaultColor, defaultBackgroundColor));


        // init recyclerView
        yearsChipsLayoutRecyclerView = rootView.findViewById(R.id.select_year_rv);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false);
        yearsChipsLayoutRecyclerView.setLayoutManager(horizontalLayoutManagaer);
        syfa = new SelectYearForFilterAdapter(list);
        syfa.setOnItemClickListener(this);
        yearsChipsLayoutRecyclerView.setAdapter(syfa);


    }

    private void initAllSubjectsViewModel() {

        AllSubjectsViewModel.Factory factory = new AllSubjectsViewModel.Factory(
                requireActivity().getApplication(), 1);
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives, including across configuration changes.
        final AllSubjectsViewModel model = new ViewModelProvider(this, factory).get(AllSubjectsViewModel.class);
        // Observation is bound to the fragment's view lifecycle, so the callback stops when the
        // view is destroyed. The isAdded check below guards the
        // dialog.
        model.getObservableSubjects().observe(getViewLifecycleOwner(), subjects -> {
            // update UI
            // in case of any changes
            // submit the changes to the adapter
            if (subjects != null && subjects.size() > 0) {
                // Each non-empty emission builds a new adapter from the whole list instead of
                // updating the previous one.
                generateSubjectsList(subjects);
            } else {
                // A null or empty list leads to the repair prompt, and the chips are hidden since
                // there is nothing to filter.
                Timber.e("Subjects is empty. Showing Repair Dialog.");
                if (getActivity() != null && isAdded()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialogBuilder.setTitle("ERROR: 502");
                    // Not cancelable by back or by touching outside, so the YES button is the only
                    // way to close the dialog.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Your app is not functioning properly. You must repair the app for it to function correctly!\n" +
                            "By repairing the app you will loose all saved data i.e. Favorite MCQs/Articles etc. Continue?");
                    alertDialogBuilder.setPositiveButton("YES", (dialog, which) -> {
                        dialog.dismiss();

                        Intent i = new Intent(requireActivity(), RepairInstallation.class);
                        startActivity(i);
                    });

                    Dialog mDialog = alertDialogBuilder.create();
                    mDialog.setCanceledOnTouchOutside(false);
                    // Showing a dialog on a finishing activity can fail with a bad window token,
                    // so the dialog is skipped then.
                    if (!requireActivity().isFinishing()) {
                        mDialog.show();
                    }
                }
                yearsChipsLayoutRecyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void generateSubjectsList(List<Subjects> subjects) {
        if (subjects.size() > 0) {
            Timber.i("%s,%s", "StudyFragment", "generateSubjectsList: Subjects not empty");
        } else {
            Timber.i("%s,%s", "StudyFragment", "generateSubjectsList: Subjects size is 0");
        }

        // Registers this fragment for subject taps on every new adapter.
        mAdapter = new MyRecyclerViewAdapter(subjects, getContext());
        mAdapter.setOnSubjectClickListener(this);
        // LinearSnapHelper.attachToRecyclerView throws IllegalStateException when a fling listener
        // is already set, and a helper attached on an earlier update leaves one behind; clearing
        // it lets each update attach a new helper.
        mRecyclerView.setOnFlingListener(null);
        mRecyclerView.setAdapter(mAdapter);
        SnapHelper helper = new LinearSnapHelper();
        // After the clear above this check passes, so each update attaches a fresh
        // LinearSnapHelper.
        if (mRecyclerView.getOnFlingListener() == null)
            helper.attachToRecyclerView(mRecyclerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-registers the chip listener whenever the fragment resumes, provided the adapter
        // exists.
        if (syfa != null) {
            syfa.setOnItemClickListener(this);
        }
    }

    @Override
    public void onChipClicked(View v, int position) {

        Timber.i("onChipClicked, at position: %s", position);
        if (mAdapter != null) {

            // Same night-mode test as in initChips, repeated here so the reset colors match the
            // current theme.
            boolean isDefaultNightMode = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == 0;
            boolean isNightModeNo = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO;
            boolean isNightModeYes = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;

            int defaultColor = ContextCompat.getColor(v.getContext(), R.color.chips_default_color);
            int defaultBackgroundColor = Color.WHITE;

            if (isDefaultNightMode || isNightModeNo) {
                //light mode
            } else if (isNightModeYes) {
                //dark mode
                defaultBackgroundColor = ContextCompat.getColor(requireActivity(), R.color.chipsBackgroundColor);
                defaultColor = ContextCompat.getColor(requireActivity(), R.color.subtitleColor);
            }

            logBoth("Got childCount1 as: " + list.size());
            // Every chip is reset to its default colors first, so only one chip stays highlighted
            // after the tap.
            for (int i = 0, listSize = list.size(); i < listSize; i++) {
                list.get(i).setTextColor(defaultColor);
                list.get(i).setBackgroundColor(defaultBackgroundColor);
                logBoth(list.get(i).getStr());
            }

            // Example: tapping "Second Year" gives position 2, so that chip becomes black text on
            // the accent color and the filter below receives the text "2".
            list.get(position).setTextColor(Color.BLACK);
            list.get(position).setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.accentColor));

            mAdapter.getFilter().filter(String.valueOf(position));
            // The whole chip row is redrawn because any chip may have changed color.
            syfa.notifyDataSetChanged();

        } else {
            // mAdapter stays null until a non-empty list arrives, and without subjects the chip
            // row is hidden.
            Timber.e("%s, Adapter is null", "StudyFragment");
            yearsChipsLayoutRecyclerView.setVisibility(View.GONE);
        }
    }

    private void logBoth(String message) {
        Timber.i("%s: %s", "StudyFragment", message);
    }


    @Override
    public void onSubjectClicked(int position, View v) {
        logBoth("StudyFragment: onSubjectClicked, at position: " + position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logBoth("StudyFragment: DESTROY");

        // Detaching listeners before dropping the adapters keeps them from holding this fragment.
        if (syfa != null) {
            syfa.setOnItemClickListener(null);
            syfa = null;
        }

        if (mAdapter != null) {
            mAdapter.setOnSubjectClickListener(null);
            mAdapter = null;
        }

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView = null;
        }

        if (yearsChipsLayoutRecyclerView != null) {
            yearsChipsLayoutRecyclerView.setAdapter(null);
            yearsChipsLayoutRecyclerView = null;
        }

        // list becomes null here, so no chip code can run on it after onDestroy.
        if (list != null) {
            list.clear();
            list = null;
        }
    }
}
