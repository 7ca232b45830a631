/*
 * An ArrayList of beans that also carries a PageInfo and a type string. pageInfo starts as a new
 * PageInfo, also when the group is built from a collection, and mType starts null.
 */
package com.jalmelio.application.standard.bean;

import java.util.ArrayList;
import java.util.Collection;

public class Group<T extends BeanInterface> extends ArrayList<T> {

    private static final long serialVersionUID = 1L;
    private PageInfo pageInfo = new PageInfo();
    
    public Group() {

    }

    public Group(Collection<T> collection) {
        super(collection);
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
    
    private String mType;

    public void setType(String type){
        this.mType = type;
    }

    public String getType(){
        return mType;
    }
}
