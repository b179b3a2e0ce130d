/*
 * Builds HTML for quiz questions and answer sheets and injects it into an Android WebView. The
 * WebView's base page carries fonts, styles, a MathJax setup and JavaScript helpers. A WebView is
 * first prepared with setupWebView or setupWebViewWithId, which load that base page and set
 * isLoading until it finishes. The load methods then render questions with buildQuestionHtml and
 * its helpers, escape the result, write it into the page's 'math' div and trigger MathJax
 * typesetting. The page's helpers call back into the object registered as 'Android' for choice
 * selection, issue reports, shown answers and finished typesetting, and one renderer's isLoading
 * and webviewId are shared by every WebView it sets up.
 */
package com.priritec.app.shared.answersheet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.priritec.app.data.model.Question;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.QuestionType;
import com.priritec.app.data.types.Subject;

import java.util.List;

public class QuestionHtmlRenderer {


    /**
     * Points at the bundled MathJax script with its config query; buildPageHtml puts it in the
     * base page's script tag, so a change here affects every WebView set up afterwards.
     */
    private String mathJaxUrl = "file:///android_asset/MathJax/MathJax.js?config=TeX-AMS_HTML-full";
    private Activity activity;
    /**
     * True from setup until the base page's onPageFinished. While true, the load methods defer
     * writing content rather than writing into a page whose 'math' div may not exist yet.
     */
    private boolean isLoading;
    /**
     * Read only when buildPageHtml runs and written into the page's 'End Math' callback, so it
     * must be set before the page is built; setupWebView uses whatever value was last set, 0 after
     * construction.
     */
    private int webviewId = 0;

    /**
     * The activity is used only to build the JsBridge that each setup method registers.
     */
    public QuestionHtmlRenderer(Activity _activity) {
        activity = _activity;
        webviewId = 0;
    }

