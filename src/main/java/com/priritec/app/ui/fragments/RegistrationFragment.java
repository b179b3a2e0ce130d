/*
 * Drives a one-time registration form inside MainActivity: it reads the session user to pick a
 * role, reshapes the form for that role, fills the province, city, introduction-way and
 * teacher-package spinners, then validates and submits the choices. onCreateView binds the views,
 * sets the role, loads provinces synchronously and starts a RegistrationTask that fetches
 * introduction ways (and packages for teachers) off the UI thread. Clicking the registration view
 * runs attemptRegistration, which validates and starts a second RegistrationTask. That task
 * snapshots the form on the UI thread, calls UserService in the background, and on success swaps
 * the session user and opens the first page. Role, spinner lists, the selected package list and
 * the progress dialog are fragment fields shared by the fragment and the task.
 */
package com.priritec.app.ui.fragments;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import static com.priritec.app.data.types.UserRole.Advisor;
import static com.priritec.app.data.types.UserRole.Dean;
import static com.priritec.app.data.types.UserRole.Student;
import static com.priritec.app.data.types.UserRole.Teacher;
import com.priritec.app.data.model.City;
import com.priritec.app.data.model.PackageInfo;
import com.priritec.app.data.model.Province;
import com.priritec.app.data.model.SpinnerItem;
import com.priritec.app.data.model.User;
import com.priritec.app.services.UserService;
import com.priritec.app.shared.utils.MultiSpinner;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.CitySpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the MultiSpinner selection listener in loadTeacherPackages, so ticking
 * packages calls onItemsSelected.
 */
@SuppressWarnings({"ConstantConditions"})
public class RegistrationFragment extends BaseFragment implements MultiSpinner.SelectionListener {

    // region Fields
    @BindView(R.id.right_value)
    TextView majorMathematics;
    @BindView(R.id.left_value)
    TextView majorScirence;
    @BindView(R.id.middle_value)
    TextView majorHumanities;
    @BindView(R.id.middle_layout)
    LinearLayout majorLayout;
    @BindView(R.id.right_title)
    TextView genderTitle;
    @BindView(R.id.right)
    TextView genderMan;
    @BindView(R.id.left)
    TextView genderWoman;
    @BindView(R.id.right_layout)
    TextInputLayout areaLayout;
    @BindView(R.id.left_layout)
    LinearLayout educationYearLayout;
    @BindView(R.id.city_spinner)
    AppCompatSpinner provinceSpinner;
    @BindView(R.id.major_title)
    TextView majorTitle;
    @BindView(R.id.education_year_title)
    TextView educationYearTitle;
    @BindView(R.id.r)
    AppCompatSpinner citySpinner;
    @BindView(R.id.education_year_4)
    TextView educationYear4;
    @BindView(R.id.education_year_6)
    TextView educationYear6;
    @BindView(R.id.education_year_7)
    TextView educationYear7;
    @BindView(R.id.education_year_8)
    TextView educationYear8;
    @BindView(R.id.education_year_9)
    TextView educationYear9;
    @BindView(R.id.education_year_10)
    TextView educationYear10;
    @BindView(R.id.education_year_11)
    TextView educationYear11;
    @BindView(R.id.area)
    EditText areaValue;
    @BindView(R.id.registration)
    TextView registrationButton;
    @BindView(R.id.introduction_ways)
    AppCompatSpinner introductionWays;
    @BindView(R.id.teacher_packages)
    MultiSpinner teacherPackages;
    @BindView(R.id.teacher_packages_line)
    View teacherPackagesLine;
    // Each RegistrationTask creates a new dialog here in onPreExecute and dismisses it in
    // onPostExecute, so this holds the most recent task's dialog.
    ProgressDialog progressDialog;
    UiHelper themeUtils;
    UserService apiService;
    // Index 0 is a placeholder province with id 0 added by loadProvinces, so spinner positions map
    // directly to list indices.
    List<Province> provinces;
    // Filled only for teachers by the introduction-ways task; null for every other role.
    List<PackageInfo> courses;
    // Set once by setupUserRole and read by validation and both task branches; stays null when the
    // session user matches no branch.
    UserRole role;
    // Assigned by the background task; loadIntroductionWays inserts a placeholder with id 0 at
    // index 0 so spinner positions line up with this list.
    List<City> introductionWayList;
    // setEducationGrade and the major and gender handlers restyle the option held here, so these
    // defaults act as the starting selection.
    Gender gender = Gender.man;
    Major major = Major.Mathematics;
    EducationGrade grade = EducationGrade.sixth;
    // Starts empty, is rebuilt by loadTeacherPackages and replaced by onItemsSelected; sent as is
    // with every registerFinal call, even when empty.
    ArrayList<SpinnerItem> packages = new ArrayList<>();
    // The package item whose access id is 181; stays null if the fetched courses contain no such
    // id.
    SpinnerItem allPackage;
    //endregion Fields

