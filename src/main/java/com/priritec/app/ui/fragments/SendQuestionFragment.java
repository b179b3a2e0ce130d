/*
 * Lets a user attach a photographed question and tag it with a module group, a module (book), one
 * or more topics, a difficulty and a question type, then sends it to the server. The choices form
 * a ladder: picking a group fills the module spinner, picking a module rebuilds the topic tree,
 * and choosing topics shows the difficulty row, which in turn shows the question type row. The
 * draft is stored in per-user SharedPreferences and read back once AppCleaner reports ready. The
 * saved module position and topic ids wait in pendingModulePosition and pendingTopics until the
 * spinner listener and loadTopicTree can apply them. On submit, add and editAuthor modes post the
 * image and tags as multipart data, while editObserver mode calls a service method without an
 * image.
 */
package com.priritec.app.ui.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priritec.app.R;
import com.priritec.app.data.model.AnswerItem;
import com.priritec.app.data.model.FilterItem;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.ContentType;
import com.priritec.app.data.types.EditAccess;
import com.priritec.app.data.types.QuestionLevel;
import com.priritec.app.data.types.QuestionType;
import com.priritec.app.services.SubmittedQuestionService;
import com.priritec.app.services.network.NetworkClientProvider;
import com.priritec.app.shared.AppCleaner;
import com.priritec.app.shared.ModuleNavigator;
import com.priritec.app.shared.utils.IconTreeNodeBinder;
import com.priritec.app.shared.utils.ProgressBody;
import com.priritec.app.shared.utils.UiHelper;
import com.priritec.app.ui.MainActivity;
import com.priritec.app.ui.adapters.CitySpinnerAdapter;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

/**
 * Holds the whole form state in fields shared by the spinner listeners, the click handlers and the
 * two AsyncTasks. Spinner positions, not ids, carry the group and module choice. difficultyLevel,
 * questionType and selectedTopics carry the rest, and null means not chosen.
 */
public class SendQuestionFragment extends BaseFragment {

    @BindView(R.id.send_question_next)
    TextView sendQuestionNext;
    @BindView(R.id.sendQuestionHelpText)
    TextView sendQuestionHelpText;
    @BindView(R.id.moduleGroupImage)
    ImageView moduleGroupImage;
    @BindView(R.id.moduleGroupLayout)
    RelativeLayout moduleGroupLayout;
    @BindView(R.id.moduleGroupSpinner)
    AppCompatSpinner moduleGroupSpinner;
    @BindView(R.id.moduleImage)
    ImageView moduleImage;
    @BindView(R.id.moduleSpinner)
    AppCompatSpinner moduleSpinner;
    @BindView(R.id.moduleLayout)
    RelativeLayout moduleLayout;
    @BindView(R.id.topicImage)
    ImageView topicImage;
    @BindView(R.id.topicLayout)
    RelativeLayout topicLayout;
    @BindView(R.id.descriptive_question)
    ImageView descriptiveQuestion;
    @BindView(R.id.multiple_question)
    ImageView multipleQuestion;
    @BindView(R.id.helpAndPictureContainer)
    RelativeLayout helpAndPictureContainer;
    @BindView(R.id.question_level_01)
    ImageView questionLevel01;
    @BindView(R.id.question_level_02)
    ImageView questionLevel02;
    @BindView(R.id.question_level_03)
    ImageView questionLevel03;
    @BindView(R.id.question_level_04)
    ImageView questionLevel04;
    @BindView(R.id.question_level_05)
    ImageView questionLevel05;
    @BindView(R.id.selectedTopicTiles)
    TextView selectedTopicTiles;
    @BindView(R.id.captureImageText)
    TextView captureImageText;
    @BindView(R.id.selectedTopicArrow)
    ImageView selectedTopicArrow;
    @BindView(R.id.questionTypeLevelLayout)
    LinearLayout questionTypeLevelLayout;
    @BindView(R.id.difficultyLevelLayout)
    LinearLayout difficultyLevelLayout;
    @BindView(R.id.topicTitle)
    TextView topicTitle;
    @BindView(R.id.difficultyTitle)
    TextView difficultyTitle;
    @BindView(R.id.difficultySelectedTitle)
    TextView difficultySelectedTitle;
    @BindView(R.id.questionTypeTitle)
    TextView questionTypeTitle;
    @BindView(R.id.questionTypeSelectedTitle)
    TextView questionTypeSelectedTitle;

    /**
     * Built in onCreateView from currentUser, so it exists only after that user is loaded; it
     * supplies the module group list and each group's modules.
     */
    private ModuleNavigator questionRepository;
    private SubmittedQuestionService questionService;
    /**
     * Replaced on each loadTopicTree call together with topicTreeView and topicTreeContent; the
     * root node itself carries no topic value.
     */
    private TreeNode topicTree = null;
    private AndroidTreeView topicTreeView = null;
    /**
     * Non-null only after a module's tree has been built; OpenTopicSelectionView does nothing
     * while it is null, and resetTopicSelection sets it back to null.
     */
    private View topicTreeContent = null;
    @BindView(R.id.containerView)
    LinearLayout containerView;
    private ProgressDialog waitDialog;
    /**
     * Taken from the "BitmapImage" argument in onCreateView or through setCapturedImage;
     * validateSubmission requires it in add and editAuthor modes, and compressCapturedImage reads
     * it.
     */
    private Bitmap capturedBitmap = null;
    private UiHelper fontManager;
    private User currentUser;
    /**
     * Entry i is shown at spinner position i + 1, because position 0 holds a prompt entry.
     */
    private List<FilterItem> moduleGroups;
    /**
     * Same offset as moduleGroups; replaced whenever loadModules runs, even when the new result is
     * null or empty.
     */
    private List<FilterItem> modules;
    /**
     * -1 means nothing is pending; restoreDraftState sets a saved module position, and the group
     * listener applies it once the modules are loaded, then sets it back to -1.
     */
    int pendingModulePosition = -1;
    /**
     * Updated on every module spinner callback, so a repeated callback for the position already
     * handled does not rebuild the topic tree.
     */
    int lastModulePosition = 0;
    /**
     * Null when no choice has been made, an empty list after the topic dialog is saved with
     * nothing ticked, and otherwise rebuilt by buildTopicLabel from the chosen tree nodes.
     */
    private ArrayList<FilterItem> selectedTopics = null;
    /**
     * Topic ids read from the saved draft, with empty names until countSelectedTopics copies in
     * the tree titles; loadTopicTree uses them once and then sets this to null.
     */
    private ArrayList<FilterItem> pendingTopics = null;
    /**
     * Filled by countSelectedTopics with the tree nodes whose ids match pendingTopics, then passed
     * to buildTopicLabel.
     */
    private ArrayList<TreeNode> selectedTreeNodes = null;
    /**
     * Starts from the "submittedQuestionId" argument (0 if absent) and is then replaced by
     * restoreDraftState with the stored value, or -1 when nothing is stored.
     */
    private Long submittedQuestionId;
    private Dialog uploadDialog;
    private ProgressBar uploadProgressBar;
    private TextView uploadPercentText;
    /**
     * Stays 0 until the multipart body is complete; the progress listener divides by it to get a
     * percentage.
     */
    private long uploadTotalBytes = 0;