    // Built on each call so that the current webviewId ends up in the page script
    private String buildPageHtml() {
        // The page script defines the helpers the Java side calls through javascript: URLs.
        // replaceQuestionNumber moves each '<id>_questionNumber' text into its '<id>_question'
        // element, and initiateForFetchingData hooks MathJax's 'End Math' message to
        // webviewFinished, which notifies Android and converts server SVG images. chooseAnswer
        // toggles a choice, showHideAnswer swaps the answer block, and disableAllChoices disables
        // the radios. Both MathJax output hooks remap the ten ASCII digits and the period to other
        // code points, and all questions are later written into the empty 'math' div at the end.
        return "<style type=\"text/css\">" +
                "@font-face {" +
                "    font-family: bkoodak;" +
                "    src: url(\"file:///android_asset/Fonts/bkoodak.ttf\")" +
                "}" +

                "@font-face {" +
                "    font-family: Nasim;" +
                "    src: url(\"file:///android_asset/Fonts/FaNum.ttf\");" +
                "}" +

                "@font-face {" +
                "    font-family: BNazanin;" +
                "    src: url(\"file:///android_asset/Fonts/BNazanin.ttf\");" +
                "}" +

                "@font-face {" +
                "    font-family: 'B Yekan';" +
                "    src: url(\"file:///android_asset/Fonts/BYekan.ttf\");" +
                "}" +

                "@font-face {" +
                "    font-family: 'Times New Roman';" +
                "    src: url(\"file:///android_asset/Fonts/times.ttf\");" +
                "}" +

                "@font-face {" +
                "    font-family: Arial;" +
                "    src: url(\"file:///android_asset/Fonts/arial.ttf\");" +
                "}" +

                ".floatLeft{" +
                "   float: left;" +
                "}" +

                ".floatRight{" +
                "   float: right;" +
                "}" +

                ".answer{" +
                "   color: blue;" +
                "   word-wrap: break-word;" +
                "   font-family: 'B Yekan';" +
                "}" +

                ".choice{" +
                "   display:inline;" +
                "   vertical-align:middle;" +
                "}" +

                ".formula{" +
                "   font-family: Arial !important;" +
                "   font-size: 17px !important;" +
                "}" +

                ".layoutdualColumn {" +
                "   width: 100%;" +
                "}" +

                ".layoutPoem {" +
                "   display:inline-block;" +
                "   vertical-align: top;" +
                "}" +

                ".dualColumnSecondCell {" +
                "   font-family: bkoodak" +
                "   font-size: 11pt;" +
                "   vertical-align: top;" +
                "}" +

                ".dualColumnFirstCell {" +
                "   font-family: Nasim;" +
                "   vertical-align: top;" +
                "}" +

                "svg{" +
                "   direction:ltr;" +
                "}" +

                "</style>" +
                "<script type='text/x-mathjax-config'>" +
                "MathJax.Hub.Config({ " +
                "showMathMenu: true, " +
                "jax: ['input/AsciiMath','output/HTML-CSS'], " +
                "extensions: ['asciimath2jax.js'], " +
                "AsciiMath: { " +
                "fixphi: true, " +
                "useMathMLspacing: true, " +
                "displaystyle: true, " +
                "decimalsign: \".\" " +
                "}, 'TeX':{extensions: ['cancel.js','AMSmath.js', 'AMSsymbols.js', 'extpfeil.js']}," +
                "tex2jax: {preview: ['[\u0641\u0631\u0645\u0648\u0644]']," +
                "inlineMath: [['$','$'], ['\\\\(','\\\\)']] }, " +
                " 'HTML-CSS':  " +
                " { " +
                "  extensions: ['handle-floats.js'], " +
                "  undefinedFamily: \"bkoodak, Arial,'Times New Roman',STIXGeneral,'Arial Unicode MS',serif\", " +
                "  mtextFontInherit: true, " +
                "  noReflows: false, " +
                "  scale: 100, " +
                "  linebreaks: { automatic: true, width: '80%' }, " +
                "  }, " +
                " 'SVG':  " +
                " { " +
                "  extensions: ['handle-floats.js'], " +
                "  undefinedFamily: \"bkoodak, Arial,'Times New Roman',STIXGeneral,'Arial Unicode MS',serif\", " +
                "  mtextFontInherit: true, " +
                "  noReflows: false, " +
                "  scale: 100, " +
                "  linebreaks: { automatic: true, width: '80% container' }, " +
                "  }," +
                "}); " +

                "MathJax.Hub.Register.StartupHook('HTML-CSS Jax Ready',function () { " +
                "var REMAP = MathJax.OutputJax['HTML-CSS'].FONTDATA.REMAP; " +
                " var ZERO = 0x6F0;\t " +
                " for (var i = 0; i < 10; i++) {REMAP[0x30+i] = ZERO+i}" +
                "REMAP[0x2E] = 0x066B; " +
                "}); " +

                "MathJax.Hub.Register.StartupHook('SVG Jax Ready',function () { " +
                "var REMAP = MathJax.OutputJax['SVG'].FONTDATA.REMAP; " +
                " var ZERO = 0x6F0;\t " +
                " for (var i = 0; i < 10; i++) {REMAP[0x30+i] = ZERO+i}" +
                "REMAP[0x2E] = 0x066B; " +
                "});" +
                "</script>" +
                "<script src=\"https://www.quizserver.example/client_resources/JavaScripts/js/jquery-1.7.2.min.js\"></script> " +
                "<script src=\"https://www.quizserver.example/client_resources/JavaScripts/svgConvert.js\"></script> " +
                "<script type='text/javascript' src='" + mathJaxUrl + "'>" +
                "function initiateForFetchingData(){MathJax.Hub.Register.MessageHook(\"End Math\", function (message) {    webviewFinished(" +
                webviewId + ");});}function chooseAnswer(questionId,itemId) {   var previous = document.getElementById(questionId+'_selected');   if(previous.value == itemId){       document.getElementById(itemId).checked = false;       itemId=0;   }   previous.value = itemId;   Android.chooseAnswer(questionId,itemId);}" +
                "function reportIssue(questionId){   Android.reportIssue(questionId);}" +
                "function webviewFinished(webviewId){   Android.webviewFinished(webviewId);   convertAllSvg();}" +
                "function convertAllSvg(){   try {       $(\"img[src^='https://www.quizserver.example/']\").svgConvert({       svgCleanupAttr:[]       });   }catch(err){   }}" +
                "function showHideAnswer(questionId,answerId){   var answerDiv = document.getElementById(questionId+'_answer');   var correctAnswer = document.getElementById(answerId+'_correct');   var ShowHideButton = document.getElementById(questionId+'_ShowHideButton');   if(answerDiv.style.display == 'block'){      answerDiv.style.display = 'none';      if(correctAnswer != null){          correctAnswer.style.display = 'none';      }      ShowHideButton.innerHTML = '\u062a\u0635\u062d\u06cc\u062d \u062c\u0648\u0627\u0628';    }else{      answerDiv.style.display = 'block';      if(correctAnswer != null){          correctAnswer.style.display = 'inline';      }      ShowHideButton.innerHTML = '\u0645\u062d\u0648 \u062c\u0648\u0627\u0628';      Android.answerShowed(questionId);    }}" +
                "function replaceQuestionNumber(){try {   var elements = document.getElementsByClassName('question');   var names = '';   for(var i=0; i<elements.length; i++) {       var questionId = elements[i].id;       var questionNumberDiv = document.getElementById(questionId+'Number');       if(questionNumberDiv != null && questionNumberDiv.innerHTML != ''){           var questionDiv = document.getElementById(questionId);           questionDiv.innerHTML = questionNumberDiv.innerHTML + questionDiv.innerHTML;            questionNumberDiv.innerHTML = '';       }   } }catch(err){   }}" +
                "function scrollTo(element){try {   document.getElementById(element).scrollIntoView(); }catch(err){   }}" +
                "function disableAllChoices(){   var radioButtons = document.getElementsByClassName('radioButtonChoices');   for(var i=0;i<radioButtons.length;i++) {       radioButtons[i].disabled = true;   }}" +
                "</script>" +
                "<div id='math' class='mainDiv' style='background-color:#CCCCCC;max-width: 100%;'></div>";
    }


