package com.priritec.app.shared.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.priritec.app.R;

/**
 * A binder keeps the views of the last a(...) call in fields, so updates always hit that view.
 * childSelectedCount counts selections reported through SelectionCountListener.
 */
public class IconTreeNodeBinder extends com.a.a.a.b.a_2.a_3<IconTreeNodeBinder.IconTreeItem> implements SelectionCountListener{

    private ImageView iconView;
    private TextView valueView;
    private ImageView selectorView;
    private UiHelper helper;
    public IconTreeNodeBinder(Activity activity) {
        super(activity);
        helper = new UiHelper(activity);
    }
    private int childSelectedCount=0;


    private void updateCheckState(com.a.a.a.b.a_2 node, boolean isChecked) {
        if (isChecked) {
            selectorView.setImageResource(R.drawable.question_topic_checkbox_selected);
            valueView.setTextColor(UiHelper.getColor(d, R.color.colorPrimary));
        } else {
            selectorView.setImageResource(R.drawable.question_topic_checkbox_unselected);
            valueView.setTextColor(UiHelper.getColor(d, R.color.send_question_topic_text_color));
        }
    }

    /**
     * The recursive call comes before this node's own notice, so notices run from the far end of
     * the chain back to the start. Each reached j() that implements SelectionCountListener gets
     * exactly one call per click.
     */
    private void updateAncestorsCheckState(com.a.a.a.b.a_2 node, boolean isChecked) {
        if (node != null && node.d() != null && node.d() != node.k()) {
            updateAncestorsCheckState(node.d(), isChecked);
        }
        if (node != null && node.j() != null && node.j() instanceof SelectionCountListener) {
            if (isChecked)
                ((SelectionCountListener) node.j()).onChildSelected();
            else
                ((SelectionCountListener) node.j()).onChildDeselected();
        }
    }

    @Override
    public int onChildSelected() {
        // Half-selected only on the move from 0 to 1. Later increments leave the icon as it is.
        if(childSelectedCount==0){
            selectorView.setVisibility(View.VISIBLE);
            selectorView.setImageResource(R.drawable.question_topic_checkbox_halfselected);
        }
        childSelectedCount++;
        return childSelectedCount;
    }

    @Override
    public int onChildDeselected() {
        childSelectedCount--;
        // Back at 0, the selector is hidden again.
        if(childSelectedCount==0){
            selectorView.setVisibility(View.INVISIBLE);
        }
        return childSelectedCount;
    }

    @Override
    public void b(boolean leaf) {
    }

    @Override
    public View a(final com.a.a.a.b.a_2 node, IconTreeItem value) {
        View v = LayoutInflater.from(d).inflate(R.layout.tree_holder_send_question, null, false);
        iconView = (ImageView) v.findViewById(R.id.node_image);
        valueView = (TextView) v.findViewById(R.id.node_value);
        valueView.setTypeface(helper.getTypeface());
        valueView.setText(value.text);
        selectorView = (ImageView) v.findViewById(R.id.node_selector);
        selectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector toggles only when e() holds. Otherwise the click does nothing.
                boolean isChecked = !node.h();
                if(node.e()){
                    node.b(isChecked);
                    updateCheckState(node,isChecked);
                    // update children
                    for (com.a.a.a.b.a_2 child : node.b()) {
                        d().a(child,isChecked);
                    }
                    updateAncestorsCheckState(node.d(),isChecked);
                }
            }
        });


        // Applies the saved count when the view is built, so setChildSelectedCount must come
        // before this to show the half-selected icon.
        updateCheckState(node, node.h());
        if(node.e()){
            iconView.setVisibility(View.GONE);
            valueView.setPadding(0,0,0,0);
        }else {
            selectorView.setVisibility(View.INVISIBLE);
        }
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
    public void a(boolean isExpand) {
        if(isExpand){
            // Rotates the icon to -90 degrees on expand and back to 0 on collapse, over 200 ms.
            iconView.animate().rotation(-90).setDuration(200).setInterpolator(new LinearInterpolator()).start();
        }else {
            iconView.animate().rotation(0).setDuration(200).setInterpolator(new LinearInterpolator()).start();
        }

    }

    public static class IconTreeItem {
        /**
         * Boxed, so it can be null.
         */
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
