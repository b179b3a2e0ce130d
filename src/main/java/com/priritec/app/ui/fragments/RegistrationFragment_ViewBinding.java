/*
 * Connects a RegistrationFragment to its inflated layout. The constructor looks up each required
 * view in the source hierarchy and stores it in the fragment's fields. It also attaches click
 * listeners that forward taps to the fragment's education, major, gender and registration methods.
 * Views that carry a listener are also kept in this object's own fields, because unbind needs them
 * to detach those listeners after the fragment's fields have been cleared. The constructor must
 * run before unbind, and unbind works once per instance; a second call throws because target is
 * already null.
 */
package com.priritec.app.ui.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;
import com.priritec.app.shared.utils.MultiSpinner;

/**
 * Butter knife view binding
 */

public class RegistrationFragment_ViewBinding<T extends RegistrationFragment> implements Unbinder {
   /**
    * The fragment that receives the views. It is set in the constructor and cleared at the end of
    * unbind, so it doubles as the marker for whether the bindings are still active.
    */
   protected T target;

   /**
    * One field per view that gets a click listener: seven education years, three majors, two
    * genders and the registration button. The titles, spinners and layouts get no listener, so
    * they have no entry here.
    */
   private View educationYear4View;
   private View educationYear6View;
   private View educationYear7View;
   private View educationYear8View;
   private View educationYear9View;
   private View educationYear10View;
   private View educationYear11View;
   private View majorHumanitiesView;
   private View majorScirenceView;
   private View majorMathematicsView;
   private View genderManView;
   private View genderWomanView;
   private View registrationButtonView;