    /**
     * Returns an empty string for a null question; otherwise one bordered block with id
     * '<id>_full', the id buildTypesetQueue targets. Radios and the '_selected' field are emitted
     * only for MULTIPLECHOICE, and the flags decide whether the answer button, answer section and
     * metadata bar follow. selectedAnswer and correctChoice are choice ids, with 0 meaning none,
     * and font arguments of "" and 0 fall back to the defaults through resolveFontFamily and
     * fontSizeOrDefault.
     */
    public String buildQuestionHtml(
            int number,
            Question question,
            User user,
            long selectedAnswer,
            long correctChoice,
            boolean enableChoices,
            boolean showMetadata,
            boolean showViewAnswerButton,
            boolean showAnswerSection,
            boolean isAnswerHidden,
            String questionFontFamily,
            int questionFontSize,
            String choiceFontFamily,
            int choiceFontSize) {
        StringBuilder sb = new StringBuilder();
        if (question != null) {
            sb.append("<div id='" + question.getId() + "_full' style='display:block;background-color:#ffffff; border:1px solid #6F6F6F; padding:10px; border-radius:5px;'>");
            // Links are rewritten before the direction is detected, and the direction comes from
            // the body alone; the same isRtl then drives alignment of the body, number and every
            // choice.
            String questionBody = addCredentialsToLinks(question.getQuestionBody(), user);
            boolean isRtl = isRtl(questionBody);
            // Tags each element marked class="question" with id '<id>_question' and the chosen
            // font. scrollToQuestion scrolls to that id, and replaceQuestionNumber pairs it with
            // '<id>_questionNumber'. A body without that class gets no such id, so both do nothing
            // for it.
            questionBody = questionBody.replaceAll("class=\"question\"", "class=\"question\" id=\"" + question.getId() + "_question\" style='font-family: \"" + resolveFontFamily(isRtl, questionFontFamily) + "\";font-size:" + fontSizeOrDefault(isRtl, questionFontSize) + ";' ");
            String questionDiv = "<div dir='" + (isRtl ? "rtl" : "ltr") + "' style='padding-top: 10px!important;align:" + (isRtl ? "right" : "left") + ";font-family: \"" + resolveFontFamily(isRtl, questionFontFamily) + "\";font-size:" + fontSizeOrDefault(isRtl, questionFontSize) + ";' >";
            // Reading multiple-choice questions get no number span, so replaceQuestionNumber
            // leaves them unnumbered. For other types, number 3 and id 42 give a hidden span
            // '42_questionNumber' holding '3)'; the page script later moves that text into
            // '42_question'.
            if (question.getTypeId() != QuestionType.READING_MULTIPLECHOICE.getValue())
                questionDiv += "<span id='" + question.getId() + "_questionNumber' style='display:none;float:" + (isRtl ? "right" : "left") + "'>" + number + ")</span>";
            questionDiv += questionBody + "</div><br>";
            sb.append(questionDiv);
            if (question.getTypeId() == QuestionType.MULTIPLECHOICE.getValue()) {
                // Example: format 4 with no image in the body gives false, so the choices float
                // two per row at 48% width and the clearing break after choice two forms a 2x2
                // grid. Any other format, or an image, stacks them one per line.
                boolean showChoicesLineByLine = showsChoicesLineByLine(question.getFormatId(), questionBody);
                sb.append(buildChoiceHtml(user, isRtl, question.getId(), 1, question.getFirstChoiceId(), question.getFirstChoiceBody(), correctChoice, selectedAnswer, enableChoices, choiceFontFamily, choiceFontSize, showChoicesLineByLine));
                sb.append(buildChoiceHtml(user, isRtl, question.getId(), 2, question.getSecondChoiceId(), question.getSecondChoiceBody(), correctChoice, selectedAnswer, enableChoices, choiceFontFamily, choiceFontSize, showChoicesLineByLine));
                // Only the side-by-side layout needs this break, which ends the first row of
                // floated choices.
                if (!showChoicesLineByLine)
                    sb.append("<br clear='all'>");
                sb.append(buildChoiceHtml(user, isRtl, question.getId(), 3, question.getThirdChoiceId(), question.getThirdChoiceBody(), correctChoice, selectedAnswer, enableChoices, choiceFontFamily, choiceFontSize, showChoicesLineByLine));
                sb.append(buildChoiceHtml(user, isRtl, question.getId(), 4, question.getFourthChoiceId(), question.getFourthChoiceBody(), correctChoice, selectedAnswer, enableChoices, choiceFontFamily, choiceFontSize, showChoicesLineByLine));

                // The page's chooseAnswer compares clicks against this field. If it holds 57 and
                // choice 57 is clicked again, that radio is unchecked, the field becomes 0 and
                // Android.chooseAnswer receives 0, so a second tap clears the answer.
                sb.append("<input type=\"hidden\" id=\"" + question.getId() + "_selected\" name=\"" + question.getId() + "_selected\" value=\"" + selectedAnswer + "\">");
                sb.append("<br clear='all'>");
            }
            // The answer button starts visible only when isAnswerHidden is true, that is, when the
            // answer section starts hidden and can be revealed. Its onclick passes the question id
            // and correct choice id to showHideAnswer, which shows '<correct>_correct' and the
            // '<id>_answer' block. The second button sends the question id to reportIssue.
            if (showViewAnswerButton) {
                sb.append("<div style='font-family: B Yekan;' dir='rtl'>" +
                        "<button id='" + question.getId() + "_ShowHideButton' style='font-family: B Yekan;display:" + (isAnswerHidden ? "inline" : "none") + ";' type='button' onclick='showHideAnswer(" + question.getId() + "," + question.getCorrectChoiceId() + ");'>تصحیح جواب</button>" +
                        "<button style='font-family: B Yekan;' type='button' onclick='reportIssue(" + question.getId() + ");'>گزارش خطا</button>" +
                        "</div>");
            }

            if (showAnswerSection) {
                // The id '<id>_answer' and the initial 'none' or 'block' must match what
                // showHideAnswer reads and toggles. A null correct choice id is passed as 0, for
                // which buildAnswerSummary returns an empty string.
                sb.append("<div id='" + question.getId() + "_answer' style='display:" + (isAnswerHidden ? "none" : "block") + ";'><br><div style='font-family: B Yekan;' dir='rtl' >" + buildAnswerSummary(question.getCorrectChoiceId() != null ? question.getCorrectChoiceId() : 0, question.getFirstChoiceId(), question.getSecondChoiceId(), question.getThirdChoiceId(), question.getFourthChoiceId()) + "</div><br>"
                        + addCredentialsToLinks(question.getAnswerBody(), user) +
                        "</div>");
                sb.append("<br clear='all'>");
            }
            if (showMetadata) {
                // The top bar joins subject name and title, plus the author when the author is not
                // blank. The grey bar joins the four labels, adding a comma only after non-blank
                // ones among the first three. For example, labels "A", null, "B", "C" give
                // "A,B,C".
                sb.append("<div style='font-size: 15px;font-family: \"B Yekan\";' dir='rtl' ><div style='display:inline-block;min-width:50%;color: white;background-color: #ff6600;padding-top: 10px;padding-bottom: 10px;padding-right: 10px;margin-bottom: 2px;'>" + Subject.getName(question.getSubjectId()) + "," + question.getTitle() + (isNotBlank(question.getAuthor()) ? ",مولف: " + question.getAuthor() : "") + "</div>" + getDifficultyIcon(question.getDifficulty()) +
                        "<div dir='rtl' style='display:block;min-width:95%;color: white;background-color:#999999;padding-top: 10px;padding-bottom: 10px;padding-right: 10px;'>" + (withTrailingComma(question.getFirstLabel())) + (withTrailingComma(question.getSecondLabel())) + withTrailingComma(question.getThirdLabel()) + (isNotBlank(question.getLastLabel()) ? question.getLastLabel() : "") + "</div></div><br>");
            }
            // Closes the '_full' wrapper; the clearing break keeps the next question below any
            // floated choices.
            sb.append("</div><br clear='all'>");


        }
        return sb.toString();
    }

