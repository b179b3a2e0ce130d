/*
 * Binds a SendQuestionFragment to its layout. The constructor finds each required view, assigns it
 * to the fragment's fields, and attaches debounced click listeners. Those listeners forward taps
 * to the fragment's question type, difficulty, module, topic, help, picture and send methods.
 * Views with listeners are also stored in this object so unbind can detach them after the
 * fragment's fields are cleared. The constructor must run before unbind, and unbind succeeds only
 * once per instance.
 */
package com.priritec.app.ui.fragments;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priritec.app.R;

/**
 * Butter knife view binding
 */
public class SendQuestionFragment_ViewBinding<T extends SendQuestionFragment> implements Unbinder {
   /**
    * The fragment receiving the views. It is nulled at the end of unbind, which is how a repeated
    * unbind is detected.
    */
   protected T target;

   /**
    * One field per view that gets a click listener, fourteen in all. Twelve of them are also
    * assigned to fragment fields; captureImageBtnView and sendQuestionHelpView exist only here.
    */
   private View descriptiveQuestionView;
   private View multipleQuestionView;
   private View questionLevel01View;
   private View questionLevel02View;
   private View questionLevel03View;
   private View questionLevel04View;
   private View questionLevel05View;
   private View moduleGroupImageView;
   private View moduleImageView;
   private View sendQuestionNextView;
   private View topicLayoutView;
   private View sendQuestionHelpTextView;
   private View captureImageBtnView;
   private View sendQuestionHelpView;

