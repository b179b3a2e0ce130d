/*
 * Builds rows for a tree view whose leaves carry a selector that can be ticked. Ancestors show a
 * half-selected marker while any descendant is ticked. A leaf click sets the node's selected flag,
 * redraws the leaf and then notifies every ancestor below the root through SelectionCountListener.
 * Each ancestor binder keeps a count and shows or hides its marker when that count leaves or
 * reaches zero. The expand icon rotates on toggle.
 */
package com.priritec.app.shared.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.app.R;
import com.unnamed.b.atv.model.TreeNode;

/**
 * A binder keeps the views of the last createNodeView call in fields, so updates always hit that view.
 * childSelectedCount counts selections reported through SelectionCountListener.
 */
public class IconTreeNodeBinder extends TreeNode.BaseNodeViewHolder<IconTreeNodeBinder.IconTreeItem> implements SelectionCountListener{

    private ImageView iconView;
    private TextView valueView;
    private ImageView selectorView;
    private UiHelper helper;
    public IconTreeNodeBinder(Activity activity) {
        super(activity);
        helper = new UiHelper(activity);
    }
    /**
     * Number of ticked descendants reported to this binder; it can be seeded with
     * setChildSelectedCount before the view is built.
     */
    private int childSelectedCount=0;


    /**
     * Only the selector image and label colour change; the node's selected flag is set by the
     * caller.
     */
    private void updateCheckState(TreeNode node, boolean isChecked) {
        if (isChecked) {
            selectorView.setImageResource(R.drawable.question_topic_checkbox_selected);
            valueView.setTextColor(UiHelper.getColor(context, R.color.colorPrimary));
        } else {
            selectorView.setImageResource(R.drawable.question_topic_checkbox_unselected);
            valueView.setTextColor(UiHelper.getColor(context, R.color.send_question_topic_text_color));
        }
    }

    /**
     * The recursive call comes before this node's own notice, so notices run from the far end of
     * the chain back to the start. Each reached getViewHolder() that implements SelectionCountListener gets
     * exactly one call per click.
     */
    private void updateAncestorsCheckState(TreeNode node, boolean isChecked) {
        // Recursion stops when the parent is the tree root, so the root's holder is never
        // notified. For a leaf under B under A, where A is a child of the root, the call chain is
        // B, then A; A is notified first, then B.
        if (node != null && node.getParent() != null && node.getParent() != node.getRoot()) {
            updateAncestorsCheckState(node.getParent(), isChecked);
        }
        // Holders that do not implement SelectionCountListener are skipped, but the walk still
        // continues through them.
        if (node != null && node.getViewHolder() != null && node.getViewHolder() instanceof SelectionCountListener) {
            if (isChecked)
                ((SelectionCountListener) node.getViewHolder()).onChildSelected();
            else
                ((SelectionCountListener) node.getViewHolder()).onChildDeselected();
        }
    }

    @Override
    public int onChildSelected() {
        // The half-selected marker appears only on the zero-to-one step; further selections just
        // raise the count.
        if(childSelectedCount==0){
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setImageResource(R.drawable.question_topic_checkbox_halfselected);
        }
        childSelectedCount++;
        return childSelectedCount;
    }

    @Override
    public int onChildDeselected() {
        // When the count drops back to zero the marker is hidden. This uses INVISIBLE, so the row
        // keeps its layout space.
        childSelectedCount--;
        if(childSelectedCount==0){
            selectorView.setVisibility(View.INVISIBLE);
        }
        return childSelectedCount;
    }

    @Override
    public void toggleSelectionMode(boolean leaf) {
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItem value) {
        View v = LayoutInflater.from(context).inflate(R.layout.tree_holder_send_question, null, false);
        iconView = (ImageView) v.findViewById(R.id.node_image);
        valueView = (TextView) v.findViewById(R.id.node_value);
        valueView.setTypeface(helper.getTypeface());
        valueView.setText(value.text);
        selectorView = (ImageView) v.findViewById(R.id.node_selector);
        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector toggles only on a leaf. Otherwise the click does nothing.
                boolean isChecked = !node.isSelected();
                if(node.isLeaf()){
                    node.setSelected(isChecked);
                    updateCheckState(node,isChecked);
                    // update children
                    for (TreeNode child : node.getChildren()) {
                        // Each child is set to the same state through the tree view rather than
                        // through this binder.
                        getTreeView().selectNode(child,isChecked);
                    }
                    // Starts at the parent, so the clicked leaf itself is not counted as a
                    // selected child.
                    updateAncestorsCheckState(node.getParent(),isChecked);
                }
            }
        });


        // Draws the stored selected state so that a rebuilt view matches the node.
        updateCheckState(node, node.isSelected());
        // Leaves have no expand arrow, so the icon is removed and the label's padding is cleared.
        // Other nodes hide their selector until a descendant is ticked.
        if(node.isLeaf()){
            iconView.setVisibility(View.GONE);
            valueView.setPadding(0,0,0,0);
        }else {
            selectorView.setVisibility(View.INVISIBLE);
        }
        // Restores the half-selected marker when the count was seeded or had already been raised
        // before this view was built.
        if(childSelectedCount>0){
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setImageResource(R.drawable.question_topic_checkbox_halfselected);
        }
        return v;
    }

    public void setChildSelectedCount(int childSelectedCount){
        this.childSelectedCount=childSelectedCount;
    }

    @Override
    public void toggle(boolean isExpand) {
        // Expanding rotates the icon to -90 degrees and collapsing returns it to 0, each over 200
        // ms at a steady rate.
        if(isExpand){
            iconView.animate().rotation(-90).setDuration(200).setInterpolator(new LinearInterpolator()).start();
        }else {
            iconView.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
        }

    }

    public static class IconTreeItem {
        public Long id;
        public String text;

        public IconTreeItem(Long id, String text) {
            this.id = id;
            this.text = text;
        }

        @Override
        public String toString() {
            return "IconTreeItem{" +
                    "id=" + id +
                    ", text='" + text + '\'' +
                    '}';
        }
    }
}
