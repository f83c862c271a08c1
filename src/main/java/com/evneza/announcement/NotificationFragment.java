/*
 * Lists saved notifications newest first from the app-private file notifications.txt, which holds
 * a JSON array of objects with time, message and from fields. Every onCreateView and onResume
 * rebuilds the list: initRecyclerview clears ITEMS, getDataForNotification reads the file through
 * readFromFile and turns each entry into a DummyItem whose id is a relative-time label from
 * parseDate, then a fresh adapter is attached. The empty-state text appears when the file is
 * missing, unreadable, empty, an empty array or invalid JSON. The menu's delete item removes the
 * file and hides the list.
 */
package com.evneza.announcement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evneza.mcq.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NotificationFragment extends Fragment{

    /**
     * Set only when the host activity implements the listener interface; otherwise the adapter
     * receives null.
     */
    private OnListFragmentInteractionListener mListener;


    private List<DummyItem> ITEMS;
    /**
     * Keyed by the relative-time label, so entries with the same label replace one another here
     * while ITEMS keeps them all.
     */
    private Map<String,DummyItem> ITEM_MAP = new HashMap<>();
    private TextView tv;

    private RecyclerView recyclerView;

    // Converts a timestamp in seconds into a relative "time ago" label
    private static String parseDate(final String timeAtMiliseconds) {
                    if(timeAtMiliseconds.equalsIgnoreCase(""))return "";
                    // Both the current time and the stamp are formatted to whole seconds and
                    // parsed back, so the difference drops any milliseconds.
                    final String DATE_FORMAT_Notification="yyyy-MM-dd HH:mm:ss";
                    final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_Notification, Locale.getDefault());
                    String timeNow = formatter.format(new Date());
                    final Calendar cal = Calendar.getInstance();

                    // A non-numeric value throws NumberFormatException here, outside the try, so
                    // it reaches the caller.
                    final long parsedata = Long.parseLong(timeAtMiliseconds);
                    cal.setTimeInMillis(parsedata * 1000);

                    String timeAtMilisecondsn = formatter.format(cal.getTime());
        try {

            Date future = formatter.parse(timeNow);
            Date past = formatter.parse(timeAtMilisecondsn);

            long diff;
            // The absolute value makes a stamp in the future read the same as one that far in the
            // past.
            if (future != null && past != null) diff = Math.abs(future.getTime() - past.getTime());
            else diff = 0;
            long seconds = diff / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Example: a gap of 3,725 s gives 62 minutes and 1 hour; after the remainders that is
            // 1 h 2 min 5 s with 0 days, so the result is 1h ago.
            seconds=seconds%60;
            minutes=minutes%60;
            hours=hours%24;
            // Checks go from days down, so only the largest non-zero unit is shown; anything under
            // a minute is Just Now.
            if(days==0){
                if(hours==0){
                    if(minutes==0){
                        if(seconds<0)return "0 s";
                        else return "Just Now";
                    }
                    else {
                        return minutes+"m ago";
                    }
                }
                else{
                    return hours+"h ago";
                }
            }
            else{
                // Months are counted as 29-day blocks: 30 days gives 1Mth ago and 59 days gives
                // 2Mth ago; 349 to 360 days reads 12Mth ago and 361 to 720 days Few Years ago.
                if(days>0 && days<=29)return(days+"d ago");
                else if(days>29 && days<=58)return "1Mth ago";
                else if(days>58 && days<=87)return "2Mth ago";
                else if(days>87 && days<=116)return "3Mth ago";
                else if(days>116 && days<=145)return "4Mth ago";
                else if(days>145 && days<=174)return "5Mth ago";
                else if(days>174 && days<=203)return "6Mth ago";
                else if(days>203 && days<=232)return "7Mth ago";
                else if(days>232 && days<=261)return "8Mth ago";
                else if(days>261 && days<=290)return "9Mth ago";
                else if(days>290 && days<=319)return "10Mth ago";
                else if(days>319 && days<=348)return "11Mth ago";
                else if(days>348 && days<=360)return "12Mth ago";
                else if(days>360 && days<=720) return "Few Years ago";
                else {
                    // Beyond 720 days the absolute date is shown instead, as month/day/year.
                    SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTimeInMillis(parsedata*1000);


                    return ""+dt.format(cal1.getTime());
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // A reformatted date that fails to parse yields now.
            return "now";
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        ITEMS = new ArrayList<>();
            tv = rootView.findViewById(R.id.textview);

        recyclerView = rootView.findViewById(R.id.list);

        initRecyclerview();

            return rootView;
    }

    private void initRecyclerview(){
        ITEMS.clear();

        getDataForNotification();

        recyclerView.setVisibility(View.VISIBLE);
        // initRecyclerview runs on every resume, so the divider is added only once to keep
        // dividers from stacking.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(requireActivity(),(LinearLayoutManager.VERTICAL)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // A new adapter over the refilled ITEMS is set on each rebuild.
        NotificationsRecyclerViewAdapter adapter = new NotificationsRecyclerViewAdapter(ITEMS, mListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        initRecyclerview();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.deleteFile) {
            Timber.i("On Delete File");
            DeleteNotificationFIle();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

        }

    private void DeleteNotificationFIle(){
            // After deleting, reloading finds no file and shows the empty-state text; the list is
            // hidden rather than rebuilt.
            requireActivity().deleteFile("notifications.txt");
            getDataForNotification();
            recyclerView.setVisibility(View.GONE);
    }

    private void getDataForNotification()
    {
        tv.setVisibility(View.GONE);
        String previousNotification=readFromFile();
        if(previousNotification.length()==0){
            tv.setVisibility(View.VISIBLE);
        }
        else{
            try {
                JSONArray jsonArray = new JSONArray(previousNotification);
                if(jsonArray.length()>0){
                    // Walks the array from its last element to its first, so later entries in the
                    // file are listed first.
                    for(int i = jsonArray.length()-1; i >= 0;i--){

                        JSONObject json_data = (JSONObject)jsonArray.get(i);
                        DummyItem item= new DummyItem();
                        // A missing time gives an empty string, which parseDate turns into an
                        // empty label; a missing from defaults to 0.
                        item.setID(parseDate(json_data.optString("time")));
                        item.setTitle(json_data.optString("message"));
                        item.setFrom(json_data.optInt("from", 0));

                        ITEMS.add(item);
                        ITEM_MAP.put(item.id, item);

                    }
                }
                else tv.setVisibility(View.VISIBLE);

            } catch (JSONException e) {
                e.printStackTrace();
                tv.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks are needed because ITEMS is only created in onCreateView.
        if(ITEMS!=null){
            ITEMS.clear();
            ITEMS = null;
        }
        if(ITEM_MAP!=null){
            ITEM_MAP.clear();
            ITEM_MAP = null;
        }

    }

    private String readFromFile() {

        String ret = "";

        String urEDir = requireActivity().getFilesDir().getPath()+"/notifications.txt";
        File f = new File(urEDir);
        // A missing file returns an empty string without trying to open it, which the caller
        // treats as no notifications.
        if(!f.exists())return "";
        try {
            InputStream inputStream = requireActivity().openFileInput("notifications.txt");

            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    // readLine strips line breaks, so the lines are joined directly into one JSON
                    // string.
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            // Read failures show the empty-state text, are recorded to Crashlytics and leave the
            // result empty.
            tv.setVisibility(View.VISIBLE);
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IOException e) {
            tv.setVisibility(View.VISIBLE);
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return ret;
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // Shows the delete item that AnnouncementFragment hides.
        menu.findItem(R.id.deleteFile).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    /**
     * The host activity's implementation is handed to the adapter as the item interaction
     * callback.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(DummyItem item);
    }

    /**
     * A list row: id holds the relative-time label, content the message text and from the numeric
     * from field of the entry.
     */
    public static class DummyItem {
        public String id;
        public String content;
        public int from;

        void setFrom(int from){
            this.from = from;
        }
        void setTitle(String Title){
            this.content=Title;
        }
        void setID(String id){
            this.id=id;
        }

    }
}