    //region Private Methods
    private void applyTypeface() {

        // Needs the bound views and themeUtils, so it runs after ButterKnife.bind and the UiHelper
        // construction in onCreateView.
        educationYearTitle.setTypeface(themeUtils.getTypeface());
        educationYear4.setTypeface(themeUtils.getTypeface());
        educationYear6.setTypeface(themeUtils.getTypeface());
        educationYear7.setTypeface(themeUtils.getTypeface());
        educationYear8.setTypeface(themeUtils.getTypeface());
        educationYear9.setTypeface(themeUtils.getTypeface());
        educationYear10.setTypeface(themeUtils.getTypeface());
        educationYear11.setTypeface(themeUtils.getTypeface());

        majorTitle.setTypeface(themeUtils.getTypeface());
        majorHumanities.setTypeface(themeUtils.getTypeface());
        majorScirence.setTypeface(themeUtils.getTypeface());
        majorMathematics.setTypeface(themeUtils.getTypeface());

        areaLayout.setTypeface(themeUtils.getTypeface());
        areaValue.setTypeface(themeUtils.getTypeface());

        genderTitle.setTypeface(themeUtils.getTypeface());
        genderMan.setTypeface(themeUtils.getTypeface());
        genderWoman.setTypeface(themeUtils.getTypeface());

        registrationButton.setTypeface(themeUtils.getTypeface());
    }

    private void setupUserRole() {
        // Besides setting role, each branch hides or shows form sections, so the layout matches
        // the role before the spinners are filled.
        User sessionUser = ((MainActivity) getActivity()).getUserSession();
        // The checks are exclusive and run in this order. Students are split by isCardUser, and
        // teachers and advisers are recognised by dean type. User type and dean type are null-checked
        // before each comparison. If no branch matches, role stays null.
        if (sessionUser.getUserType() != null && sessionUser.getUserType() == Student.getValue() && !sessionUser.getCardUser()) {
            role = UserRole.student;
            // Card students fall into the next branch, which changes no visibility, so the layout
            // defaults stay for them.
            hideTeacherPackages();
        } else if (sessionUser.getUserType() != null && sessionUser.getUserType() == Student.getValue() && sessionUser.getCardUser()) {
            role = UserRole.cardStudent;
        } else if (sessionUser.getDeanType() != null && sessionUser.getDeanType() == Teacher.getValue()) {
            // Teachers lose the major, grade and area inputs and get the package picker instead.
            showTeacherLayout();
            role = UserRole.teacher;
        } else if (sessionUser.getDeanType() != null && (sessionUser.getDeanType() == Advisor.getValue() || sessionUser.getDeanType() == Dean.getValue())) {
            // Advisers and deans share one role and see neither the student fields nor the package
            // picker.
            showAdviserLayout();
            role = UserRole.adviser;
        }
    }

