/*
 * Shows one month of planned farmer visits as week tabs. The activity keeps the chosen month in
 * yearMonth and asks GetFASPlannerRequestManager for that month's plans on start, on refresh, or
 * after a month is picked; results come back through notify. notify counts the month's
 * Monday-first weeks and creates one PlaceholderFragment per week. Each fragment fills one row per
 * day of its week from the month's plans and goes to SectionsPagerAdapter, which feeds the
 * ViewPager and its TabLayout. Tapping an editable day opens FASPlanDetailActivity, with that
 * day's model placed in a static field.
 */
package com.tellavo.fbenergy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.tellavo.fbenergy.adaptors.PlannerListAdaptor;
import com.tellavo.fbenergy.helpers.Variables;
import com.tellavo.fbenergy.models.FarmerVisitPlanModel;
import com.tellavo.fbenergy.webrequests.CallBack;
import com.tellavo.fbenergy.webrequests.GetFASPlannerRequestManager;
import com.twinkle94.monthyearpicker.picker.YearMonthPickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FASPlannerActivity extends AppCompatActivity implements CallBack {

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each week of the month.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Follows mViewPager; the tab titles come from SectionsPagerAdapter.getPageTitle.
     */
    private TabLayout mTabLayout;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Created anew by each loadData call and dismissed in notify; it stays null until the first
     * loadData.
     */
    ProgressDialog progressDialog;
    /**
     * The month being shown, as "yyyy-MM". It starts as the current month and is changed by the
     * month picker; loadData and notify read it to request and lay out that month.
     */
    String yearMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fasplanner);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This first adapter is never set on mViewPager; notify builds the one that is shown once
        // data arrives.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        yearMonth = df.format(c.getTime());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // The pages stay empty until notify runs.
        loadData();
    }

    void loadData(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.show();
        // When offline, notify still runs with an empty list, so the error alert shows and the
        // month's weeks are laid out with date-only rows.
        if (Variables.isInternetAvailable()) {
            new GetFASPlannerRequestManager(this,this).getFarmers(yearMonth);
        } else {
            this.notify(new ArrayList<>(),"error");
        }
    }

    /**
     * Counts the weeks spanned by the given "yyyy-MM" month.
     */
    public int totalWeekInMonth(String TheDate) {

        // Parsing "yyyy-MM" gives the first day of that month. Locale.GERMANY makes weeks run
        // Monday to Sunday, matching the Monday-based ranges that PlaceholderFragment builds for
        // each tab.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date TDate = null;
        try {
           TDate = formatter.parse(TheDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar TheCal = Calendar.getInstance(Locale.GERMANY);
        TheCal.setTime(TDate);

        // Taking the last day's week number minus the 1st's, plus 1, counts the weeks the month
        // touches, whether the first partial week is numbered 0 or 1. Example: a 30-day month that
        // starts on a Sunday has the 1st alone in its week and the 30th, a Monday, five weeks on,
        // so 6 is returned and notify makes six tabs.
        int week = TheCal.get(Calendar.WEEK_OF_MONTH);

        // Going one month forward and then one day back lands on the last day of the parsed month,
        // whatever its length.
        TheCal.add(Calendar.MONTH, 1);
        TheCal.add(Calendar.DATE, -1);

        week = TheCal.get(Calendar.WEEK_OF_MONTH) - week + 1;

        System.out.println(" # of weeks in " + dayFormatter.format(TheCal.getTime()) + ": " + week);

        return week;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fasplanner, menu);
        // The settings item is reused as the month picker; onOptionsItemSelected opens the picker
        // for this id.
        MenuItem menuItem = menu.findItem(R.id.action_settings);
        menuItem.setTitle("Select Month");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reloads the current yearMonth, then still falls through to the superclass call.
        if (id == R.id.action_refresh) {
            loadData();
        }
        else if(id == R.id.action_settings){
            final Calendar startingDate = Calendar.getInstance();
            startingDate.set(2010, 1, 1);
             final YearMonthPickerDialog pickerDialog = new YearMonthPickerDialog(
                    this,new YearMonthPickerDialog.OnDateSetListener() {
                @Override
                public void onYearMonthSet(int year, int month) {
                    // The picker's month goes straight into Calendar.MONTH, which counts from 0.
                    // Setting day 1 here keeps today's day number from rolling the date into the
                    // next month when the picked month is shorter.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    int lastDayOfMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
                    yearMonth = df.format(calendar.getTime());
                    // Unlike loadData, this requests with no progress dialog or connectivity
                    // check; notify's null and isShowing test covers the missing dialog.
                    new GetFASPlannerRequestManager(FASPlannerActivity.this,FASPlannerActivity.this).getFarmers(yearMonth);
                }
            });
            pickerDialog.show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void notify(Object object, String type) {
        // Receives the request result, or an empty list with "error" from loadData when offline.
        // The dialog may already be gone, or may never have been shown when the month picker made
        // the request.
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // After an error the pages are still rebuilt below from whatever list was passed.
        if(type.equalsIgnoreCase("error")){
            if(!isFinishing())
            Variables.showAlert(this,"Alert","server connectivity problem. check your internet.");
        }

        // A fresh adapter each time, so the week count and the fragments follow the newly loaded
        // month.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Drops the previous adapter's page views before the new adapter is set.
        mViewPager.removeAllViews();
        mTabLayout.setupWithViewPager(mViewPager);
        // The cast needs an ArrayList of FarmerVisitPlanModel. The whole month's plans go to every
        // week fragment, and each fragment picks out its own days.
        ArrayList<FarmerVisitPlanModel>  models =  (ArrayList<FarmerVisitPlanModel>)object;
        int totalWeeks =  totalWeekInMonth(yearMonth);
        for (int i=0;i<totalWeeks;i++){
            PlaceholderFragment f = new PlaceholderFragment();
            // newInstance is static, so the fragment made on the line above is replaced; the new
            // one carries week index i in its arguments.
            f =  f.newInstance(i);
            // This must follow newInstance, because setFragmentData reads the week index from the
            // arguments to choose its days.
            f.setFragmentData(yearMonth,models);
            mSectionsPagerAdapter.AddFragment(f);
        }
        // Because of setupWithViewPager above, setting the adapter rebuilds the tabs from
        // getPageTitle.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mSectionsPagerAdapter.notifyDataSetChanged();
        // Only fragments whose views already exist have an adaptor; the others build theirs in
        // onCreateView.
        for (Fragment frag: mSectionsPagerAdapter.lstFragments){
            PlaceholderFragment fr = (PlaceholderFragment) frag;
            if(fr.plannerListAdaptor != null)
                fr.plannerListAdaptor.notifyDataSetChanged();
        }
    }

    void showDialod(){

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A fragment listing the days of one week of the month with their planned visits.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        ListView lstPlanItems;
        /**
         * Rebuilt on every onResume; notify refreshes it after new data arrives.
         */
        PlannerListAdaptor plannerListAdaptor;
        /**
         * One row per day of this fragment's week, built by setFragmentData. It is null for an
         * instance that setFragmentData never ran on, which then shows an empty list.
         */
        ArrayList<FarmerVisitPlanModel>  models;
        private String yearMonth;

        /**
         * Returns the Monday of the week holding the given date, as "yyyy-MM-dd", with month
         * 1-based. That Monday may fall in the previous month, for example 6 days before a 1st
         * that is a Sunday.
         */
        private String StartDateOfWeek(int year, int month, int day) {
            Calendar startDOW = Calendar.getInstance(Locale.GERMANY);
            startDOW.set(year, month - 1, day);
            // reading a field makes the calendar resolve the date before the day of week is changed
            startDOW.get(Calendar.WEEK_OF_YEAR);
            startDOW.getFirstDayOfWeek();
            // The Monday of the date's week, with the same Monday-first GERMANY weeks as
            // totalWeekInMonth.
            startDOW.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String Begin = inputFormat.format(startDOW.getTime());
            // add 6 days to get end day of the week
            startDOW.add(Calendar.DAY_OF_MONTH, 6);
            String End = inputFormat.format(startDOW.getTime());
            return Begin + "";
        }

        /**
         * Returns the last day of the week containing the given date, capped at the end of its month.
         */
        private String EndDateOfWeek(int year, int month, int day) {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            Calendar endDOW = Calendar.getInstance(Locale.GERMANY);
            endDOW.set(year, month - 1, day);
            String Begin = formatter.format(endDOW.getTime());

            // reading a field makes the calendar resolve the date before the day of week is changed
            endDOW.get(Calendar.WEEK_OF_YEAR);
            endDOW.getFirstDayOfWeek();
            endDOW.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // add 6 days to get end day of the week
            endDOW.add(Calendar.DAY_OF_MONTH, 6);
            String End = formatter.format(endDOW.getTime());

            // The end of the given date's month caps the Sunday, so a last week that runs into the
            // next month stops on the month's last day. Example: a Monday 30th in a 30-day month
            // gives a Sunday 6 days later, which is replaced by the 30th.
            try {
                Date oDate = formatter.parse(Begin);
                Calendar end = Calendar.getInstance();
                end.setTime(oDate);
                // getActualMaximum gives the month's real length, 28 to 31 days.
                end.set(Calendar.DATE, end.getActualMaximum(Calendar.DATE));
                formatter.format(end.getTime());
                // end is at midnight while endDOW keeps the current time of day, so when both fall
                // on the same date, before is true and End is replaced by the same date string.
                if(end.before(endDOW)){
                    End = formatter.format(end.getTime());
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return End+ "";
        }

        /**
         * Moves the 1st of the given 1-based month to a Monday and returns its week-of-year
         * number, using the default locale's week rules rather than GERMANY.
         */
        private int getFirstWeekOfTheYear(int year,int month){
            Calendar calendar = Calendar.getInstance();
            calendar.set(year,month-1,1);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            int weekNo =  calendar.get(Calendar.WEEK_OF_YEAR);
            return weekNo;
        }

        /**
         * The week index is kept in the arguments Bundle, where setFragmentData reads it.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds models for this fragment's week of yearMonth ("yyyy-MM"), one row per day from
         * fromDate to toDate inclusive; it must run after newInstance. monthPlans supplies the
         * plans that fill matching days.
         */
        public void setFragmentData(String yearMonth, ArrayList<FarmerVisitPlanModel> monthPlans){
            models=new ArrayList<>();
            String year = yearMonth.split("-")[0];
            int currentWeekInMonth = getFirstWeekOfTheYear(Integer.parseInt(year),Integer.parseInt(yearMonth.split("-")[1]));
            String fromDate="";
            String toDate="";
            int weekNumber = getArguments().getInt(ARG_SECTION_NUMBER);
            // Week 0 starts on the month's 1st, not on the Monday before it, and ends on the first
            // Sunday. Example: a month whose 1st is a Sunday gets a one-day first week.
            if(weekNumber == 0){
                toDate = EndDateOfWeek(Integer.parseInt(yearMonth.split("-")[0]),Integer.parseInt(yearMonth.split("-")[1]),1);
                fromDate = yearMonth+"-01";
            }
            else{
                // Later weeks start weekNumber weeks after the Monday of the 1st's week. Example:
                // with a Sunday 1st that Monday is 6 days earlier, so week 1 runs from the 2nd to
                // the 8th.
                String sdWeek = StartDateOfWeek(Integer.parseInt(yearMonth.split("-")[0]),Integer.parseInt(yearMonth.split("-")[1]),1);
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                Calendar sdW = Calendar.getInstance();
                sdW.set(Integer.parseInt(sdWeek.split("-")[0]),Integer.parseInt(sdWeek.split("-")[1])-1,Integer.parseInt(sdWeek.split("-")[2]));
                sdW.add(Calendar.DAY_OF_MONTH,7*weekNumber);
                String sDate = formatter.format(sdW.getTime());

                // Only sDate's day is passed, together with the month's own year and month; this
                // holds because sDate falls inside the month for every week index that notify
                // creates.
                toDate = EndDateOfWeek(Integer.parseInt(yearMonth.split("-")[0]),Integer.parseInt(yearMonth.split("-")[1]),Integer.parseInt(sDate.split("-")[2]));
                fromDate = sDate;
            }

            // Both calendars keep the current time of day from getInstance, so only their dates
            // differ.
            Calendar startDate = Calendar.getInstance();
            startDate.set(Integer.parseInt(fromDate.split("-")[0]),Integer.parseInt(fromDate.split("-")[1])-1,Integer.parseInt(fromDate.split("-")[2]));
            long startMillis=  startDate.getTimeInMillis();

            Calendar endDate = Calendar.getInstance();
            endDate.set(Integer.parseInt(toDate.split("-")[0]),Integer.parseInt(toDate.split("-")[1])-1,Integer.parseInt(toDate.split("-")[2]));
            long endMillis=  endDate.getTimeInMillis();

            // An hour's margin keeps a week with a daylight-saving switch (23 or 25 hours on one
            // day) at its whole number of days.
            long days = TimeUnit.MILLISECONDS.toDays(endMillis - startMillis + TimeUnit.HOURS.toMillis(1));

            // The bound is inclusive: a span of 6 days gives 7 rows, Monday to Sunday.
            for(int d=0;d<=days;d++){
                String dateOfWeek = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(startDate.getTime());
                startDate.add(Calendar.DATE,1);
                FarmerVisitPlanModel fr = new FarmerVisitPlanModel();
                fr.setPlanVisitDate(dateOfWeek);
                // Each day scans the whole month. A plan with the same date string, compared
                // ignoring case, fills the row, and when several plans share a date the last one
                // wins. A day with no plan keeps only its date.
                for (FarmerVisitPlanModel f: monthPlans) {
                    if(f.getPlanVisitDate().equalsIgnoreCase(fr.getPlanVisitDate())){
                        fr.setPlannedVillage(f.getPlannedVillage());
                        fr.setPlannedFarmers(f.getPlannedFarmers());
                        fr.setPlanId(f.getPlanId());
                        fr.setPlanDate(f.getPlanDate());
                        fr.setPlanDetail(f.getPlanDetail());
                        fr.setPlanIsEditable(f.getPlanIsEditable());
                        fr.setPlanVisitDate(f.getPlanVisitDate());
                        fr.setPlanLatitude(f.getPlanLatitude());
                        fr.setPlanLongitude(f.getPlanLongitude());
                        fr.setUserId(f.getUserId());
                        fr.setUploadedOnServer(f.getUploadedOnServer());
                    }
                }
                models.add(fr);
            }
            this.yearMonth = yearMonth;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_fasplanner, container, false);
            lstPlanItems = (ListView)rootView.findViewById(R.id.lstPlanList);
            // models is null when setFragmentData never ran on this instance, and the list then
            // stays empty.
            if(models != null){
                plannerListAdaptor = new PlannerListAdaptor(getActivity(),R.layout.planner_list_item,models);
                lstPlanItems.setAdapter(plannerListAdaptor);
            }

            return rootView;
        }

        @Override
        public void onResume() {
            super.onResume();
            // The adaptor is rebuilt on each resume so the rows from the latest setFragmentData
            // are shown.
            if(models != null){
                plannerListAdaptor = new PlannerListAdaptor(getActivity(),R.layout.planner_list_item,models);
                lstPlanItems.setAdapter(plannerListAdaptor);
            }
            lstPlanItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes models directly, since the adaptor is built over the same
                    // list.
                    FarmerVisitPlanModel farmerVisitPlanModel = models.get(i);

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    String today = dateFormat.format(new Date());
                    SimpleDateFormat visitDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // The visit date is parsed before the editable test, so a date that does
                        // not parse skips both branches and only prints the stack trace.
                        Date visitDate = visitDateFormat.parse(farmerVisitPlanModel.getPlanVisitDate());
                        // Only a plan marked "yes", ignoring case, can be opened. The static
                        // visitPlanModel field is how the row reaches FASPlanDetailActivity, so it
                        // is set before startActivity.
                        if(farmerVisitPlanModel.getPlanIsEditable().equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(getActivity(), FASPlanDetailActivity.class);
                            FASPlanDetailActivity.visitPlanModel = models.get(i);
                            startActivity(intent);
                        }
                        else{
                            Variables.showAlert(getActivity(),"Alert","Cannot change plan.");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }



                }
            });
            if(plannerListAdaptor != null)
                plannerListAdaptor.notifyDataSetChanged();


        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept so that destroyItem can remove fragments itself.
         */
        FragmentManager mFragmentManager;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        /**
         * Pages in order, one per week; notify fills it through AddFragment before setAdapter.
         */
        private final List<Fragment> lstFragments = new ArrayList<>();

        @Override
        public Fragment getItem(int position) {
            return lstFragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 shows "Week 1".
            return "Week " + (position + 1);
        }

        @Override
        public int getCount() {
            return lstFragments.size();
        }

        public void AddFragment(Fragment fragment) {
            lstFragments.add(fragment);
        }

        // Fragments restored after a rotation hold no models. An id of each fragment's own keeps
        // instantiateItem from finding them by tag in place of the filled ones from getItem.
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(lstFragments.get(position));
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
              // Removes the page's fragment at once instead of detaching it. When the page comes
              // back, getItem hands out the same instance from lstFragments, which still holds its
              // rows.
              mFragmentManager.beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
        }
    }
}
