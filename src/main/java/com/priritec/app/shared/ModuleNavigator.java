/*
 * Builds lists of module groups, modules and topic levels for a user's profile, and a readable
 * path string for a chain of ids. Every list comes from AppCleaner.getInstance().get, keyed by an
 * AnswerItem that pairs a ContentType and an id with the profile. When the profile has a major id,
 * lookups use it and the profile's grade. Otherwise the code scans major ids 1 to 3 and grades 1
 * to 12 and merges the results. buildPath walks down the levels through getLevelItems, and each
 * matched id becomes the parent of the next level.
 */
package com.priritec.app.shared;

import android.util.Log;

import com.priritec.app.data.model.AnswerItem;
import com.priritec.app.data.model.FilterItem;
import com.priritec.app.data.model.User;
import com.priritec.app.data.types.ContentType;

import java.util.ArrayList;
import java.util.List;

public class ModuleNavigator {
    private User profile;

    public ModuleNavigator(User profile) {
        this.profile = profile;
    }
    /**
     * Maps a tree depth to its lookup: 0 is topics, 1 is sub-topics, and 2 to 4 are the three
     * numbered sub-topic levels. Any other depth yields an empty list, so ids past the fifth in
     * buildPath match nothing.
     */
    private List<FilterItem> getLevelItems(int depth,Long parentId){
        switch (depth){
            case 0:
                return  getTopics(parentId);
            case 1:
                return  getSubTopics(parentId);
            case 2:
                return  getSubTopicLevel1(parentId);
            case 3:
                return  getSubTopicLevel2(parentId);
            case 4:
                return  getSubTopicLevel3(parentId);
        }
        return new ArrayList<>();
    }
    // levelIds holds colon-separated ids, one per topic level; moduleId is the last level
    public String buildPath(Long parentId, String moduleId, String levelIds) {
        StringBuilder builder = new StringBuilder();
        // levelIds must be non-null; the text "null" marks a module with no level ids and sends it
        // to the else branch.
        if (!levelIds.equals("null")) {
            String[] stringIds=levelIds.split(":");
            // Has one slot more than the level ids, so the module id is matched at the level just
            // below the last of them.
            Long[] longIds = new Long[stringIds.length + 1];
            Long id = Long.parseLong(moduleId);
            int index = 0;
            for (String stringId : stringIds) {
                longIds[index] = Long.parseLong(stringId);
                index++;
            }
            longIds[stringIds.length] = id;
            builder.append("*");

            // Example: levelIds "3:7" with moduleId "12" gives [3, 7, 12]. Topics of parentId are
            // searched for 3, sub-topics of 3 for 7, and first-level sub-topics of 7 for 12,
            // giving "*A _ B _ C ". An id that is not found leaves parentId unchanged and appends
            // nothing.
            for (int i = 0; i < longIds.length; ++i) {
                Log.d("injaye", " " + i + " : " + parentId + " :::: " + longIds[i]);
                List<FilterItem> modules=getLevelItems(i, parentId);
                if (modules != null) {
                    for (FilterItem module : modules) {
                        Log.d("pas hast", module.toString());
                        if (module.getId().longValue() == longIds[i].longValue()) {
                            parentId = module.getId();
                            builder.append(module.getName() + " _ ");
                            break;
                        }
                    }
                }
            }
            // Removes only the last underscore and keeps the spaces around it; with no matches the
            // result stays "*".
            if(builder.lastIndexOf("_")!=-1)
                builder.deleteCharAt(builder.lastIndexOf("_"));
       } else {
                // Without level ids, the module id is looked up among the topics of parentId,
                // giving "*" plus its name, or an empty string when it is absent; Long.parseLong
                // throws on non-numeric ids in both branches.
                Long id = Long.parseLong(moduleId);
                List<FilterItem> modules = getTopics(parentId);

                if (modules != null) {
                    for (FilterItem module : modules) {
                        if (module.getId().longValue() == id.longValue()) {
                            builder.append("*"+module.getName());
                            return builder.toString();
                        }
                    }
                }
            }

        return builder.toString();
    }