    private void hideTeacherPackages() {
        teacherPackages.setVisibility(View.GONE);
        teacherPackagesLine.setVisibility(View.GONE);
    }

    private void showTeacherLayout() {
        majorLayout.setVisibility(View.GONE);
        majorTitle.setVisibility(View.GONE);
        educationYearTitle.setVisibility(View.GONE);
        educationYearLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        teacherPackages.setVisibility(View.VISIBLE);
    }

    private void showAdviserLayout() {
        majorLayout.setVisibility(View.GONE);
        majorTitle.setVisibility(View.GONE);
        educationYearTitle.setVisibility(View.GONE);
        educationYearLayout.setVisibility(View.GONE);
        areaLayout.setVisibility(View.GONE);
        teacherPackages.setVisibility(View.GONE);
        teacherPackagesLine.setVisibility(View.GONE);
    }

    private void loadIntroductionWays() {
        // The id 0 placeholder makes position 0 mean nothing chosen, which attemptRegistration
        // rejects with position <= 0; the list is changed in place, so this runs once per fetch.
        introductionWayList.add(0, new City(Long.valueOf(0), "نیکاوا رو از کجا می‌شناسید؟"));
        ArrayList<String> arrayList = new ArrayList<>();
        for (City introductionWay : introductionWayList) {
            arrayList.add(introductionWay.getName());
        }
        // The adapter only sees names; getIntroductionWayId maps the selected position back to
        // this list for the id.
        CitySpinnerAdapter spinnerArrayAdapter = new CitySpinnerAdapter(getActivity(), arrayList, themeUtils.getColor(R.color.white));
        introductionWays.setAdapter(spinnerArrayAdapter);
    }

    private void loadTeacherPackages() {
        // With no courses the picker is never set up and allPackage stays null.
        if (courses != null && courses.size() > 0) {
            packages = new ArrayList<>();
            for (PackageInfo course : courses) {
                SpinnerItem item = new SpinnerItem(course.getPackageAccessId(), course.getPreviousBundles(), false);
                packages.add(item);
                // Remembering the 181 item lets onItemsSelected treat it as the all-packages
                // entry.
                if (course.getPackageAccessId() == 181)
                    allPackage = item;
            }
            // The first label is shown when every package is meant; passing this makes
            // onItemsSelected the callback.
            teacherPackages.setup(packages, "همه دروس", "انتخاب بسته", this, getActivity());
        }
    }

    // Boxed Boolean, matching the isMan field of RegistrationTask it is stored into.
    private Boolean isMan() {
        return gender == Gender.man;
    }

    // Maps the major to the numeric code sent to the server, e.g. Scirence gives 2; every Major
    // constant has a case, so 0 is not returned for any current value.
    private int getMajorCode() {
        int result = 0;
        switch (major) {
            case Mathematics:
                result = 1;
                break;
            case Scirence:
                result = 2;
                break;
            case Humanities:
                result = 3;
                break;
        }
        return result;
    }

    // The code is the school year itself, e.g. eighth gives 8; there is no fifth-year constant, so
    // 5 never appears.
    private int getGradeCode() {
        int result = 0;
        switch (grade) {
            case forth:
                result = 4;
                break;
            case sixth:
                result = 6;
                break;
            case seventh:
                result = 7;
                break;
            case eighth:
                result = 8;
                break;
            case ninth:
                result = 9;
                break;
            case tenth:
                result = 10;
                break;
            case eleventh:
                result = 11;
                break;
        }
        return result;
    }

    private Long getSelectedCityId() {
        // Both spinner positions index straight into the lists, e.g. province position 2 and city
        // position 3 give provinces.get(2).getCities().get(3); the city adapter is rebuilt
        // whenever the province changes, which keeps the two in step.
        return provinces.get(provinceSpinner.getSelectedItemPosition()).getCities().get(citySpinner.getSelectedItemPosition()).getId();
    }