   /**
    * Every lookup is required. A missing id or a view of the wrong type stops construction with an
    * IllegalStateException whose message is built from the quoted description text.
    */
   public SendQuestionFragment_ViewBinding(final T target, View source) {
      this.target = target;

      // The spinners, containerView and the title texts receive fields only; no listener is
      // attached to them in this class.
      target.moduleGroupSpinner = Utils.findRequiredViewAsType(source, R.id.moduleGroupSpinner, "field 'moduleGroupSpinner'", AppCompatSpinner.class);

      target.moduleSpinner = Utils.findRequiredViewAsType(source, R.id.moduleSpinner, "field 'moduleSpinner'", AppCompatSpinner.class);

      target.containerView = Utils.findRequiredViewAsType(source, R.id.containerView, "field 'containerView'", LinearLayout.class);

      target.topicTitle = Utils.findRequiredViewAsType(source, R.id.topicTitle, "field 'topicTitle'", TextView.class);

      target.difficultyTitle = Utils.findRequiredViewAsType(source, R.id.difficultyTitle, "field 'difficultyTitle'", TextView.class);

      target.difficultySelectedTitle = Utils.findRequiredViewAsType(source, R.id.difficultySelectedTitle, "field 'difficultySelectedTitle'", TextView.class);

      target.questionTypeTitle = Utils.findRequiredViewAsType(source, R.id.questionTypeTitle, "field 'questionTypeTitle'", TextView.class);

      // The lookup uses R.id.descriptive_question, and the quoted text only feeds the error
      // message. Renaming the fragment field therefore means changing both the assignment and that
      // text.
      View descriptiveQuestionClick = Utils.findRequiredView(source, R.id.descriptive_question, "field 'descriptiveQuestion' and method 'chooseDescriptiveQuestion'");
      target.descriptiveQuestion = Utils.castView(descriptiveQuestionClick, R.id.descriptive_question, "field 'descriptiveQuestion'", ImageView.class);
      descriptiveQuestionView = descriptiveQuestionClick;
      // The debounced listener ignores a click arriving while an earlier debounced click is still
      // pending, so a double tap calls chooseDescriptiveQuestion once.
      descriptiveQuestionView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            // The call goes through the captured constructor parameter, which stays set after
            // unbind nulls this.target. That is why unbind removes each listener explicitly.
            target.chooseDescriptiveQuestion();  }
      });

      // The multiple-choice image mirrors the descriptive one, forwarding to
      // chooseMultipleQuestion.
      View multipleQuestionClick = Utils.findRequiredView(source, R.id.multiple_question, "field 'multipleQuestion' and method 'chooseMultipleQuestion'");
      target.multipleQuestion = Utils.castView(multipleQuestionClick, R.id.multiple_question, "field 'multipleQuestion'", ImageView.class);
      multipleQuestionView = multipleQuestionClick;
      multipleQuestionView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.chooseMultipleQuestion();  }
      });

      // The five difficulty levels are bound one by one, each calling its own
      // questionLevel0NSelected method. Adding a level means a new field, lookup, listener and
      // unbind step.
      View questionLevel01Click = Utils.findRequiredView(source, R.id.question_level_01, "field 'questionLevel01' and method 'questionLevel01Selected'");
      target.questionLevel01 = Utils.castView(questionLevel01Click, R.id.question_level_01, "field 'questionLevel01'", ImageView.class);
      questionLevel01View = questionLevel01Click;
      questionLevel01View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.questionLevel01Selected();  }
      });

      View questionLevel02Click = Utils.findRequiredView(source, R.id.question_level_02, "field 'questionLevel02' and method 'questionLevel02Selected'");
      target.questionLevel02 = Utils.castView(questionLevel02Click, R.id.question_level_02, "field 'questionLevel02'", ImageView.class);
      questionLevel02View = questionLevel02Click;
      questionLevel02View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.questionLevel02Selected();  }
      });

      View questionLevel03Click = Utils.findRequiredView(source, R.id.question_level_03, "field 'questionLevel03' and method 'questionLevel03Selected'");
      target.questionLevel03 = Utils.castView(questionLevel03Click, R.id.question_level_03, "field 'questionLevel03'", ImageView.class);
      questionLevel03View = questionLevel03Click;
      questionLevel03View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.questionLevel03Selected();  }
      });

      View questionLevel04Click = Utils.findRequiredView(source, R.id.question_level_04, "field 'questionLevel04' and method 'questionLevel04Selected'");
      target.questionLevel04 = Utils.castView(questionLevel04Click, R.id.question_level_04, "field 'questionLevel04'", ImageView.class);
      questionLevel04View = questionLevel04Click;
      questionLevel04View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.questionLevel04Selected();  }
      });

      View questionLevel05Click = Utils.findRequiredView(source, R.id.question_level_05, "field 'questionLevel05' and method 'questionLevel05Selected'");
      target.questionLevel05 = Utils.castView(questionLevel05Click, R.id.question_level_05, "field 'questionLevel05'", ImageView.class);
      questionLevel05View = questionLevel05Click;
      questionLevel05View.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.questionLevel05Selected();  }
      });

      // questionTypeSelectedTitle receives a field only and gets no listener.
      target.questionTypeSelectedTitle = Utils.findRequiredViewAsType(source, R.id.questionTypeSelectedTitle, "field 'questionTypeSelectedTitle'", TextView.class);

      // The module group and module images each forward to the fragment method of the same name.
      View moduleGroupImageClick = Utils.findRequiredView(source, R.id.moduleGroupImage, "field 'moduleGroupImage' and method 'moduleGroupImageClick'");
      target.moduleGroupImage = Utils.castView(moduleGroupImageClick, R.id.moduleGroupImage, "field 'moduleGroupImage'", ImageView.class);
      moduleGroupImageView = moduleGroupImageClick;
      moduleGroupImageView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.moduleGroupImageClick();  }
      });

      View moduleImageClick = Utils.findRequiredView(source, R.id.moduleImage, "field 'moduleImage' and method 'moduleImageClick'");
      target.moduleImage = Utils.castView(moduleImageClick, R.id.moduleImage, "field 'moduleImage'", ImageView.class);
      moduleImageView = moduleImageClick;
      moduleImageView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.moduleImageClick();  }
      });

      // The module layouts, captureImageText, selectedTopicTiles and topicImage are field-only
      // bindings.
      target.moduleGroupLayout = Utils.findRequiredViewAsType(source, R.id.moduleGroupLayout, "field 'moduleGroupLayout'", RelativeLayout.class);

      target.moduleLayout = Utils.findRequiredViewAsType(source, R.id.moduleLayout, "field 'moduleLayout'", RelativeLayout.class);

      target.captureImageText = Utils.findRequiredViewAsType(source, R.id.captureImageText, "field 'captureImageText'", TextView.class);

      // Tapping sendQuestionNext calls sendQuestion. The debouncing keeps a quick double tap from
      // calling it twice.
      View sendQuestionNextClick = Utils.findRequiredView(source, R.id.send_question_next, "field 'sendQuestionNext' and method 'sendQuestion'");
      target.sendQuestionNext = Utils.castView(sendQuestionNextClick, R.id.send_question_next, "field 'sendQuestionNext'", TextView.class);
      sendQuestionNextView = sendQuestionNextClick;
      sendQuestionNextView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.sendQuestion();  }
      });

      target.selectedTopicTiles = Utils.findRequiredViewAsType(source, R.id.selectedTopicTiles, "field 'selectedTopicTiles'", TextView.class);

      target.topicImage = Utils.findRequiredViewAsType(source, R.id.topicImage, "field 'topicImage'", ImageView.class);

      // The listener is set on the RelativeLayout itself, so taps inside its bounds that no
      // clickable child consumes reach OpenTopicSelectionView.
      View topicLayoutClick = Utils.findRequiredView(source, R.id.topicLayout, "field 'topicLayout' and method 'OpenTopicSelectionView'");
      target.topicLayout = Utils.castView(topicLayoutClick, R.id.topicLayout, "field 'topicLayout'", RelativeLayout.class);
      topicLayoutView = topicLayoutClick;
      topicLayoutView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.OpenTopicSelectionView();  }
      });

      // The help text and the help image further below have separate fragment methods,
      // showHelpFromHelpText and showHelpFromHelpImage, so each source of the tap is handled by
      // its own method.
      View sendQuestionHelpTextClick = Utils.findRequiredView(source, R.id.sendQuestionHelpText, "field 'sendQuestionHelpText' and method 'showHelpFromHelpText'");
      target.sendQuestionHelpText = Utils.castView(sendQuestionHelpTextClick, R.id.sendQuestionHelpText, "field 'sendQuestionHelpText'", TextView.class);
      sendQuestionHelpTextView = sendQuestionHelpTextClick;
      sendQuestionHelpTextView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.showHelpFromHelpText();  }
      });

      // The remaining arrow and layout containers are field-only bindings with no listener.
      target.selectedTopicArrow = Utils.findRequiredViewAsType(source, R.id.selectedTopicArrow, "field 'selectedTopicArrow'", ImageView.class);

      target.difficultyLevelLayout = Utils.findRequiredViewAsType(source, R.id.difficultyLevelLayout, "field 'difficultyLevelLayout'", LinearLayout.class);

      target.questionTypeLevelLayout = Utils.findRequiredViewAsType(source, R.id.questionTypeLevelLayout, "field 'questionTypeLevelLayout'", LinearLayout.class);

      target.helpAndPictureContainer = Utils.findRequiredViewAsType(source, R.id.helpAndPictureContainer, "field 'helpAndPictureContainer'", RelativeLayout.class);

      // captureImageBtn is looked up only for its click handler. findRequiredView still fails if
      // the id is missing, but no cast is done and the fragment gets no field for it.
      captureImageBtnView = Utils.findRequiredView(source, R.id.captureImageBtn, "method 'openPictureView'");
      captureImageBtnView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.openPictureView();  }
      });

      // Like captureImageBtn, sendQuestionHelp exists only as a listener target held by this
      // object.
      sendQuestionHelpView = Utils.findRequiredView(source, R.id.sendQuestionHelp, "method 'showHelpFromHelpImage'");
      sendQuestionHelpView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
         @Override
         public void doClick(View clickedView) {
            target.showHelpFromHelpImage();  }
      });
   }

   /**
    * Undoes the constructor: nulls every fragment view field, then removes each click listener and
    * drops the stored view reference.
    */
   @Override
   public void unbind() {
      T target = this.target;
      // A second unbind finds target null and throws, so each binding must be unbound exactly
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Fragment fields are nulled first, in the order they were bound, so the fragment no longer
      // references the old view hierarchy.
      target.moduleGroupSpinner = null;
      target.moduleSpinner = null;
      target.containerView = null;
      target.topicTitle = null;
      target.difficultyTitle = null;
      target.difficultySelectedTitle = null;
      target.questionTypeTitle = null;
      target.descriptiveQuestion = null;
      target.multipleQuestion = null;
      target.questionLevel01 = null;
      target.questionLevel02 = null;
      target.questionLevel03 = null;
      target.questionLevel04 = null;
      target.questionLevel05 = null;
      target.questionTypeSelectedTitle = null;
      target.moduleGroupImage = null;
      target.moduleImage = null;
      target.moduleGroupLayout = null;
      target.moduleLayout = null;
      target.captureImageText = null;
      target.sendQuestionNext = null;
      target.selectedTopicTiles = null;
      target.topicImage = null;
      target.topicLayout = null;
      target.sendQuestionHelpText = null;
      target.selectedTopicArrow = null;
      target.difficultyLevelLayout = null;
      target.questionTypeLevelLayout = null;
      target.helpAndPictureContainer = null;

      // Each listener is removed before its reference is dropped. This includes the two views with
      // no fragment field, which can only be reached through this object.
      descriptiveQuestionView.setOnClickListener(null);
      descriptiveQuestionView = null;
      multipleQuestionView.setOnClickListener(null);
      multipleQuestionView = null;
      questionLevel01View.setOnClickListener(null);
      questionLevel01View = null;
      questionLevel02View.setOnClickListener(null);
      questionLevel02View = null;
      questionLevel03View.setOnClickListener(null);
      questionLevel03View = null;
      questionLevel04View.setOnClickListener(null);
      questionLevel04View = null;
      questionLevel05View.setOnClickListener(null);
      questionLevel05View = null;
      moduleGroupImageView.setOnClickListener(null);
      moduleGroupImageView = null;
      moduleImageView.setOnClickListener(null);
      moduleImageView = null;
      sendQuestionNextView.setOnClickListener(null);
      sendQuestionNextView = null;
      topicLayoutView.setOnClickListener(null);
      topicLayoutView = null;
      sendQuestionHelpTextView.setOnClickListener(null);
      sendQuestionHelpTextView = null;
      captureImageBtnView.setOnClickListener(null);
      captureImageBtnView = null;
      sendQuestionHelpView.setOnClickListener(null);
      sendQuestionHelpView = null;

      // Nulled last so the check at the top of unbind treats any later call as already cleared.
      this.target = null;
   }
}