    /**
     * Retries every 200 ms on a Timer thread until AppCleaner reports ready, as long as isAdded() holds.
     * The UI work is posted to the UI thread. The order matters: restoreDraftState needs
     * moduleGroups loaded and the module spinner holding an adapter.
     */
    private void restoreStateWhenReady() {
        // runOnUiThread runs the Runnable at once when called from the UI thread, as in
        // onCreateView, and posts it when called from the Timer thread on a retry.
        if (AppCleaner.isReady()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Order matters: the group spinner needs its adapter before restoreDraftState
                    // can select a position, and resetModules makes sure the module spinner has an
                    // adapter, even if it holds only its prompt entry.
                    populateModuleGroups();
                    resetModules();
                    restoreDraftState();
                }
            });
        } else if (isAdded()) {
            // Shared data is not ready yet, try again shortly
            final Timer retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    retryTimer.cancel();
                    restoreStateWhenReady();
                }
            }, 200);
        }
    }

    private void populateModuleGroups() {
        // Loops over the result straight away, so getModules must return a list here.
        moduleGroups = questionRepository.getModules();
        ArrayList<String> moduleGroupsList = new ArrayList<String>();
        // Fixed prompt entry at position 0, which is why every lookup into moduleGroups subtracts
        // one from the spinner position.
        moduleGroupsList.add("انتخاب گروه درسی");
        for (FilterItem moduleGroup : moduleGroups) {
            moduleGroupsList.add(moduleGroup.getName());
        }
        CitySpinnerAdapter moduleGroupAdapter = new CitySpinnerAdapter(getActivity(), moduleGroupsList, UiHelper.getColor(getContext(), R.color.black));
        moduleGroupSpinner.setAdapter(moduleGroupAdapter);

        // If this user has just one module, we set it selected and go next step (selection of modules)
        if (moduleGroups != null && moduleGroups.size() == 1) {
            // Selecting position 1 fires the group listener, which loads that group's modules and
            // shows the module and topic rows.
            moduleGroupSpinner.setSelection(1);
        }
    }

    private void resetModules() {
        // Puts the module spinner back to a single prompt entry with the off icon, so no module
        // position above 0 can be selected until loadModules fills it again.
        moduleImage.setImageResource(R.drawable.question_book_off);
        ArrayList<String> modulesList = new ArrayList<String>();
        modulesList.add("انتخاب کتاب");

        CitySpinnerAdapter moduleAdapter = new CitySpinnerAdapter(getActivity(), modulesList, UiHelper.getColor(getContext(), R.color.black));
        moduleSpinner.setAdapter(moduleAdapter);
    }

    /**
     * Clears every trace of a topic choice, including the cached tree view and dialog, so tapping
     * the topic row does nothing until loadTopicTree builds a new tree.
     */
    private void resetTopicSelection() {
        topicTreeContent = null;
        topicDialog = null;
        selectedTopics = null;

        selectedTopicTiles.setText("");
        selectedTopicTiles.setVisibility(View.GONE);
        topicImage.setImageResource(R.drawable.question_topic_off);
        topicLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);
        selectedTopicArrow.setVisibility(View.VISIBLE);
        // setDifficultyLevel always makes the question type row visible, so the two rows are
        // hidden only after this call.
        setDifficultyLevel(null);
        difficultyLevelLayout.setVisibility(View.GONE);
        questionTypeLevelLayout.setVisibility(View.GONE);
    }

    /**
     * Walks the tree depth first and marks the nodes whose ids appear in pendingTopics; it needs
     * pendingTopics and selectedTreeNodes to be non-null, as loadTopicTree sets them. The returned
     * count includes matches in all descendants, and each ancestor that uses IconTreeNodeBinder
     * gets that count for display. Example: topic A holds B and C, and both ids are pending, so
     * A's binder receives 2 and the root's call also returns 2.
     */
    private int countSelectedTopics(TreeNode root) {
        int selectedCount = 0;
        for (TreeNode node : root.getChildren()) {
            if (node.getChildren() != null && node.getChildren().size() > 0) {
                // The recursion comes before the check of the node itself, so a node's own count
                // already includes every match beneath it.
                selectedCount += countSelectedTopics(node);
            }
            for (FilterItem topic : pendingTopics) {
                // Every node added in loadTopicTree holds an IconTreeItem, so this cast holds for
                // all nodes below the root.
                IconTreeNodeBinder.IconTreeItem treeItem = (IconTreeNodeBinder.IconTreeItem) node.getValue();
                if (treeItem.id.longValue() == topic.getId().longValue()) {
                    // The saved draft stores only ids, so the title is restored from the tree
                    // here.
                    topic.setName(treeItem.text);
                    node.setSelected(true);

                    Log.d("item selected", treeItem.text);
                    selectedCount++;
                    // A duplicate id in pendingTopics matches the same node twice and adds it to
                    // the list twice.
                    selectedTreeNodes.add(node);
                }
            }
        }
        if (selectedCount > 0) {
            if (root.getViewHolder() instanceof IconTreeNodeBinder) {
                IconTreeNodeBinder nodeBinder = (IconTreeNodeBinder) root.getViewHolder();
                nodeBinder.setChildSelectedCount(selectedCount);
            }
        }
        return selectedCount;
    }

    /**
     * Rebuilds selectedTopics from the chosen nodes as a side effect and returns HTML with one
     * path label per node. Example: node C under B under A gives "A _ B _ C _ " after the walk.
     * The orange asterisk is then put in front, and the last underscore is removed, which leaves
     * "A _ B _ C" with trailing spaces. Labels are joined with nothing between them except each
     * label's own leading marker.
     */
    private String buildTopicLabel(List<TreeNode> chosenItems) {
        selectedTopics = new ArrayList<FilterItem>();
        StringBuilder finalHtml = new StringBuilder();
        for (TreeNode item : chosenItems) {
            StringBuilder topicLabel = new StringBuilder();
            IconTreeNodeBinder.IconTreeItem treeItem = (IconTreeNodeBinder.IconTreeItem) item.getValue();
            selectedTopics.add(new FilterItem(treeItem.id, treeItem.text));
            // Walk up to the root, prepending each ancestor's title
            while (item.getParent() != null && item.getValue() != null) {
                IconTreeNodeBinder.IconTreeItem pathItem = (IconTreeNodeBinder.IconTreeItem) item.getValue();
                topicLabel.insert(0, pathItem.text + " _ ");
                item = item.getParent();
            }
            topicLabel.insert(0, "<font color='#ef7c28' size='20'>" + " * " + "</font>");
            // Each chosen node has a parent, so the walk adds at least one " _ " and lastIndexOf
            // always finds an underscore here; it is the one from the innermost title's suffix.
            topicLabel.deleteCharAt(topicLabel.lastIndexOf("_"));
            finalHtml.append(topicLabel);
        }
        return finalHtml.toString();
    }

    /**
     * Null means no difficulty has been chosen; validateSubmission rejects that, and the upload
     * and edit tasks read getValue() from it.
     */
    QuestionLevel difficultyLevel = null;

    /**
     * Turns the new level's button on, then the previous level's button off, and remembers the new
     * level; calling it with the current level changes only the row's visibility. Example: going
     * from easy to hard lights questionLevel04 and dims questionLevel02. Passing null dims the old
     * button but leaves the selected title text as it was.
     */
    private void setDifficultyLevel(QuestionLevel newLevel) {
        // Runs before the equality check, so even a call with null or with the current level shows
        // the question type row.
        questionTypeLevelLayout.setVisibility(View.VISIBLE);
        if (newLevel != difficultyLevel) {
            if (newLevel == QuestionLevel.educational) {
                questionLevel01.setImageResource(newLevel.getIconOn());
                questionLevel01.setBackgroundResource(newLevel.getBackgroundOn());
                difficultySelectedTitle.setText(newLevel.getTitle());
            } else if (newLevel == QuestionLevel.easy) {
                questionLevel02.setImageResource(newLevel.getIconOn());
                questionLevel02.setBackgroundResource(newLevel.getBackgroundOn());
                difficultySelectedTitle.setText(newLevel.getTitle());
            } else if (newLevel == QuestionLevel.normal) {
                questionLevel03.setImageResource(newLevel.getIconOn());
                questionLevel03.setBackgroundResource(newLevel.getBackgroundOn());
                difficultySelectedTitle.setText(newLevel.getTitle());
            } else if (newLevel == QuestionLevel.hard) {
                questionLevel04.setImageResource(newLevel.getIconOn());
                questionLevel04.setBackgroundResource(newLevel.getBackgroundOn());
                difficultySelectedTitle.setText(newLevel.getTitle());
            } else if (newLevel == QuestionLevel.veryHard) {
                questionLevel05.setImageResource(newLevel.getIconOn());
                questionLevel05.setBackgroundResource(newLevel.getBackgroundOn());
                difficultySelectedTitle.setText(newLevel.getTitle());
            }

            // Reads the old level before it is overwritten at the end, which is why this block
            // comes after the "on" block.
            if (difficultyLevel == QuestionLevel.educational) {
                questionLevel01.setImageResource(difficultyLevel.getIconOff());
                questionLevel01.setBackgroundResource(difficultyLevel.getBackgroundOff());
            } else if (difficultyLevel == QuestionLevel.easy) {
                questionLevel02.setImageResource(difficultyLevel.getIconOff());
                questionLevel02.setBackgroundResource(difficultyLevel.getBackgroundOff());
            } else if (difficultyLevel == QuestionLevel.normal) {
                questionLevel03.setImageResource(difficultyLevel.getIconOff());
                questionLevel03.setBackgroundResource(difficultyLevel.getBackgroundOff());
            } else if (difficultyLevel == QuestionLevel.hard) {
                questionLevel04.setImageResource(difficultyLevel.getIconOff());
                questionLevel04.setBackgroundResource(difficultyLevel.getBackgroundOff());
            } else if (difficultyLevel == QuestionLevel.veryHard) {
                questionLevel05.setImageResource(difficultyLevel.getIconOff());
                questionLevel05.setBackgroundResource(difficultyLevel.getBackgroundOff());
            }

            difficultyLevel = newLevel;
        }
    }

    private void loadModules(Long moduleGroupId) {
        // Assigned whatever the repository returns, even when the adapter below is left as it was.
        modules = questionRepository.getSubModules(moduleGroupId);
        // With no modules the spinner keeps its previous adapter, while the modules list has
        // already changed.
        if (modules != null && modules.size() > 0) {
            ArrayList<String> modulesList = new ArrayList<String>();
            modulesList.add("انتخاب کتاب");
            for (FilterItem module : modules) {
                modulesList.add(module.getName());
            }
            CitySpinnerAdapter moduleAdapter = new CitySpinnerAdapter(getActivity(), modulesList, UiHelper.getColor(getContext(), R.color.black));
            moduleSpinner.setAdapter(moduleAdapter);
        }
    }

    private void saveDraftState() {
        // One preferences file per user id, shared with the help flag; restoreDraftState and
        // clearDraftState use the same name and keys.
        SharedPreferences sendQuestionPreferences = getActivity().getSharedPreferences("sendQuestionStates" + currentUser.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sendQuestionPreferences.edit();
        editor.putInt("editStatus", editStatus.getCode());
        // -1 stands for "not chosen" in both the difficulty and type keys, and restoreDraftState
        // reads the same sentinel.
        if (difficultyLevel == null)
            editor.putInt("difficultyLevel", -1);
        else
            editor.putInt("difficultyLevel", difficultyLevel.getValue());
        if (questionType == null)
            editor.putInt("questionType", -1);
        else
            editor.putInt("questionType", (int) questionType.getValue());
        // Positions rather than ids are stored, so restoring picks the same items only if
        // getModules and getSubModules return lists in the same order next time.
        editor.putInt("moduleGroups", moduleGroupSpinner.getSelectedItemPosition());
        editor.putInt("modules", moduleSpinner.getSelectedItemPosition());
        // putLong takes a primitive, so the boxed submittedQuestionId is unboxed here and has to
        // be non-null.
        editor.putLong("submittedQuestionId", submittedQuestionId);
        if (selectedTopics != null && selectedTopics.size() > 0) {
            // Topic ids are joined with a leading "#" each, for example ids 12 and 40 become
            // "#12#40"; restoreDraftState splits on "#" and skips the empty first piece.
            StringBuilder topicsString = new StringBuilder();
            for (FilterItem item : selectedTopics) {
                topicsString.append("#").append(item.getId());
            }
            editor.putString("selectedTopicItems", topicsString.toString());
        } else {
            editor.putString("selectedTopicItems", "");
        }

        // apply writes to memory at once and to disk in the background, so later reads in this
        // process already see these values.
        editor.apply();
    }

    private void restoreDraftState() {
        // Needs moduleGroups loaded and both spinners holding adapters, which is why
        // restoreStateWhenReady calls it last.
        SharedPreferences sendQuestionPreferences = getActivity().getSharedPreferences("sendQuestionStates" + currentUser.getId(), Context.MODE_PRIVATE);
        int difficultyLevelInt = sendQuestionPreferences.getInt("difficultyLevel", -1);
        int questionTypeInt = sendQuestionPreferences.getInt("questionType", -1);
        int moduleGroupsInt = sendQuestionPreferences.getInt("moduleGroups", -1);
        int modulesInt = sendQuestionPreferences.getInt("modules", -1);
        int editStatusInt = sendQuestionPreferences.getInt("editStatus", EditAccess.add.getCode());
        submittedQuestionId = sendQuestionPreferences.getLong("submittedQuestionId", -1);
        String selectedTopicItems = sendQuestionPreferences.getString("selectedTopicItems", "");
        // Sets editStatus for the rest of the fragment; until this runs editStatus is null.
        editStatus = EditAccess.fromCode(editStatusInt);
        // Position 0 is the prompt and -1 means none was saved, so only real positions are
        // restored. Example: a saved 3 selects the third group and loads the modules of
        // moduleGroups.get(2).
        if (moduleGroups != null && moduleGroups.size() > 0 && moduleGroupsInt != -1 && moduleGroupsInt != 0) {
            moduleGroupSpinner.setSelection(moduleGroupsInt);
            // Loading here fills modules at once, so the check below can see whether there is a
            // module position to carry over.
            loadModules(moduleGroups.get(moduleGroupsInt - 1).getId());
        }
        if (modules != null && modules.size() > 0) {
            if (modulesInt != -1) {
                // Applied once the module group selection has loaded the modules
                pendingModulePosition = modulesInt;
            }
        }

        // Maps the stored int back to a level by comparing it with each level's value; an int that
        // matches none leaves level null.
        if (difficultyLevelInt != -1) {
            QuestionLevel level = null;
            if (difficultyLevelInt == QuestionLevel.educational.getValue()) {
                level = QuestionLevel.educational;
            } else if (difficultyLevelInt == QuestionLevel.easy.getValue()) {
                level = QuestionLevel.easy;
            } else if (difficultyLevelInt == QuestionLevel.normal.getValue()) {
                level = QuestionLevel.normal;
            } else if (difficultyLevelInt == QuestionLevel.hard.getValue()) {
                level = QuestionLevel.hard;
            } else if (difficultyLevelInt == QuestionLevel.veryHard.getValue()) {
                level = QuestionLevel.veryHard;
            }
            setDifficultyLevel(level);
        }

        // The choose methods are also the click handlers, so restoring goes through the same icon
        // and title updates as a tap.
        if (questionTypeInt != -1) {
            if (questionTypeInt == QuestionType.EXPLANATORY.getValue()) {
                chooseDescriptiveQuestion();
            } else if (questionTypeInt == QuestionType.MULTIPLECHOICE.getValue()) {
                chooseMultipleQuestion();
            }
        }
        if (!selectedTopicItems.equals("")) {
            // For "#12#40" split yields "", "12" and "40"; the empty piece is skipped, and the
            // others become FilterItems with blank names.
            String topicItemsArr[] = selectedTopicItems.split("#");
            pendingTopics = new ArrayList<FilterItem>();
            for (String item : topicItemsArr) {
                if (item == null || item.equals("")) {
                    continue;
                }
                pendingTopics.add(new FilterItem(Long.parseLong(item), ""));
            }
        }
        // In editObserver mode the picture cannot be changed, so the help and picture area is
        // hidden.
        if (editStatus == EditAccess.editObserver) {
            helpAndPictureContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the same defaults that restoreDraftState falls back to, so the next start looks like
     * a fresh add; the help flag is left as it was.
     */
    private void clearDraftState() {
        SharedPreferences sendQuestionPreferences = getActivity().getSharedPreferences("sendQuestionStates" + currentUser.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sendQuestionPreferences.edit();
        editor.putInt("editStatus", EditAccess.add.getCode());
        editor.putInt("difficultyLevel", -1);
        editor.putInt("questionType", -1);
        editor.putInt("moduleGroups", -1);
        editor.putInt("modules", -1);
        editor.putString("selectedTopicItems", "");
        editor.putLong("submittedQuestionId", -1);
        editor.apply();
    }

    /**
     * Returns true in every mode other than add, including while editStatus is still null; in add
     * mode it follows the user's "don't show again" choice.
     */
    private boolean shouldSkipHelp() {
        if (editStatus != EditAccess.add) {
            return true;
        }
        SharedPreferences sendQuestionPreferences = getActivity().getSharedPreferences("sendQuestionStates" + currentUser.getId(), Context.MODE_PRIVATE);
        return sendQuestionPreferences.getBoolean("isHelpMustNotShow", false);
    }

    /**
     * Re-encodes the whole bitmap as JPEG at 100 and then in steps of 10 down, until the result is
     * at most 1,000,000 bytes. Example: 2.4 MB at 100 and 1.3 MB at 90, then 0.8 MB at 80, so the
     * 80 encoding is returned. capturedBitmap must be set before this is called.
     */
    private ByteArrayOutputStream compressCapturedImage() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 100;
        capturedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        // Lower the JPEG quality until the image fits in about 1 MB
        while (bos.size() > 1000000) {
            // A fresh stream is needed on each pass, otherwise the new encoding would be appended
            // to the old bytes.
            bos = new ByteArrayOutputStream();
            quality -= 10;
            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        return bos;
    }

    /**
     * Sends the image and tags as multipart POST in add and editAuthor modes. The upload dialog
     * opens before the request and closes when it ends, and its progress bar is fed from the
     * ProgressBody listener. A trimmed response of "0" counts as success; any other text,
     * including an error status or exception text, opens the error dialog.
     */
    private class UploadQuestionTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            // Has to run before doInBackground, because the progress bar and percentage text it
            // creates are used from then on.
            showUploadProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            uploadProgressBar.setProgress(0);
            HttpClient httpClient = new DefaultHttpClient();
            // editAuthor sends to the edit endpoint and every other mode that reaches this task
            // sends to the add endpoint.
            String url = editStatus == EditAccess.editAuthor ? questionService.getEditAuthorUrl() : questionService.getAddSubmittedQuestionUrl();
            org.apache.http.client.methods.HttpPost postRequest = new org.apache.http.client.methods.HttpPost(url);

            // Copies each session cookie from NetworkClientProvider into its own Cookie header, so
            // this separate HttpClient is sent with the app's session cookies.
            for (HttpCookie httpCookie : NetworkClientProvider.getInstance(getActivity()).getCookies()) {
                postRequest.addHeader("Cookie", httpCookie.getName() + "=" + httpCookie.getValue());
            }

            String result = "";

            try {
                ProgressBody entity = new ProgressBody(new ProgressBody.ProgressListener() {
                    @Override
                    public void onProgress(long bytes) {
                        // Converts bytes sent into a whole percentage of uploadTotalBytes.
                        // Example: 125,000 of 500,000 bytes gives 25.
                        publishProgress((int) ((float) bytes / uploadTotalBytes * 100.0F));
                    }
                });

                ByteArrayOutputStream bos = compressCapturedImage();

                entity.addPart("file", new org.apache.http.entity.mime.content.ByteArrayBody(bos.toByteArray(), "filename.png"));

                if (editStatus == EditAccess.editAuthor) {
                    // Only an author edit names the question being replaced; a new submission
                    // leaves this part out.
                    entity.addPart("submittedQuestionId", new org.apache.http.entity.mime.content.StringBody("" + submittedQuestionId));
                }
                entity.addPart("difficultyLevel", new org.apache.http.entity.mime.content.StringBody("" + difficultyLevel.getValue()));
                entity.addPart("questionType", new org.apache.http.entity.mime.content.StringBody("" + questionType.getValue()));
                // Topic ids are sent comma-separated, for example "12,40"; validateSubmission has
                // already made sure the list is non-empty.
                entity.addPart("selectedTopics", new org.apache.http.entity.mime.content.StringBody(joinTopicIds(selectedTopics)));

                // Measured after every part has been added and before the request runs, so the
                // progress callbacks divide by the full body length.
                uploadTotalBytes = entity.getContentLength();

                postRequest.setEntity(entity);
                HttpResponse response = httpClient.execute(postRequest);

                HttpEntity httpEntity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is turned into a text message, which cannot equal "0"
                // and so ends in the error dialog.
                if (statusCode == HttpStatus.SC_OK) {
                    result = org.apache.http.util.EntityUtils.toString(httpEntity);
                } else {
                    result = "Error occurred! Http Status Code: " + statusCode;
                }

            } catch (ClientProtocolException ex) {
                result = ex.toString();
            } catch (IOException ex) {
                result = ex.toString();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Logs the raw server reply, success or failure.
            Log.e("SendQuestionFragment", "Response from server: " + result);
            if (uploadDialog != null && uploadDialog.isShowing()) {
                uploadDialog.dismiss();
            }

            if (result != null && result.trim().equals("0")) {
                // Success clears the saved draft so the next visit starts empty.
                clearDraftState();
                Toast.makeText(getContext(), "عملیات با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();

                if (editStatus == EditAccess.editAuthor) {
                    // An author edit removes two back-stack levels through the helper; a new
                    // submission only pops the top entry.
                    popBackStack();
                } else {
                    getFragmentManager().popBackStack();
                }
            } else {
                showErrorDialog(result);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            uploadProgressBar.setProgress(values[0]);
            uploadPercentText.setText(values[0] + "%");
        }
    }

    /**
     * Used in editObserver mode and sends only the tags, without any image, through a blocking
     * service call on the worker thread. The wait dialog cannot be cancelled and is closed when
     * the call ends.
     */
    private class EditQuestionTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            waitDialog = new ProgressDialog(getActivity());
            waitDialog.setMessage(getString(R.string.text_dialog_please_wait));
            waitDialog.setCancelable(false);
            waitDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            // A null reply or any exception becomes the same fixed error text, so onPostExecute
            // never receives null.
            String result = "خطا در عملیات";
            try {
                Long id = submittedQuestionId;
                int difficultyLevelInt = difficultyLevel.getValue();
                Long questionTypeInt = questionType.getValue();
                String topics = joinTopicIds(selectedTopics);
                Long userId = currentUser.getId();
                result = questionService.editObserverSubmittedQuestion(id, difficultyLevelInt, questionTypeInt, topics, userId);
                if (result == null) {
                    result = "خطا در عملیات";
                }
            } catch (Exception ex) {
                result = "خطا در عملیات";
                ex.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // If the fragment is no longer attached, none of the dialog, toast or back-stack work
            // is done.
            if (getActivity() != null) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                // Unlike the upload task, an empty reply counts as success here as well as "0";
                // any other text is shown to the user as returned.
                if (!result.equals("") && !result.trim().equals("0")) {
                    Toast.makeText(getContext(), result, Toast.LENGTH_SHORT).show();
                } else {
                    clearDraftState();
                    Toast.makeText(getContext(), "عملیات با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                    popBackStack();
                }
            }
        }
    }

    /**
     * Joins the ids with commas and then removes the last comma. Example: ids 12 and 40 give
     * "12,40,", then "12,40". The list must be non-empty, since on an empty builder lastIndexOf
     * returns -1 and deleteCharAt throws.
     */
    private String joinTopicIds(List<FilterItem> selectedTopics) {
        StringBuilder topicsString = new StringBuilder();
        for (FilterItem item : selectedTopics) {
            topicsString.append(item.getId()).append(",");
        }
        topicsString.deleteCharAt(topicsString.lastIndexOf(","));
        return topicsString.toString();
    }

    /**
     * Stores the progress bar and percentage text in fields so that the task's onProgressUpdate
     * can reach them; the dialog cannot be dismissed by touch or back.
     */
    private void showUploadProgressDialog() {
        uploadDialog = new Dialog(getActivity());
        uploadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        uploadDialog.setContentView(R.layout.dialog_image_upload_progress);

        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.setCancelable(false);

        uploadPercentText = uploadDialog.findViewById(R.id.txtPercentage);
        // This starting text stays until the first progress update replaces it with a percentage.
        uploadPercentText.setText("در حال آماده سازی عکس");

        uploadProgressBar = uploadDialog.findViewById(R.id.progressBar);
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setVisibility(View.VISIBLE);

        uploadDialog.show();
    }

    /**
     * The message shown is always the same fixed text, whatever the server returned.
     */
    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("درخواست شما با خطا مواجه شده است.")
                .setTitle("خطا")
                .setCancelable(false)
                .setNegativeButton("بستن",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
        final AlertDialog dialog = builder.create();
        // The button text color is set in the show listener because AlertDialog buttons exist only
        // once the dialog is shown.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UiHelper.getColor(getContext(), R.color.colorPrimary));
            }
        });
        dialog.show();
    }

    /**
     * Reads the id of the entry second from the top and passes it to manager.popBackStack together with
     * POP_BACK_STACK_INCLUSIVE. There must be at least two back-stack entries, otherwise
     * getBackStackEntryAt throws.
     */
    private void popBackStack() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        // Example: with entries A, B and C the count is 3, index 1 picks B, and the inclusive pop
        // removes both B and C.
        int id = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 2)
                .getId();
        manager.popBackStack(id,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void setupActivity() {
        // Keeps the form in portrait for as long as it is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        UiHelper.setActionBarTitleAndColor(getActivity(), R.color.send_question_fragment_color, R.string.menu_send_question);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_send_question, container, false);
        // Binding has to come first, since every view field used below is null until ButterKnife
        // fills it.
        ButterKnife.bind(this, view);

        setupActivity();

        // The host must be MainActivity; the user is needed before ModuleNavigator and every
        // preferences file name, because both are keyed by it.
        this.currentUser = ((MainActivity) getActivity()).getUserSession();

        fontManager = new UiHelper(getActivity());
        questionRepository = new ModuleNavigator(currentUser);
        questionService = new SubmittedQuestionService(getActivity());

        topicTitle.setTypeface(fontManager.getTypeface());
        difficultyTitle.setTypeface(fontManager.getTypeface());

        questionTypeTitle.setTypeface(fontManager.getTypeface());
        questionTypeSelectedTitle.setTypeface(fontManager.getTypeface());
        difficultySelectedTitle.setTypeface(fontManager.getTypeface());

        captureImageText.setTypeface(fontManager.getTypeface());
        sendQuestionNext.setTypeface(fontManager.getTypeface());
        selectedTopicTiles.setTypeface(fontManager.getTypeface());
        sendQuestionHelpText.setTypeface(fontManager.getTypeface());

        // Arguments must be present; a missing bitmap leaves capturedBitmap null, which
        // validateSubmission rejects in add and editAuthor modes.
        setCapturedImage(getArguments().getParcelable("BitmapImage"));

        submittedQuestionId = getArguments().getLong("submittedQuestionId", 0);

        // Called before the spinner listeners are attached; if AppCleaner is already ready, the
        // restore runs at once on this thread.
        restoreStateWhenReady();

        // Listen to the module selection event
        moduleGroupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A real group (position 1 or higher) loads its modules and shows the next rows;
                // position 0 resets the module spinner and hides everything below it.
                if (moduleGroups != null && moduleGroups.size() > 0 && position != 0) {
                    moduleGroupImage.setImageResource(R.drawable.question_courses_on);
                    moduleGroupLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_on);

                    loadModules(moduleGroups.get(position - 1).getId());

                    // Applies the restored module position only after loadModules has set an
                    // adapter that can hold it, then clears it so later group changes start at the
                    // prompt.
                    if (pendingModulePosition != -1 && pendingModulePosition != 0) {
                        moduleSpinner.setSelection(pendingModulePosition);
                        pendingModulePosition = -1;
                    }

                    moduleLayout.setVisibility(View.VISIBLE);
                    topicLayout.setVisibility(View.VISIBLE);

                } else if (position == 0) {
                    moduleGroupImage.setImageResource(R.drawable.question_courses_off);
                    moduleGroupLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);

                    resetModules();
                    moduleLayout.setVisibility(View.GONE);
                    topicLayout.setVisibility(View.GONE);

                    // setDifficultyLevel shows the question type row, so the lines after it hide
                    // it again.
                    setDifficultyLevel(null);
                    difficultyLevelLayout.setVisibility(View.GONE);
                    questionTypeLevelLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        moduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the topic tree only when both spinners are past their prompts and the
                // position differs from the last callback. Example: going from module 2 to module
                // 3 loads modules.get(2)'s topics.
                if (modules != null && modules.size() > 0 && moduleGroupSpinner.getSelectedItemPosition() != 0 && moduleSpinner.getSelectedItemPosition() != 0 && lastModulePosition != position) {

                    moduleImage.setImageResource(R.drawable.question_book_on);
                    moduleLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_on);
                    loadTopicTree(modules.get(position - 1).getId());
                    topicLayout.setVisibility(View.VISIBLE);
                } else {
                    // A repeated callback for the same real module falls through both inner
                    // checks, so the existing tree and topic choice stay.
                    if (moduleGroupSpinner.getSelectedItemPosition() == 0) {
                        moduleImage.setImageResource(R.drawable.question_book_off);
                        moduleLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);
                        resetTopicSelection();
                        topicLayout.setVisibility(View.GONE);
                    } else if (moduleSpinner.getSelectedItemPosition() == 0) {
                        moduleImage.setImageResource(R.drawable.question_book_off);
                        moduleLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);
                        resetTopicSelection();
                        topicLayout.setVisibility(View.GONE);
                    }


                }
                lastModulePosition = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // If AppCleaner was not ready yet, editStatus is still null here, and shouldSkipHelp then
        // returns true, so the help does not open.
        if (!shouldSkipHelp()) {
            showHelpDialog(true);
        }

        return view;
    }

    /**
     * Asks for storage read permission with request code 15, with an explanation dialog first when
     * the system advises one. Only when permission is already granted does it start the crop
     * activity. The crop result goes to the hosting activity, because start receives the activity
     * rather than this fragment.
     */
    public void pickImageFromGallery() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                builder.setMessage("برای گرفتن عکس به این دسترسی احتیاج دارید.");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 15);
                    }
                });
                builder.show();
            } else {
                Toast.makeText(getContext(), "برای گرفتن عکس به دسترسی احتیاج دارید.", Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 15);
            }
        } else {
            // A null source Uri makes the cropper library ask the user where to take the picture
            // from before cropping.
            CropImage.activity((Uri) null).setGuidelines(CropImageView.Guidelines.ON).start(getActivity());
        }
    }

    /**
     * Only stores the reference; nothing on screen changes until the picture dialog is opened
     * again.
     */
    public void setCapturedImage(Bitmap capturedImage) {
        capturedBitmap = capturedImage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the full-screen help text; nextNeeded is true only for the automatic first showing,
     * where pressing Next goes straight on to the image picker. The "don't show again" box starts
     * out ticked in any mode where help is skipped.
     */
    public void showHelpDialog(boolean nextNeeded) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_FullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_question_help_layout);

        TextView sendHelpText = dialog.findViewById(R.id.send_question_help_send_text);
        TextView sendHelpReadBelowText = dialog.findViewById(R.id.send_question_help_read_below_text);
        TextView dontShowNextTimeText = dialog.findViewById(R.id.send_question_help_dontShowNextTime_text);
        TextView nextText = dialog.findViewById(R.id.send_question_help_next);
        TextView mainHelpText = dialog.findViewById(R.id.send_question_help_main_text);
        final CheckBox dontShowNextTime = dialog.findViewById(R.id.send_question_help_dontShowNextTime);
        dontShowNextTime.setChecked(shouldSkipHelp());

        sendHelpText.setTypeface(fontManager.getTypeface());
        sendHelpReadBelowText.setTypeface(fontManager.getTypeface());
        dontShowNextTimeText.setTypeface(fontManager.getTypeface());
        nextText.setTypeface(fontManager.getTypeface());
        mainHelpText.setTypeface(fontManager.getTypeface());
        // Lets the long help text scroll inside its own TextView.
        mainHelpText.setMovementMethod(new ScrollingMovementMethod());
        String helpText = "<p align=\"CENTER\">\n" +
                "    <strong>راهنمای ارسال سؤال</strong>\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    دبیران خلاق و توانمند!\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    <strong>\n" +
                "        شما هم می‌توانید سؤال‌های تألیفی‌تان را برای دپارتمان علمی ساتیکا ارسال\n" +
                "        کنید تا به نام خودتان ثبت شوند و با هربار استفاده از آن‌ها، کسب درآمد\n" +
                "        کنید\n" +
                "    </strong>\n" +
                "    <strong>.</strong>\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    مراحل ارسال سؤال از این قرار است:\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "*به یاد داشته باشید که تنها سؤال‌های <strong>بکر</strong> و    <strong>جدید</strong> به بانک سؤالات افزوده می‌شوند.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    ۱- ابتدا سؤال را <strong>کامل، خوش‌خط </strong>و<strong> خوانا</strong> روی\n" +
                "    کاغذ یادداشت کنید؛ به‌طوری که صورت سؤال، گزینه‌ها (درصورت چهارگزینه‌ای\n" +
                "بودن)، شکل، نمودار، جدول، پاسخ و راه‌حل تشریحی و تمامی اطلاعات سؤال    <strong>در یک صفحه</strong> نوشته شوند.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "*به یاد داشته باشید که سؤال‌های تستی نیز به‌ پاسخی <strong>جامع</strong> و    <strong>کامل</strong>(و فراتر از ذکر گزینه‌ی صحیح) نیاز دارند و درصورت\n" +
                "    لزوم، علت ردِ سایر گزینه‌ها نیز باید شرح داده شود.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "۲- سپس با دوربین تلفن همراه خود،<strong>از سؤال و پاسخی که در زیر آن نوشته شده است</strong>،    <strong> </strong>عکس بگیرید. لطفاً برای خواناییِ هرچه بیشتر، به نور کافی و\n" +
                "    زاویه‌ی مناسب دقت کنید و حاشیه‌های اضافی عکس را برش دهید (Crop).\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    ۳- در مرحله‌ی بعد، مشخصات سؤال (شامل: انتخاب گروه درسی،‌ کتاب، مبحث(ها)،\n" +
                "سطح دشواری، تستی و تشریحی) را تعیین کنید و روی گزینه‌ی «    <strong>ادامه</strong>» کلیک کنید.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "۴-در پایان، اطلاعات سؤال را بررسی کنید و سپس روی گزینه‌ی «    <strong>تأیید و ارسال</strong>» کلیک کنید.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    اعضای دپارتمان علمی ساتیکا در اسرع وقت، سؤال ارسالی شما را ارزیابی می‌کنند و\n" +
                "    نتیجه‌ی بررسی در ذیل یکی از حالات زیر اعلام می‌شود:\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\"><font color='#78909c'>\n" +
                "<strong>سؤال رد شده است</strong><strong>.</strong></font>\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "<font color='#80c683'><strong>سؤال پذیرفته شده است</strong><strong>.</strong></font>\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "<font color='#ff6d00'>    <strong>سؤال</strong>\n" +
                "    <strong>‌ </strong>\n" +
                "    <strong>باید از جانب شما اصلاح شود</strong>\n" +
                "    <strong>.</strong>\n" +
                "</font></p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    شما می‌توانید پس از اعلام نتایج، دیدگاه‌ها و نظرات خود را با کارشناسان ساتیکا\n" +
                "    در میان بگذارید.\n" +
                "</p>\n" +
                "<p align=\"JUSTIFY\">\n" +
                "    از همکاری شما سپاسگزاریم!\n" +
                "</p>";
        // The text is HTML, so it is turned into styled spans before display.
        mainHelpText.setText(UiHelper.fromHtml(helpText), TextView.BufferType.SPANNABLE);
        nextText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved only when Next is pressed; closing the dialog any other way
                // leaves the stored flag as it was.
                saveHelpPreference(dontShowNextTime.isChecked());
                if (nextNeeded) {
                    pickImageFromGallery();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes to the same per-user file as the draft; clearDraftState does not touch this key.
     */
    private void saveHelpPreference(boolean isChecked) {
        SharedPreferences sendQuestionPreferences = getActivity().getSharedPreferences("sendQuestionStates" + currentUser.getId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sendQuestionPreferences.edit();
        editor.putBoolean("isHelpMustNotShow", isChecked);
        editor.apply();
    }

    /**
     * Built on first use in OpenTopicSelectionView and reused; loadTopicTree and
     * resetTopicSelection set it to null so the next tree gets a new dialog.
     */
    Dialog topicDialog = null;
    /**
     * Null until one of the two type buttons is chosen, either by a tap or by restoreDraftState.
     */
    QuestionType questionType = null;
    /**
     * Null until restoreDraftState reads it; the add, editAuthor and editObserver values decide
     * help, image rules and which task sends the data.
     */
    private EditAccess editStatus;

    /**
     * Each of these loaders asks AppCleaner for one tree level, keyed by content type, the parent
     * id and the current user. The result is cast to a FilterItem list without a check, and null
     * or empty means the level has no children.
     */
    private List<FilterItem> loadTopics(Long moduleId) {
        return (List<FilterItem>) AppCleaner.getInstance().get(new AnswerItem(ContentType.Topic, moduleId, currentUser));
    }

    private List<FilterItem> loadSubTopics(Long topicId) {
        return (List<FilterItem>) AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic, topicId, currentUser));
    }

    private List<FilterItem> loadSubTopics1(Long subTopicId) {
        return (List<FilterItem>) AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic1, subTopicId, currentUser));
    }

    private List<FilterItem> loadSubTopics2(Long subTopicId) {
        return (List<FilterItem>) AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic2, subTopicId, currentUser));
    }

    private List<FilterItem> loadSubTopics3(Long subTopicId) {
        return (List<FilterItem>) AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic3, subTopicId, currentUser));
    }

    /**
     * Drops the old choice, then builds a tree of up to five levels, from topic down to SubTopic3,
     * for the given module. Any topic ids saved in pendingTopics are then ticked and shown as the
     * current choice. Every node is given a row style before it is added to its parent.
     */
    private void loadTopicTree(Long moduleId) {
        topicDialog = null;
        selectedTopics = null;

        selectedTopicTiles.setText("");
        selectedTopicTiles.setVisibility(View.GONE);
        topicImage.setImageResource(R.drawable.question_topic_off);
        topicLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);
        selectedTopicArrow.setVisibility(View.VISIBLE);

        difficultyLevelLayout.setVisibility(View.GONE);
        questionTypeLevelLayout.setVisibility(View.GONE);

        topicTree = TreeNode.root();
        topicTreeView = new AndroidTreeView(getContext(), topicTree);
        topicTreeView.setDefaultContainerStyle(R.style.send_question_header);

        List<FilterItem> topics = loadTopics(moduleId);
        // With no topics the tree stays empty, but its view is still created below, so the topic
        // dialog opens with nothing in it.
        if (topics != null && topics.size() > 0) {
            for (FilterItem topic : topics) {
                TreeNode topicNode = new TreeNode(new IconTreeNodeBinder.IconTreeItem(topic.getId(), topic.getName()))
                        .setViewHolder(new IconTreeNodeBinder(getActivity()));
                List<FilterItem> subTopics = loadSubTopics(topic.getId());

                if (subTopics != null && subTopics.size() > 0) {
                    for (FilterItem subTopic : subTopics) {
                        TreeNode subTopicNode = new TreeNode(new IconTreeNodeBinder.IconTreeItem(subTopic.getId(), subTopic.getName()))
                                .setViewHolder(new IconTreeNodeBinder(getActivity()));
                        List<FilterItem> subTopics1 = loadSubTopics1(subTopic.getId());
                        if (subTopics1 != null && subTopics1.size() > 0) {
                            for (FilterItem subTopic1 : subTopics1) {
                                TreeNode subTopicNode1 = new TreeNode(new IconTreeNodeBinder.IconTreeItem(subTopic1.getId(), subTopic1.getName()))
                                        .setViewHolder(new IconTreeNodeBinder(getActivity()));
                                List<FilterItem> subTopics2 = loadSubTopics2(subTopic1.getId());


                                if (subTopics2 != null && subTopics2.size() > 0) {
                                    for (FilterItem subTopic2 : subTopics2) {
                                        TreeNode subTopicNode2 = new TreeNode(new IconTreeNodeBinder.IconTreeItem(subTopic2.getId(), subTopic2.getName()))
                                                .setViewHolder(new IconTreeNodeBinder(getActivity()));
                                        List<FilterItem> subTopics3 = loadSubTopics3(subTopic2.getId());

                                        if (subTopics3 != null && subTopics3.size() > 0) {
                                            for (FilterItem subTopic3 : subTopics3) {
                                                TreeNode subTopicNode3 = new TreeNode(new IconTreeNodeBinder.IconTreeItem(subTopic3.getId(), subTopic3.getName()))
                                                        .setViewHolder(new IconTreeNodeBinder(getActivity()));
                                                subTopicNode3.getViewHolder().setContainerStyle(R.style.send_question_row);
                                                subTopicNode2.addChild(subTopicNode3);
                                            }
                                        }


                                        subTopicNode2.getViewHolder().setContainerStyle(R.style.send_question_row);
                                        subTopicNode1.addChild(subTopicNode2);
                                    }
                                }


                                subTopicNode1.getViewHolder().setContainerStyle(R.style.send_question_row);
                                subTopicNode.addChild(subTopicNode1);
                            }
                        }


                        subTopicNode.getViewHolder().setContainerStyle(R.style.send_question_row);
                        topicNode.addChild(subTopicNode);
                    }
                }

                topicNode.getViewHolder().setContainerStyle(R.style.send_question_row);
                topicTree.addChild(topicNode);
            }
            // Runs once after a restore; a module change made by the user reaches the else branch,
            // which clears the difficulty.
            if (pendingTopics != null && pendingTopics.size() > 0) {
                selectedTreeNodes = new ArrayList<TreeNode>();
                countSelectedTopics(topicTree);

                // Ids that no longer exist in this module's tree are dropped without notice; if
                // none match, the choice stays empty.
                if (selectedTreeNodes.size() > 0) {
                    selectedTopics = new ArrayList<FilterItem>();
                    // buildTopicLabel replaces selectedTopics with a list built from the matched
                    // nodes.
                    String selectedTopicLabel = buildTopicLabel(selectedTreeNodes);

                    topicImage.setImageResource(R.drawable.question_topic_on);
                    topicLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_on);
                    selectedTopicArrow.setVisibility(View.INVISIBLE);
                    selectedTopicTiles.setVisibility(View.VISIBLE);

                    selectedTopicTiles.setText(UiHelper.fromHtml(selectedTopicLabel));

                    difficultyLevelLayout.setVisibility(View.VISIBLE);
                    // The question type row is shown only if a difficulty was also restored.
                    if (difficultyLevel != null) {
                        questionTypeLevelLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Cleared so that choosing another module later does not tick these ids again.
                pendingTopics = null;
            } else {
                setDifficultyLevel(null);
                questionTypeLevelLayout.setVisibility(View.GONE);
            }
        }
        // Has to be enabled before getView, so that the rows in the built view carry tick boxes
        // and getSelected reports them.
        topicTreeView.setSelectionModeEnabled(true);
        topicTreeContent = topicTreeView.getView();
    }

    @OnClick(R.id.topicLayout)
    public void OpenTopicSelectionView() {
        // Does nothing before a module's tree exists.
        if (topicTreeContent != null) {
            // The dialog is built once per tree because topicTreeContent can be added to only one
            // parent view.
            if (topicDialog == null) {
                topicDialog = new Dialog(getActivity(), R.style.Theme_FullScreen);
                topicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                topicDialog.setContentView(R.layout.send_question_header_selection);

                LinearLayout container = topicDialog.findViewById(R.id.send_question_header_selection_body);
                container.addView(topicTreeContent);

                TextView mainHelpText = topicDialog.findViewById(R.id.topicTitleHeader);
                mainHelpText.setTypeface(fontManager.getTypeface());

                TextView saveButton = topicDialog.findViewById(R.id.send_question_header_selection_save);
                saveButton.setTypeface(fontManager.getTypeface());
                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topicDialog.dismiss();
                        // Saving with nothing ticked empties the choice and hides the difficulty
                        // and type rows; saving with ticks leaves the question type row as it was.
                        if (topicTreeView.getSelected().size() > 0) {
                            String selectedTopicLabel = buildTopicLabel(topicTreeView.getSelected());

                            topicImage.setImageResource(R.drawable.question_topic_on);
                            topicLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_on);
                            selectedTopicArrow.setVisibility(View.INVISIBLE);
                            selectedTopicTiles.setVisibility(View.VISIBLE);
                            selectedTopicTiles.setText(UiHelper.fromHtml(selectedTopicLabel));

                            difficultyLevelLayout.setVisibility(View.VISIBLE);
                        } else {
                            selectedTopics = new ArrayList<FilterItem>();
                            selectedTopicTiles.setVisibility(View.GONE);
                            topicImage.setImageResource(R.drawable.question_topic_off);
                            topicLayout.setBackgroundResource(R.drawable.question_spinner_gray_background_off);
                            selectedTopicArrow.setVisibility(View.VISIBLE);

                            setDifficultyLevel(null);
                            difficultyLevelLayout.setVisibility(View.GONE);
                            questionTypeLevelLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
            topicDialog.show();
        }
    }

    @OnClick(R.id.descriptive_question)
    public void chooseDescriptiveQuestion() {
        // Does nothing if this type is already chosen; otherwise it dims the other button and
        // lights this one.
        if (questionType != QuestionType.EXPLANATORY) {
            questionType = QuestionType.EXPLANATORY;
            multipleQuestion.setImageResource(QuestionType.MULTIPLECHOICE.getIconOff());
            multipleQuestion.setBackgroundResource(QuestionType.MULTIPLECHOICE.getBackgroundOff());

            descriptiveQuestion.setImageResource(questionType.getIconOn());
            descriptiveQuestion.setBackgroundResource(questionType.getBackgroundOn());

            questionTypeSelectedTitle.setText(questionType.getTitle());
        }
    }

    @OnClick(R.id.multiple_question)
    public void chooseMultipleQuestion() {
        if (questionType != QuestionType.MULTIPLECHOICE) {
            questionType = QuestionType.MULTIPLECHOICE;

            multipleQuestion.setImageResource(questionType.getIconOn());
            multipleQuestion.setBackgroundResource(questionType.getBackgroundOn());

            descriptiveQuestion.setImageResource(QuestionType.EXPLANATORY.getIconOff());
            descriptiveQuestion.setBackgroundResource(QuestionType.EXPLANATORY.getBackgroundOff());

            questionTypeSelectedTitle.setText(questionType.getTitle());
        }
    }

    @OnClick(R.id.moduleGroupImage)
    public void moduleGroupImageClick() {
        // Tapping the icon opens the spinner's list, just as tapping the spinner would.
        moduleGroupSpinner.performClick();
    }

    @OnClick(R.id.moduleImage)
    public void moduleImageClick() {
        moduleSpinner.performClick();
    }

    /**
     * Shows the current picture full screen, with one button to keep it and one to pick a new one.
     */
    @OnClick(R.id.captureImageBtn)
    public void openPictureView() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_FullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.send_question_picture_layout);

        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        ImageView image = dialog.findViewById(R.id.capturedImage);
        if (capturedBitmap != null) {
            image.setImageBitmap(capturedBitmap);
        }

        TextView dialogButton = dialog.findViewById(R.id.confirmImageBtn);
        dialogButton.setTypeface(fontManager.getTypeface());
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialogButton = dialog.findViewById(R.id.captureImageBtn);
        dialogButton.setTypeface(fontManager.getTypeface());
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The draft is saved before the picker starts, so a later restoreDraftState, which
                // reads the same keys, can bring back the current choices.
                saveDraftState();
                pickImageFromGallery();
            }
        });

        dialog.show();
    }

    /**
     * The five level buttons map in order to educational, easy, normal, hard and veryHard.
     */
    @OnClick(R.id.question_level_01)
    public void questionLevel01Selected() {
        setDifficultyLevel(QuestionLevel.educational);
    }

    @OnClick(R.id.question_level_02)
    public void questionLevel02Selected() {
        setDifficultyLevel(QuestionLevel.easy);
    }

    @OnClick(R.id.question_level_03)
    public void questionLevel03Selected() {
        setDifficultyLevel(QuestionLevel.normal);
    }

    @OnClick(R.id.question_level_04)
    public void questionLevel04Selected() {
        setDifficultyLevel(QuestionLevel.hard);
    }

    @OnClick(R.id.question_level_05)
    public void questionLevel05Selected() {
        setDifficultyLevel(QuestionLevel.veryHard);
    }

    /**
     * Checks the fields in a fixed order and shows only the first missing one. The picture is
     * required only in add and editAuthor modes, so editObserver can pass without it.
     */
    private boolean validateSubmission() {
        boolean valid = false;
        if ((editStatus == EditAccess.add || editStatus == EditAccess.editAuthor) && capturedBitmap == null) {
            Toast.makeText(getContext(), "لطفا عکس سوال را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else if (moduleGroupSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "لطفا گروه درسی را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else if (moduleSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(getContext(), "لطفا کتاب را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else if (selectedTopics == null || selectedTopics.size() == 0) {
            Toast.makeText(getContext(), "لطفا سرفصل را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else if (difficultyLevel == null) {
            Toast.makeText(getContext(), "لطفا سطح دشواری را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else if (questionType == null) {
            Toast.makeText(getContext(), "لطفا نوع سوال را انتخاب نمایید.", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * editObserver sends the tags through EditQuestionTask; every other mode uploads the picture
     * with UploadQuestionTask.
     */
    @OnClick(R.id.send_question_next)
    public void sendQuestion() {
        if (validateSubmission()) {
            if (editStatus == EditAccess.editObserver) {
                new EditQuestionTask().execute();
            } else {
                new UploadQuestionTask().execute();
            }
        }
    }

    @OnClick(R.id.sendQuestionHelp)
    public void showHelpFromHelpImage() {
        // Opened from the help icon, Next only closes the dialog and does not start the image
        // picker.
        showHelpDialog(false);
    }

    @OnClick(R.id.sendQuestionHelpText)
    public void showHelpFromHelpText() {
        showHelpDialog(false);
    }

    @Override
    public void refresh() {

    }
}
