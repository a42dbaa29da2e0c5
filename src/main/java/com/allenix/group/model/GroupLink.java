/*
 * A mutable holder of one group link's string fields, filled through setters; only the type id,
 * type, name and group URL can be read back.
 */
package com.allenix.group.model;

public class GroupLink {

    /**
     * Every field is null until its setter runs; id, groupIconUrl and url have setters but no
     * getters here.
     */
    private String id, groupTypeId, groupType, groupName, groupUrl, groupIconUrl, url;

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(String groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public void setGroupIconUrl(String groupIconUrl) {
        this.groupIconUrl = groupIconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
