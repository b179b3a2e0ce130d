/*
 * Checks IconTreeNodeBinder's selection count inside an AndroidTreeView with selection enabled.
 * Clicking a leaf's node_selector toggles that leaf. Each ancestor counts the selected leaves
 * beneath it, showing its selector while the count is above zero and making it INVISIBLE at zero.
 * Clicking an inner node's selector selects nothing. The activity built for each test instance is
 * the context for both binders and tree.
 */
package com.priritec.app.shared.utils;

import android.app.Activity;
import android.view.View;

import com.priritec.app.R;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IconTreeNodeBinderTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void leafSelectionsAreCountedUpTheTree() {
        TreeNode root = TreeNode.root(), topic = node(1, "topic"), sub = node(2, "sub");
        TreeNode leaf1 = node(3, "leaf1"), leaf2 = node(4, "leaf2"), leaf3 = node(5, "leaf3");
        sub.addChildren(leaf1, leaf2);
        topic.addChildren(sub, leaf3);
        root.addChild(topic);
        AndroidTreeView tree = new AndroidTreeView(activity, root);
        tree.setSelectionModeEnabled(true);
        // The node views are read from each view holder, so the tree is built and expanded before
        // any selector is looked up.
        tree.getView();
        tree.expandAll();

        selector(leaf1).performClick();
        selector(leaf3).performClick();
        assertEquals(List.of(leaf1, leaf3), tree.getSelected());
        assertEquals(View.VISIBLE, selector(sub).getVisibility());
        assertEquals(View.VISIBLE, selector(topic).getVisibility());

        // After the first two clicks, sub counts 1 (leaf1) and topic counts 2 (leaf1, leaf3).
        // Deselecting leaf1 leaves sub at 0 and topic at 1.
        selector(leaf1).performClick(); // sub has none left, topic still one
        assertEquals(View.INVISIBLE, selector(sub).getVisibility());
        assertEquals(View.VISIBLE, selector(topic).getVisibility());
        selector(leaf3).performClick();
        assertEquals(View.INVISIBLE, selector(topic).getVisibility());

        selector(topic).performClick(); // only leaves toggle
        assertEquals(0, tree.getSelected().size());
    }

    @Test
    public void restoredCountShowsOnTheBuiltView() {
        TreeNode root = TreeNode.root(), topic = node(1, "topic"), leaf = node(2, "leaf");
        topic.addChild(leaf);
        root.addChild(topic);
        ((IconTreeNodeBinder) topic.getViewHolder()).setChildSelectedCount(1);
        new AndroidTreeView(activity, root).getView();
        assertEquals(View.VISIBLE, selector(topic).getVisibility());
        assertEquals(0, ((IconTreeNodeBinder) topic.getViewHolder()).onChildDeselected());
        assertEquals(View.INVISIBLE, selector(topic).getVisibility());
    }

    private TreeNode node(long id, String title) {
        return new TreeNode(new IconTreeNodeBinder.IconTreeItem(id, title)).setViewHolder(new IconTreeNodeBinder(activity));
    }

    private static View selector(TreeNode node) {
        return node.getViewHolder().getView().findViewById(R.id.node_selector);
    }
}
