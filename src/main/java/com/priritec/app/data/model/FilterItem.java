/*
 * Serializable id-and-name pair whose identity rests on the id alone; equals and hashCode ignore
 * the name.
 */
package com.priritec.app.data.model;

import java.io.Serializable;

public class FilterItem implements Serializable {
    private Long id;

    private String name;

    public FilterItem() {

    }

    public FilterItem(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return this.id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(Object o) {
        FilterItem other = (FilterItem) o;

        // Ids compare by long value, and a null id on either side gives false.
        return other != null && this.id != null && other.id != null && this.id.longValue() == other.id.longValue();
    }

    @Override
    public int hashCode() {
        // A null id hashes to Integer.MIN_VALUE and any other id to its low 32 bits, so ids 1 and
        // 4294967297 share a hash.
        return this.id == null ? Integer.MIN_VALUE : this.id.intValue();
    }

    @Override
    public String toString() {
        return "FilterItem{" +
                "name='" + name + '\'' +
                ", id=" + id +
                '}';
    }

}
