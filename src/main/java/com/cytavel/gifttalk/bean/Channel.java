package com.cytavel.gifttalk.bean;

/**
 * A home channel; two channels are equal when their ids are.
 */
public class Channel {
    private String id;
    private String name;
    private boolean editable;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isEditable() {
        return editable;
    }

    /** The name, as the channel editor's grids show it. */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // A channel with a null id equals no channel, not even itself.
        return o instanceof Channel && id != null && id.equals(((Channel) o).id);
    }

    @Override
    public int hashCode() {
        // This agrees with equals. The pager also uses it as the page id.
        return id == null ? 0 : id.hashCode();
    }
}