   /**
    * Every lookup runs eagerly. A layout that lacks any of these ids, or holds a view of another
    * type, makes construction fail with an IllegalStateException naming the field, instead of
    * leaving a null field to fail later.
    */
   public RegistrationFragment_ViewBinding(final T target, View source) {
      this.target = target;

      // findRequiredViewAsType combines the lookup and the cast for views that only need a field
      // and no click handler.
      target.educationYearTitle = Utils.findRequiredViewAsType(source, R.id.educationYearTitle, "field 'educationYearTitle'", TextView.class);

      // A view with both a field and a click method is found once as a plain View, then cast for
      // the field. The listener is therefore attached to the same instance the fragment holds, and
      // the description text names both the field and the method for the failure message.
      View educationYear4Click = Utils.findRequiredView(source, R.id.educationYear4, "field 'educationYear4' and method 'changeEducationTo4'");
      target.educationYear4 = Utils.castView(educationYear4Click, R.id.educationYear4, "field 'educationYear4'", TextView.class);
      educationYear4View = educationYear4Click;
      // The debouncing listener ignores a click that arrives while an earlier debounced click is
      // still pending, so a quick double tap calls changeEducationTo4 once rather than twice.
      educationYear4View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            // The call goes through the captured constructor parameter, not this.target, so it
            // keeps reaching the fragment after unbind nulls the field unless the listener itself
            // is removed.
            target.changeEducationTo4();  }
      });

      // Same find, cast, store and listen pattern as year 4. There is no year 5 binding, so the
      // bound years are 4 and then 6 through 11.
      View educationYear6Click = Utils.findRequiredView(source, R.id.educationYear6, "field 'educationYear6' and method 'changeEducationTo6'");
      target.educationYear6 = Utils.castView(educationYear6Click, R.id.educationYear6, "field 'educationYear6'", TextView.class);
      educationYear6View = educationYear6Click;
      educationYear6View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo6();  }
      });

      View educationYear7Click = Utils.findRequiredView(source, R.id.educationYear7, "field 'educationYear7' and method 'changeEducationTo7'");
      target.educationYear7 = Utils.castView(educationYear7Click, R.id.educationYear7, "field 'educationYear7'", TextView.class);
      educationYear7View = educationYear7Click;
      educationYear7View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo7();  }
      });

      View educationYear8Click = Utils.findRequiredView(source, R.id.educationYear8, "field 'educationYear8' and method 'changeEducationTo8'");
      target.educationYear8 = Utils.castView(educationYear8Click, R.id.educationYear8, "field 'educationYear8'", TextView.class);
      educationYear8View = educationYear8Click;
      educationYear8View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo8();  }
      });

      View educationYear9Click = Utils.findRequiredView(source, R.id.educationYear9, "field 'educationYear9' and method 'changeEducationTo9'");
      target.educationYear9 = Utils.castView(educationYear9Click, R.id.educationYear9, "field 'educationYear9'", TextView.class);
      educationYear9View = educationYear9Click;
      educationYear9View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo9();  }
      });

      View educationYear10Click = Utils.findRequiredView(source, R.id.educationYear10, "field 'educationYear10' and method 'changeEducationTo10'");
      target.educationYear10 = Utils.castView(educationYear10Click, R.id.educationYear10, "field 'educationYear10'", TextView.class);
      educationYear10View = educationYear10Click;
      educationYear10View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo10();  }
      });

      View educationYear11Click = Utils.findRequiredView(source, R.id.educationYear11, "field 'educationYear11' and method 'changeEducationTo11'");
      target.educationYear11 = Utils.castView(educationYear11Click, R.id.educationYear11, "field 'educationYear11'", TextView.class);
      educationYear11View = educationYear11Click;
      educationYear11View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeEducationTo11();  }
      });

      // majorTitle gets a field only; the three major options below each follow the find, cast,
      // store and listen pattern.
      target.majorTitle = Utils.findRequiredViewAsType(source, R.id.majorTitle, "field 'majorTitle'", TextView.class);

      View majorHumanitiesClick = Utils.findRequiredView(source, R.id.majorHumanities, "field 'majorHumanities' and method 'changeMajorToHumanities'");
      target.majorHumanities = Utils.castView(majorHumanitiesClick, R.id.majorHumanities, "field 'majorHumanities'", TextView.class);
      majorHumanitiesView = majorHumanitiesClick;
      majorHumanitiesView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeMajorToHumanities();  }
      });

      View majorScirenceClick = Utils.findRequiredView(source, R.id.majorScirence, "field 'majorScirence' and method 'changeMajorToScirence'");
      target.majorScirence = Utils.castView(majorScirenceClick, R.id.majorScirence, "field 'majorScirence'", TextView.class);
      majorScirenceView = majorScirenceClick;
      majorScirenceView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeMajorToScirence();  }
      });

      // The majorMathematics view calls changeMajorToMath, so renaming that fragment method also
      // means changing this listener body.
      View majorMathematicsClick = Utils.findRequiredView(source, R.id.majorMathematics, "field 'majorMathematics' and method 'changeMajorToMath'");
      target.majorMathematics = Utils.castView(majorMathematicsClick, R.id.majorMathematics, "field 'majorMathematics'", TextView.class);
      majorMathematicsView = majorMathematicsClick;
      majorMathematicsView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeMajorToMath();  }
      });

      // The two spinners, the area layout and the area input only receive fields; no selection or
      // text listener is attached to them in this class.
      target.provinceSpinner = Utils.findRequiredViewAsType(source, R.id.provinceSpinner, "field 'provinceSpinner'", AppCompatSpinner.class);

      target.citySpinner = Utils.findRequiredViewAsType(source, R.id.citySpinner, "field 'citySpinner'", AppCompatSpinner.class);

      target.areaLayout = Utils.findRequiredViewAsType(source, R.id.areaLayout, "field 'areaLayout'", TextInputLayout.class);

      target.areaValue = Utils.findRequiredViewAsType(source, R.id.areaValue, "field 'areaValue'", EditText.class);

      target.genderTitle = Utils.findRequiredViewAsType(source, R.id.genderTitle, "field 'genderTitle'", TextView.class);

      // The two gender options each forward to their own fragment method, changeToMan and
      // changeToWoman.
      View genderManClick = Utils.findRequiredView(source, R.id.genderMan, "field 'genderMan' and method 'changeToMan'");
      target.genderMan = Utils.castView(genderManClick, R.id.genderMan, "field 'genderMan'", TextView.class);
      genderManView = genderManClick;
      genderManView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeToMan();  }
      });

      View genderWomanClick = Utils.findRequiredView(source, R.id.genderWoman, "field 'genderWoman' and method 'changeToWoman'");
      target.genderWoman = Utils.castView(genderWomanClick, R.id.genderWoman, "field 'genderWoman'", TextView.class);
      genderWomanView = genderWomanClick;
      genderWomanView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.changeToWoman();  }
      });

      // The registration button is cast to TextView for the fragment's field, so any widget
      // extending TextView at this id passes the cast.
      View registrationButtonClick = Utils.findRequiredView(source, R.id.registrationButton, "field 'registrationButton' and method 'attemptRegistration'");
      target.registrationButton = Utils.castView(registrationButtonClick, R.id.registrationButton, "field 'registrationButton'", TextView.class);
      registrationButtonView = registrationButtonClick;
      registrationButtonView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.attemptRegistration();  }
      });

      target.introductionWays = Utils.findRequiredViewAsType(source, R.id.introductionWays, "field 'introductionWays'", AppCompatSpinner.class);

      // teacherPackages is cast to the app's MultiSpinner class, so a layout that declares a
      // different view type at this id fails at bind time.
      target.teacherPackages = Utils.findRequiredViewAsType(source, R.id.teacherPackages, "field 'teacherPackages'", MultiSpinner.class);

      target.majorLayout = Utils.findRequiredViewAsType(source, R.id.majorLayout, "field 'majorLayout'", LinearLayout.class);

      target.educationYearLayout = Utils.findRequiredViewAsType(source, R.id.educationYearLayout, "field 'educationYearLayout'", LinearLayout.class);

      // findRequiredView is used with no cast, so any view type at this id is accepted and the
      // fragment's field holds it as a plain View.
      target.teacherPackagesLine = Utils.findRequiredView(source, R.id.teacherPackagesLine, "field 'teacherPackagesLine'");
   }

   /**
    * Clears the bindings in two passes: first every view field on the fragment, then each listener
    * view's click listener and its reference here.
    */
   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding must be unbound
      // exactly once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.educationYearTitle = null;
      target.educationYear4 = null;
      target.educationYear6 = null;
      target.educationYear7 = null;
      target.educationYear8 = null;
      target.educationYear9 = null;
      target.educationYear10 = null;
      target.educationYear11 = null;
      target.majorTitle = null;
      target.majorHumanities = null;
      target.majorScirence = null;
      target.majorMathematics = null;
      target.provinceSpinner = null;
      target.citySpinner = null;
      target.areaLayout = null;
      target.areaValue = null;
      target.genderTitle = null;
      target.genderMan = null;
      target.genderWoman = null;
      target.registrationButton = null;
      target.introductionWays = null;
      target.teacherPackages = null;
      target.majorLayout = null;
      target.educationYearLayout = null;
      target.teacherPackagesLine = null;

      // Removing the listener matters because the anonymous listener holds the fragment through
      // the captured parameter. Leaving it would keep the fragment reachable from the view.
      educationYear4View.setOnClickListener(null);
      educationYear4View = null;
      educationYear6View.setOnClickListener(null);
      educationYear6View = null;
      educationYear7View.setOnClickListener(null);
      educationYear7View = null;
      educationYear8View.setOnClickListener(null);
      educationYear8View = null;
      educationYear9View.setOnClickListener(null);
      educationYear9View = null;
      educationYear10View.setOnClickListener(null);
      educationYear10View = null;
      educationYear11View.setOnClickListener(null);
      educationYear11View = null;
      majorHumanitiesView.setOnClickListener(null);
      majorHumanitiesView = null;
      majorScirenceView.setOnClickListener(null);
      majorScirenceView = null;
      majorMathematicsView.setOnClickListener(null);
      majorMathematicsView = null;
      genderManView.setOnClickListener(null);
      genderManView = null;
      genderWomanView.setOnClickListener(null);
      genderWomanView = null;
      registrationButtonView.setOnClickListener(null);
      registrationButtonView = null;

      // Cleared last so the check at the top reports any later call as already cleared.
      this.target = null;
   }

}