    /**
     * Returns "" when correctChoice is 0. Otherwise the correct id is compared with each of the
     * four choice ids in order, and each match appends that choice's label, the closing span and
     * its numbered image. For example, correct id 903 with choices 901 to 904 yields the third
     * label and image.
     */
    public String buildAnswerSummary(long correctChoice, long first, long second, long third, long fourth) {
        StringBuilder sb = new StringBuilder();
        if (correctChoice == 0) return "";
        sb.append("<div style='background-color:#00a652;padding:5px;height:40px;color:#ffffff; ' dir='rtl'>");
        sb.append("<span style='display:inline-block;padding-left:5px;padding-top:8px;font-size:21px;' >");
        if (correctChoice == first) {
            sb.append("گزینه اول");
            sb.append("</span>");
            sb.append("<img style='vertical-align:top' src ='file:///android_asset/Images/choose_correct_01.png' >");
        }
        if (correctChoice == second) {
            sb.append("گزینه دوم");
            sb.append("</span>");
            sb.append("<img style='vertical-align:top' src ='file:///android_asset/Images/choose_correct_02.png' >");
        }
        if (correctChoice == third) {
            sb.append("گزینه سوم");
            sb.append("</span>");
            sb.append("<img style='vertical-align:top' src ='file:///android_asset/Images/choose_correct_03.png' >");
        }
        if (correctChoice == fourth) {
            sb.append("گزینه چهارم");
            sb.append("</span>");
            sb.append("<img style='vertical-align:top' src ='file:///android_asset/Images/choose_correct_04.png' >");
        }
        sb.append("</div>");
        return sb.toString();
    }