    public List<FilterItem> getModules() {
        List<FilterItem> allModules = new ArrayList<>();
        // With a known major, each module group of that major is kept only if it has at least one
        // module for the profile's grade.
        if (!(profile.getMajorId() == null)) {
            List<FilterItem> majorGroups= AppCleaner.getInstance().get(new AnswerItem(ContentType.ModuleGroup, profile.getMajorId(), profile));
            if (majorGroups!=null &&  majorGroups.size()>0) {
                for (FilterItem majorGroup:majorGroups) {


                    List<FilterItem> modules = AppCleaner.getInstance().get(new AnswerItem(ContentType.Module, majorGroup.getId(), profile.getGrade(), profile.getMajorId(), profile));
                    // contains relies on FilterItem equality, so each group is added once.
                    if (modules != null && modules.size() > 0 && !allModules.contains(majorGroup)) {
                        allModules.add(majorGroup);
                    }
                }
            }
        }else {
            // Groups are fetched once per major id and checked against all twelve grades, so a
            // group is kept if any grade has modules for it.
            for (Long majorId = 1L; majorId < 4; majorId++) {
                List<FilterItem> majorGroups= AppCleaner.getInstance().get(new AnswerItem(ContentType.ModuleGroup, majorId, profile));
                for (byte grade = 1; grade < 13; grade++) {


                    if (majorGroups != null && majorGroups.size() > 0) {
                        for(FilterItem majorGroup: majorGroups) {
                            List<FilterItem> modules = AppCleaner.getInstance().get(new AnswerItem(ContentType.Module, majorGroup.getId(), grade, majorId, profile));
                            if (modules != null && modules.size() > 0 && !allModules.contains(majorGroup)) {
                                allModules.add(majorGroup);
                            }
                        }
                    }
                }
            }


        }
        return allModules;
    }


    public List<FilterItem> getSubModules(Long moduleId) {
        List<FilterItem> modules = new ArrayList<>();
        if (!(profile.getMajorId() == null)) {
            // Returns the lookup result as given, whereas the scan below always returns its own
            // new list.
            modules = AppCleaner.getInstance().get(new AnswerItem(ContentType.Module, moduleId, profile.getGrade(), profile.getMajorId(), profile));
            return modules;

        } else {
            // Merges the modules of this id over all 36 major and grade pairs, adding each item
            // once in first-seen order.
            for (Long majorId = 1L; majorId < 4; majorId++) {
                for (byte grade = 1; grade < 13; grade++) {
                    List<FilterItem> gradeModules = AppCleaner.getInstance().get(new AnswerItem(ContentType.Module, moduleId, grade, majorId, profile));
                    if (gradeModules != null && gradeModules.size() > 0) {
                        for (FilterItem item : gradeModules) {
                            if (!modules.contains(item))
                                modules.add(item);
                        }
                    }
                }
            }

            return modules;

        }
    }




    /**
     * This lookup and the four after it differ only in ContentType; getLevelItems calls them for
     * depths 0 to 4 in this order.
     */
    public List<FilterItem> getTopics(Long moduleId) {


        return AppCleaner.getInstance().get(new AnswerItem(ContentType.Topic, moduleId, profile));

    }
    public List<FilterItem> getSubTopics(Long moduleId) {


        return AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic, moduleId, profile));

    }
    public List<FilterItem> getSubTopicLevel1(Long moduleId) {


        return AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic1, moduleId, profile));

    }
    public List<FilterItem> getSubTopicLevel2(Long moduleId) {


        return AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic2, moduleId, profile));

    }
    public List<FilterItem> getSubTopicLevel3(Long moduleId) {


        return AppCleaner.getInstance().get(new AnswerItem(ContentType.SubTopic3, moduleId, profile));

    }
}
