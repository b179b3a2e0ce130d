/*
 * Lets a tree row learn that a descendant was selected or deselected.
 */
package com.priritec.app.shared.utils;

public interface SelectionCountListener {
    int onChildSelected();
    int onChildDeselected();
}