    /**
     * Renders one choice as a radio plus label. All radios of a question share the name
     * '<questionId>_choice', so only one stays checked. Each radio's id and value are the choice
     * id, which chooseAnswer passes to Android. The radio starts checked when selectedChoiceId
     * equals choiceId, and the '<choiceId>_correct' image starts visible only when correctChoice
     * equals choiceId; showHideAnswer toggles that same image later.
     */
    public String buildChoiceHtml(
            User user,
            boolean isRtl,
            long questionId,
            int choiceNumber,
            long choiceId,
            String choiceBody,
            long correctChoice,
            long selectedChoiceId,
            boolean enabled,
            String fontFamilyName,
            int fontSize,
            boolean choiceInFullWidth
    ) {
        choiceBody = addCredentialsToLinks(choiceBody, user);
        // Full width renders the choice as a block followed by a line break; otherwise it floats
        // toward the text direction at 48% width so that two fit per row.
        String choiceDivCss = choiceInFullWidth ? "display:block;" : "float:" + (isRtl ? "right" : "left") + ";width:48%;margin-bottom: 5px;";
        StringBuilder html = new StringBuilder();
        html.append("<div dir='" + (isRtl ? "rtl" : "ltr") + "' style='" + choiceDivCss + "font-family: \"" + resolveFontFamily(isRtl, fontFamilyName) + "\";font-size:" + fontSizeOrDefault(isRtl, fontSize) + ";' >");
        html.append("<input class='radioButtonChoices' id=\"" + choiceId + "\" type=\"radio\" style=\"vertical-align:middle;display:inline-block;align: " + (isRtl ? "right" : "left") + ";\" name=\"" + questionId + "_choice\" onclick=\"chooseAnswer(" + questionId + ",this.value);\" value=\"" + choiceId + "\" " + (enabled ? "" : "disabled ") + (selectedChoiceId == choiceId ? "checked" : "") + ">");
        html.append("<label for=\"" + choiceId + "\" style=\"max-width:98%;display:inline-block;vertical-align:middle;align: " + (isRtl ? "right" : "left") + ";\">");
        html.append("<span dir='" + (isRtl ? "rtl" : "ltr") + "' style='display:inline-block;vertical-align:middle;' >" + choiceNumber + ")</span>");
        html.append(choiceBody);
        html.append("</label>");
        html.append("<img id='" + choiceId + "_correct' src='file:///android_asset/Images/correct_answer.png' style='vertical-align: middle;align:" + (isRtl ? "right" : "left") + ";display: " + (correctChoice == choiceId ? "inline-block" : "none") + ";'>");
        html.append("</div>");
        html.append(choiceInFullWidth ? "<br/>" : "");
        return html.toString();
    }


//region Utility

    public String getDifficultyIcon(Long difficulty) {
        // Levels 0 and 10 map to the same image, and 20, 30 and 40 each to their own. Any other
        // value, such as 15, gives an empty string, so no icon is shown. The Long is unboxed for
        // each comparison.
        if (difficulty == 0) {
            return "<img src='file:///android_asset/Images/asan.svg' style='vertical-align: middle;'>";
        } else if (difficulty == 10) {
            return "<img src='file:///android_asset/Images/asan.svg' style='vertical-align: middle;'>";
        } else if (difficulty == 20) {
            return "<img src='file:///android_asset/Images/motevasset.svg' style='vertical-align: middle;'>";
        } else if (difficulty == 30) {
            return "<img src='file:///android_asset/Images/sakht.svg' style='vertical-align: middle;'>";
        } else if (difficulty == 40) {
            return "<img src='file:///android_asset/Images/kheili-sakht.svg' style='vertical-align: middle;'>";
        } else {
            return "";
        }

    }

    /**
     * Applied to question, choice and answer bodies. In order, it switches the server host from
     * http to https and renames every occurrence of 'render' to 'mrender'. It then inserts the
     * user's username and password as query parameters before each literal '?id=', and gives every
     * image and formula span a max-width so they fit the view. For example, '...render?id=5'
     * becomes '...mrender?username=U&password=P&id=5'.
     */
    public String addCredentialsToLinks(String html, User user) {
        return
                html.replaceAll("http://www.quizserver.example/", "https://www.quizserver.example/")
                        .replaceAll("render", "mrender")
                        .replace("?id=", "?username=" + user.getUsername() + "&password=" + user.getPassword() + "&id=")
                        .replaceAll("<img", "<img class='image' style=\"max-width: 100%;max-height: 100%;font-family: 'B Yekan';\"")
                        .replaceAll("<span class=\"formula\"", "<span class=\"formula\" style='max-width: 100%;'")

        ;
    }