    private int getArea() {

        // Empty text gives 0; otherwise the trimmed text goes to Integer.parseInt, which throws
        // NumberFormatException for anything that is not a plain integer.
        if (TextUtils.isEmpty(areaValue.getText().toString()))
            return 0;
        else
            return Integer.parseInt(areaValue.getText().toString().trim());
    }

    private int getIntroductionWayId() {
        // Position 0 is the placeholder with id 0; the Long id is narrowed to int for the request.
        return introductionWayList.get(introductionWays.getSelectedItemPosition()).getId().intValue();
    }

    private void setupWindow() {

        // Locks the screen to portrait, following the sensor between normal and reverse portrait.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.registration_blue, R.string.text_registration);
    }

    @Override
    public void refresh() {
    }
    //endregion Private Mthods

    //region Overridden Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters below: views must be bound first, themeUtils and apiService must exist
        // before loadProvinces uses them, and role must be set before the task starts, because
        // doInBackground reads it.
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, view);
        setupWindow();
        themeUtils = new UiHelper(getActivity());
        apiService = new UserService(getActivity());
        setupUserRole();
        // Runs the province request on the calling thread, unlike introduction ways, which go
        // through RegistrationTask.
        loadProvinces();
        applyTypeface();
        // Tints the four spinner backgrounds white.
        provinceSpinner.getBackground().setColorFilter(UiHelper.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        citySpinner.getBackground().setColorFilter(UiHelper.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        introductionWays.getBackground().setColorFilter(UiHelper.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        teacherPackages.getBackground().setColorFilter(UiHelper.getColor(getContext(), R.color.white), PorterDuff.Mode.SRC_ATOP);
        (new RegistrationTask(RequestType.getIntroductionWays)).execute();
        return view;
    }
    //endregion Overridden Methods

    //region Public Methods
    public void loadProvinces() {

        try {
            // The placeholder province gets its own one-item city list, so picking it still fills
            // the city spinner, with a single placeholder city of id 0.
            provinces = apiService.getBookInfos();

            ArrayList<City> defaultCity = new ArrayList<>();
            defaultCity.add(new City(Long.valueOf(0), "شهر محل سکونتتون کجاست؟"));

            provinces.add(0, new Province(Long.valueOf(0), "استان محل سکونتتون کجاست؟", defaultCity));

            ArrayList<String> arrayList = new ArrayList<>();
            for (Province province : provinces) {
                arrayList.add(province.getName());
            }

            CitySpinnerAdapter spinnerArrayAdapter = new CitySpinnerAdapter(getActivity(), arrayList, themeUtils.getColor(R.color.white));
            provinceSpinner.setAdapter(spinnerArrayAdapter);
            // Each province change replaces the city adapter with that province's cities,
            // resetting the city selection.
            provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    ArrayList<String> arrayList = new ArrayList<>();
                    for (City city : provinces.get(position).getCities()) {
                        arrayList.add(city.getName());
                    }

                    CitySpinnerAdapter spinnerArrayAdapter = new CitySpinnerAdapter(getActivity(), arrayList, themeUtils.getColor(R.color.white));
                    citySpinner.setAdapter(spinnerArrayAdapter);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            // Any failure, such as a null list from the service, is only logged; the province
            // spinner may be left without an adapter.
            e.printStackTrace();
        }
    }

    public void setEducationGrade(EducationGrade grd) {
        // Picking the current grade does nothing; otherwise the old grade's view is dimmed and the
        // new one highlighted, e.g. from sixth to ninth, educationYear6 goes light blue,
        // educationYear9 gets colorPrimary and grade becomes ninth.
        if (grd != grade) {
            switch (grade) {
                case forth:
                    educationYear4.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case sixth:
                    educationYear6.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case seventh:
                    educationYear7.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case eighth:
                    educationYear8.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case ninth:
                    educationYear9.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case tenth:
                    educationYear10.setBackgroundResource(R.color.registration_blue_light);
                    break;
                case eleventh:
                    educationYear11.setBackgroundResource(R.color.registration_blue_light);
                    break;
            }
            switch (grd) {
                case forth:
                    educationYear4.setBackgroundResource(R.color.colorPrimary);
                    break;
                case sixth:
                    educationYear6.setBackgroundResource(R.color.colorPrimary);
                    break;
                case seventh:
                    educationYear7.setBackgroundResource(R.color.colorPrimary);
                    break;
                case eighth:
                    educationYear8.setBackgroundResource(R.color.colorPrimary);
                    break;
                case ninth:
                    educationYear9.setBackgroundResource(R.color.colorPrimary);
                    break;
                case tenth:
                    educationYear10.setBackgroundResource(R.color.colorPrimary);
                    break;
                case eleventh:
                    educationYear11.setBackgroundResource(R.color.colorPrimary);
                    break;
            }
            grade = grd;
        }
    }

    @Override
    public void onItemsSelected(ArrayList<SpinnerItem> items) {

        // The spinner's list replaces the fragment's, so attemptRegistration and the task see the
        // latest ticks.
        packages = items;

        // When the all entry is ticked, every other tick is cleared and the picker shows only the
        // all label; indexOf finds the entry through SpinnerItem's equality.
        if (items.get(items.indexOf(allPackage)).isSelected()) {
            List<String> labels = new ArrayList<>();

            labels.add("همه دروس");

            CitySpinnerAdapter adapter = new CitySpinnerAdapter(getActivity(), labels, themeUtils.getColor(R.color.white));

            teacherPackages.setAdapter(adapter);

            for (SpinnerItem i : packages) {
                i.setSelected(false);
            }

            items.get(items.indexOf(allPackage)).setSelected(true);

            teacherPackages.setItems(packages);
        } else {
            // In this branch the all entry is unticked, so a count of size minus one means every
            // real package is ticked, e.g. 5 items with 4 ticked; that case collapses to the
            // single all entry.
            int mainLength = items.size();
            int currentLength = 0;

            for (SpinnerItem item : items) {
                currentLength = (item.isSelected()) ? ++currentLength : currentLength;
            }

            if (currentLength == mainLength - 1) {
                List<String> labels = new ArrayList<>();

                labels.add("همه دروس");

                CitySpinnerAdapter adapter = new CitySpinnerAdapter(getActivity(), labels, themeUtils.getColor(R.color.white));

                teacherPackages.setAdapter(adapter);

                for (SpinnerItem i : packages) {
                    i.setSelected(false);
                }

                items.get(items.indexOf(allPackage)).setSelected(true);

                teacherPackages.setItems(packages);
            }
        }
    }

    @OnClick(R.id.registration)
    public void attemptRegistration() {

        // Reset errors.
        areaValue.setError(null);

        // Teachers must tick at least one package, the all entry included, before anything else is
        // checked.
        if (role == UserRole.teacher) {
            boolean anySelected = false;

            for (SpinnerItem item : packages) {
                anySelected = (item.isSelected()) ? true : anySelected;
            }

            if (!anySelected) {
                Toast.makeText(getContext(), getString(R.string.error_choose_package), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Position 0 is the placeholder province, so only a real province passes.
        if (provinceSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(getContext(), getString(R.string.error_choose_city), Toast.LENGTH_LONG).show();
            return;
        }

        boolean cancel = false;
        View focusView = null;

        // Area is only required for students; the other roles have the field hidden.
        if (role == UserRole.student) {

            String area = areaValue.getText().toString();

            // The area is required for students.
            if (TextUtils.isEmpty(area)) {
                areaValue.setError(getString(R.string.error_field_required));
                focusView = areaValue;
                cancel = true;
            }
        }

        // focusView is kept if the area check already set it, so the first failing field gets
        // focus; the toast still shows.
        if (introductionWays.getSelectedItemPosition() <= 0) {
            cancel = true;
            if (focusView == null) {
                focusView = introductionWays;
            }
            Toast.makeText(getContext(), getString(R.string.error_choose_introductionways), Toast.LENGTH_LONG).show();
        }

        if (cancel) {
            // There was an error; don't attempt registration and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress dialog, and kick off a background task to
            // perform the registration.
            (new RegistrationTask(RequestType.registration)).execute();
        }
    }

    //region Listeners
    @OnClick(R.id.education_year_10)
    public void changeEducationTo10() {
        // Each grade view forwards to setEducationGrade, which does the restyling and ignores a
        // repeated pick.
        setEducationGrade(EducationGrade.tenth);
    }

    @OnClick(R.id.education_year_11)
    public void changeEducationTo11() {
        setEducationGrade(EducationGrade.eleventh);
    }

    @OnClick(R.id.education_year_4)
    public void changeEducationTo4() {
        setEducationGrade(EducationGrade.forth);
    }

    @OnClick(R.id.education_year_6)
    public void changeEducationTo6() {
        setEducationGrade(EducationGrade.sixth);
    }

    @OnClick(R.id.education_year_7)
    public void changeEducationTo7() {
        setEducationGrade(EducationGrade.seventh);
    }

    @OnClick(R.id.education_year_8)
    public void changeEducationTo8() {
        setEducationGrade(EducationGrade.eighth);
    }

    @OnClick(R.id.education_year_9)
    public void changeEducationTo9() {
        setEducationGrade(EducationGrade.ninth);
    }

    @OnClick(R.id.middle_value)
    public void changeMajorToHumanities() {
        // Does nothing if this major is already chosen; otherwise highlights it and dims the other
        // two.
        if (major != Major.Humanities) {
            majorHumanities.setBackgroundResource(R.color.colorPrimary);
            majorScirence.setBackgroundResource(R.color.registration_blue_light);
            majorMathematics.setBackgroundResource(R.color.registration_blue_light);
            major = Major.Humanities;
        }
    }

    @OnClick(R.id.right_value)
    public void changeMajorToMath() {
        if (major != Major.Mathematics) {
            majorMathematics.setBackgroundResource(R.color.colorPrimary);
            majorScirence.setBackgroundResource(R.color.registration_blue_light);
            majorHumanities.setBackgroundResource(R.color.registration_blue_light);
            major = Major.Mathematics;
        }
    }

    @OnClick(R.id.left_value)
    public void changeMajorToScirence() {
        if (major != Major.Scirence) {
            majorScirence.setBackgroundResource(R.color.colorPrimary);
            majorHumanities.setBackgroundResource(R.color.registration_blue_light);
            majorMathematics.setBackgroundResource(R.color.registration_blue_light);
            major = Major.Scirence;
        }
    }

    @OnClick(R.id.right)
    public void changeToMan() {
        // Only acts when switching from woman, so repeated taps on the same option change nothing.
        if (gender == Gender.woman) {
            genderMan.setBackgroundResource(R.color.colorPrimary);
            genderWoman.setBackgroundResource(R.color.registration_blue_light);
            gender = Gender.man;
        }
    }

    @OnClick(R.id.left)
    public void changeToWoman() {
        // Mirror of changeToMan: only acts when switching from man.
        if (gender == Gender.man) {
            genderWoman.setBackgroundResource(R.color.colorPrimary);
            genderMan.setBackgroundResource(R.color.registration_blue_light);
            gender = Gender.woman;
        }
    }
    //endregion Listeners
    //endregion Public Methods

    //region Inner Classes
    enum Gender {
        man, woman
    }

    enum Major {
        /**
         * Constant order differs from the codes sent to the server; getMajorCode maps them, so
         * ordinals are not used.
         */
        Humanities, Scirence, Mathematics
    }

    enum EducationGrade {
        /**
         * Ordinals do not match the grade numbers (sixth has ordinal 1); getGradeCode supplies the
         * number sent.
         */
        forth, sixth, seventh, eighth, ninth, tenth, eleventh
    }

    enum RequestType {
        /**
         * Chooses which branch a RegistrationTask runs in all three of its steps.
         */
        getIntroductionWays, registration
    }

    enum UserRole {
        /**
         * Role held by this fragment, separate from the imported type whose Student, Teacher,
         * Advisor and Dean values are compared with the session user.
         */
        student, cardStudent, teacher, adviser
    }

    // Inner task that reads and writes fragment fields; onPreExecute copies the form into its own
    // fields on the UI thread so doInBackground never touches views.
    private class RegistrationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Stays null when the request fails or when no request is sent, and onPostExecute then
         * does nothing for registration.
         */
        User user = null;
        RequestType requestType;
        Boolean isMan;
        int introductionWayId;
        int majorCode;
        int gradeCode;
        int area;
        Long cityId;

        /**
         * The request type is fixed per task; a new task is made for each request.
         */
        public RegistrationTask(RequestType requestType) {
            this.requestType = requestType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Runs off the UI thread; a failure anywhere in this block is caught below.
                User sessionUser = ((MainActivity) getActivity()).getUserSession();
                if (requestType == RequestType.getIntroductionWays) {
                    // Writes fragment fields that onPostExecute reads after the background step
                    // finishes.
                    introductionWayList = apiService.getIntroductionWays(sessionUser.getId());
                    if (role == UserRole.teacher) {
                        //TODO: PackageAccessId for all packages is 181.
                        courses = apiService.getTeacherPackages(sessionUser.getId());
                    }
                } else {
                    // Students send their major, grade and area as strings, teachers send blanks
                    // for all three, and advisers send the area only; card students and a null
                    // role send nothing, so user stays null.
                    if (role == UserRole.student)
                        user = apiService.registerFinal(isMan, introductionWayId, majorCode + "", gradeCode + "", cityId, area + "", packages, sessionUser.getId());
                    else if (role == UserRole.teacher)
                        user = apiService.registerFinal(isMan, introductionWayId, "", "", cityId, "", packages, sessionUser.getId());
                    else if (role == UserRole.adviser)
                        user = apiService.registerFinal(isMan, introductionWayId, "", "", cityId, area + "", packages, sessionUser.getId());
                    else if (role == UserRole.cardStudent) {
                        // No registration request is sent for card students.
                    }
                }
            } catch (Exception e) {
                // Clearing user makes a failed registration look like no result to onPostExecute.
                user = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog from onPreExecute is closed first, whatever the outcome.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (requestType == RequestType.getIntroductionWays) {
                // A null or empty list is treated as a network failure: a toast is shown and no
                // spinner is filled.
                if (introductionWayList == null || introductionWayList.size() == 0)
                    Toast.makeText(getContext(), getString(R.string.text_error_network), Toast.LENGTH_LONG).show();
                else {
                    loadIntroductionWays();
                    if (role == UserRole.teacher)
                        loadTeacherPackages();
                }
            } else {
                // A null user, whether from failure or a card student, leaves the form on screen
                // with no message.
                if (user != null) {
                    MainActivity activity = ((MainActivity) getActivity());
                    // The returned user replaces the session before the first page opens. The
                    // server's reply carries no credentials, so they are kept from the old session.
                    user.setUsername(activity.getUserSession().getUsername());
                    user.setPassword(activity.getUserSession().getPassword());
                    activity.setUserSession(user);
                    activity.openFirstPage();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the user waits for this task to finish.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.text_dialog_please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Store values on request.
            if (requestType == RequestType.registration) {
                // Form values are read here on the UI thread, because doInBackground must not read
                // views.
                isMan = isMan();
                introductionWayId = getIntroductionWayId();
                majorCode = getMajorCode();
                gradeCode = getGradeCode();
                area = getArea();
                cityId = getSelectedCityId();
            }
        }
    }
    //endregion Inner Classes
}