    /**
     * For right-to-left text, the exact names 'bkoodak', 'B Yekan', 'Nasim' and 'BNazanin' pass
     * through, and 'yekan' in any letter case becomes 'B Yekan'. Anything else, including "",
     * falls back to 'bkoodak'. For left-to-right text the argument is ignored and 'serif' is
     * returned.
     */
    public String resolveFontFamily(boolean isRtl, String f) {
        if (isRtl) {
            if (f.equals("bkoodak")) {
                f = "bkoodak";
            } else if (f.equals("B Yekan")) {
                f = "B Yekan";
            } else if (f.equalsIgnoreCase("yekan")) {
                f = "B Yekan";
            } else if (f.equals("Nasim")) {
                f = "Nasim";
            } else if (f.equals("BNazanin")) {
                f = "BNazanin";
            } else {
                f = "bkoodak";
            }
        } else {
            f = "serif";
        }
        return f;
    }

    /**
     * Posting puts the script on the view's UI thread. The order inside matters: numbers must be
     * moved into the question elements before MathJax typesets them, and the 'End Math' hook must
     * be registered before the Typeset call is queued.
     */
    public void typesetQuestions(final WebView webView) {
        webView.post(new Runnable() {
            @Override
            public void run() {

                try {
                    webView.loadUrl("javascript:replaceQuestionNumber();initiateForFetchingData();MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void scrollToQuestion(WebView webView, long questionId) {
        // Targets the '<id>_question' element that buildQuestionHtml adds; the page's scrollTo
        // swallows the error when that id does not exist.
        webView.loadUrl("javascript:scrollTo('" + questionId + "_question')");
    }

//endregion



    public void showQuestion(WebView webView, Question question, User user) {
        // Shows one question numbered 1 with nothing selected or marked correct, choices enabled
        // and the metadata bar. The answer section starts hidden behind the answer button. Null
        // questions and questions without an id are ignored.
        if (question != null && question.getId() != null) {
            loadHtml(webView, buildQuestionHtml(1, question, user, 0L, 0L, true, true, true, true, true, "", 0, "", 0));
        }
    }

    public void showQuestionWithChoice(WebView webView, Question question, User user, int number, long selectedChoice) {
        // Shows one question with the given selection and its correct choice marked. Choices are
        // disabled, and the answer section is open with no toggle button.
        if (question != null && question.getId() != null) {
            loadHtml(webView, buildQuestionHtml(number, question, user, selectedChoice, question.getCorrectChoiceId() != null ? question.getCorrectChoiceId() : 0, false, false, false, true, false, "", 0, "", 0));
        }
    }


    /**
     * Must run before any load method on this WebView. It enables JavaScript, registers a bridge
     * for the page's callbacks and loads the base page. The server address serves as base URL so
     * relative resources resolve against it. isLoading is set first so that content requested
     * meanwhile is deferred.
     */
    public void setupWebView(WebView webView, QuizEventListener quizEventListener) {

        isLoading = true;


        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // The bridge must be named 'Android' because the page script calls Android.chooseAnswer,
        // reportIssue, webviewFinished and answerShowed.
        webView.addJavascriptInterface(new JsBridge(activity, quizEventListener), "Android");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadDataWithBaseURL("https://www.quizserver.example/", buildPageHtml(), "text/html", "utf-8", "");
        // This client clears isLoading when the page finishes. A load method called before then
        // replaces it with its own client, which also clears the flag before writing content.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoading = false;
            }
        });
    }

    /**
     * Same as setupWebView, except that it stores the id first so buildPageHtml writes it into the
     * 'End Math' callback. It also disables the cache and uses a hardware layer on KitKat and
     * later, a software layer before that.
     */
    public void setupWebViewWithId(WebView webView, QuizEventListener quizEventListener, int _webviewId) {
        webviewId = _webviewId;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.addJavascriptInterface(new JsBridge(activity, quizEventListener), "Android");
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadDataWithBaseURL("https://www.quizserver.example/", buildPageHtml(), "text/html", "utf-8", "");
        // Set after the load call; only the client installed next, or one installed by a deferred
        // load, clears it again.
        isLoading = true;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                isLoading = false;
            }
        });
    }


    /**
     * evaluateJavascript exists only from KitKat on, so callers check the SDK level and fall back
     * to loadUrl. html must already have passed through escapeForJs because it lands inside a
     * single-quoted script string. This variant appends with += instead of replacing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void appendMathContent(WebView webView, String html) {
        webView.evaluateJavascript("javascript:document.getElementById('math').innerHTML+='" + html + "';", null);
    }

    /**
     * Replaces the whole 'math' div, discarding any questions shown before.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setMathContent(WebView webView, String html) {
        webView.evaluateJavascript("javascript:document.getElementById('math').innerHTML='" + html + "';", null);
    }

    /**
     * Prepares text for the single-quoted string of the injected script. Each quote gets a
     * backslash before it, each backslash is doubled, and carriage returns and line feeds are
     * dropped, since a raw line break would end the string. For example, it's, a newline and then
     * a\b become it\'sa\\b.
     */
    private String escapeForJs(String text) {
        StringBuilder escaped = new StringBuilder(); // the escaped text 'html'
        for (int i = 0; i < text.length(); i++) {    // walk through and escape text
            if (text.charAt(i) == '\'')              // escape single quote
                escaped.append('\\');
            if (text.charAt(i) != '\n' && text.charAt(i) != '\r') // remove new lines
                escaped.append(text.charAt(i));
            if (text.charAt(i) == '\\')
                escaped.append("\\");
        }
        return escaped.toString();
    }

    public int fontSizeOrDefault(boolean isRtl, int inputFontSize) {
        // Returns 18 for 0 and otherwise the given size; both directions follow the same rule. The
        // number is written into the CSS without a unit.
        if (isRtl) {
            return inputFontSize == 0 ? 18 : inputFontSize;
        } else {
            return inputFontSize == 0 ? 18 : inputFontSize;
        }
    }

    public void loadHtml(final WebView webView, final String html) {
        // Replaces the page content with html and typesets it. While the base page is still
        // loading, the work moves into a new WebViewClient that runs on onPageFinished. A second
        // call before then replaces that client, so only the latest html is shown. Once the page
        // has loaded, the content is written and typeset at once.
        if (isLoading) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isLoading = false;
                    Log.d("start loading page", "-----------------------------");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setMathContent(webView, escapeForJs(html));
                    } else {
                        webView.loadUrl("javascript:document.getElementById('math').innerHTML='" + escapeForJs(html) + "';");
                    }
                    Log.d("before mathjax", "---------------------");
                    // Same order as typesetQuestions: move numbers, hook 'End Math', then queue
                    // the typeset.
                    webView.loadUrl("javascript:replaceQuestionNumber();" +
                            "initiateForFetchingData();" +
                            "MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
                }
            });
        } else {
            Log.d("start loading page", "-----------------------------");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setMathContent(webView, escapeForJs(html));
            } else {
                webView.loadUrl("javascript:document.getElementById('math').innerHTML='" + escapeForJs(html) + "';");
            }
            Log.d("before mathjax", "---------------------");
            webView.loadUrl("javascript:replaceQuestionNumber();" +
                    "initiateForFetchingData();" +
                    "MathJax.Hub.Queue(['Typeset',MathJax.Hub]);");
        }
    }


    public void loadHtmlWithId(final WebView webView, final String html, final int webviewId) {
        // Like loadHtml, but without typesetting: right after writing, it calls webviewFinished
        // with the id given here rather than the field built into the page. That call notifies
        // Android and converts SVG images.
        if (isLoading) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isLoading = false;
                    Log.d("start loading page", "-----------------------------");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        setMathContent(webView, escapeForJs(html));
                    } else {
                        webView.loadUrl("javascript:document.getElementById('math').innerHTML='" + escapeForJs(html) + "';");
                    }
                    Log.d("before mathjax", "---------------------");
                    webView.loadUrl("javascript:webviewFinished(" + webviewId + ");");
                }
            });
        } else {
            Log.d("start loading page", "-----------------------------");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                setMathContent(webView, escapeForJs(html));
            } else {
                webView.loadUrl("javascript:document.getElementById('math').innerHTML='" + escapeForJs(html) + "';");
            }
            Log.d("before mathjax", "---------------------");
            webView.loadUrl("javascript:webviewFinished(" + webviewId + ");");
        }
    }

    public void loadHtmlWithTypesetQueue(final WebView webView, final String html, final List<Question> questions) {
        // Appends html after any existing content, calls webviewFinished with 0 and moves question
        // numbers. It then queues one typeset per question wrapper, so MathJax works question by
        // question rather than over the whole page.
        if (isLoading) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    isLoading = false;
                    Log.d("start loading page", "-----------------------------");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        appendMathContent(webView, escapeForJs(html));
                    } else {
                        webView.loadUrl("javascript:document.getElementById('math').innerHTML+='" + escapeForJs(html) + "';");
                    }
                    Log.d("before mathjax", "---------------------");
                    webView.loadUrl("javascript:webviewFinished(" + 0 + ");" +
                            "replaceQuestionNumber();" +
                            buildTypesetQueue(questions));
                }
            });
        } else {
            Log.d("start loading page", "-----------------------------");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                appendMathContent(webView, escapeForJs(html));
            } else {
                webView.loadUrl("javascript:document.getElementById('math').innerHTML+='" + escapeForJs(html) + "';");
            }
            Log.d("before mathjax", "---------------------");
            webView.loadUrl("javascript:webviewFinished(" + 0 + ");" +
                    "replaceQuestionNumber();" +
                    buildTypesetQueue(questions));
        }
    }


    public void loadExam(WebView webView, List<Question> questions, User user) {
        Log.d("start load exam", "-----------------------");
        // Builds every non-null question with its own number and saved selection, choices enabled,
        // and no correct marks, metadata, answer button or answer section, then replaces the page
        // content. A null or empty list leaves the WebView untouched.
        if (questions != null && questions.size() > 0) {

            StringBuilder html = new StringBuilder();

            for (Question question : questions) {
                if (question != null) {
                    html.append(buildQuestionHtml(
                            question.getNumber(),
                            question,
                            user,
                            question.getSelectedChoiceId() != null ? question.getSelectedChoiceId() : 0,
                            0, true, false, false, false, false, "", 0, "", 0));
                }
            }
            loadHtml(webView, html.toString());
        }
    }

    public void loadExamWithId(WebView webView, List<Question> questions, User user, int webviewId) {
        Log.d("start load exam", "-----------------------");
        // Same markup as loadExam, shown through loadHtmlWithId so that the caller's id is
        // reported instead of typesetting.
        if (questions != null && questions.size() > 0) {

            StringBuilder html = new StringBuilder();

            for (Question question : questions) {
                if (question != null) {
                    html.append(buildQuestionHtml(
                            question.getNumber(),
                            question,
                            user,
                            question.getSelectedChoiceId() != null ? question.getSelectedChoiceId() : 0,
                            0, true, false, false, false, false, "", 0, "", 0));
                }
            }
            loadHtmlWithId(webView, html.toString(), webviewId);
        }
    }

    private String buildTypesetQueue(List<Question> questions) {
        // Builds one MathJax.Hub.Queue call with a Typeset entry per non-null question, each aimed
        // at its '<id>_full' wrapper. For ids 7 and 9 it returns
        // MathJax.Hub.Queue(['Typeset',MathJax.Hub,'7_full'],['Typeset',MathJax.Hub,'9_full']);
        // for a null or empty list it returns an empty string.
        StringBuilder typesetQueue = new StringBuilder();
        if (questions != null && questions.size() != 0) {
            typesetQueue.append("MathJax.Hub.Queue(");
            for (Question q : questions) {
                if (q == null) continue;
                typesetQueue.append("['Typeset',MathJax.Hub,'");
                typesetQueue.append(q.getId());
                typesetQueue.append("_full'],");
            }
            // Removes the comma after the last entry so the argument list is valid.
            typesetQueue.deleteCharAt(typesetQueue.lastIndexOf(","));
            typesetQueue.append(");");
        }
        return typesetQueue.toString();
    }


    public boolean containsImage(String question) {
        // A plain substring test, so any '<img' anywhere in the markup counts.
        return question.contains("<img");
    }

    // True when the choices are shown one per line: any format other than 4, or a question containing an image
    private boolean showsChoicesLineByLine(long questionFormatId, String questionBody) {
        boolean containsImage = containsImage(questionBody);
        return questionFormatId != 4 || containsImage;
    }

    public String withTrailingComma(String value) {
        // Blank values, as isNotBlank defines them, give an empty string, so no stray comma
        // appears.
        return isNotBlank(value) ? value + "," : "";
    }

    public void disableChoices(WebView webView) {
        // Disables the radios of every question on the page at once, so no answer can be changed
        // afterwards.
        webView.loadUrl("javascript:disableAllChoices();");
    }

    public void loadExamWithQueue(WebView webView, List<Question> questions, User user) {
        // Same markup as loadExam, but appended and typeset per question through
        // loadHtmlWithTypesetQueue.
        if (questions != null && questions.size() > 0) {
            StringBuilder html = new StringBuilder();
            for (Question question : questions) {
                if (question != null) {
                    html.append(buildQuestionHtml(
                            question.getNumber(),
                            question,
                            user,
                            question.getSelectedChoiceId() != null ? question.getSelectedChoiceId() : 0,
                            0, true, false, false, false, false, "", 0, "", 0));
                }
            }
            loadHtmlWithTypesetQueue(webView, html.toString(), questions);
        }
    }

    public void loadExamWithCorrectAnswers(WebView webView, List<Question> questions, User user) {
        // Review view: each question shows its saved selection and its correct choice, with
        // choices disabled and the metadata bar shown. The answer section is open without the
        // toggle button, and the content is appended rather than replacing what is there.
        if (questions != null && questions.size() > 0) {
            StringBuilder html = new StringBuilder();
            for (Question question : questions) {
                if (question != null) {
                    html.append(buildQuestionHtml(
                            question.getNumber(),
                            question,
                            user,
                            question.getSelectedChoiceId() != null ? question.getSelectedChoiceId() : 0,
                            question.getCorrectChoiceId() != null ? question.getCorrectChoiceId() : 0,
                            false, true, false, true, false, "", 0, "", 0));
                }
            }
            loadHtmlWithTypesetQueue(webView, html.toString(), questions);
        }
    }

    public boolean isRtl(String question) {
        // Any text without the exact attribute dir="ltr" counts as right-to-left, including text
        // with no dir attribute at all; dir='ltr' written with single quotes is not matched.
        boolean isRtl = question.contains("dir=\"ltr\"") ? false : true;
        return isRtl;
    }


    public boolean isNotBlank(String value) {
        // Treats null, "" and a single space as blank; two spaces or a tab count as not blank.
        return value != null && !value.equals("") && !value.equals(" ");
    }



}
