/*
 * Pairs a drawer entry's label with a long icon value, set through the constructor or the setters;
 * it carries no Gson annotations and does no checks.
 */
package com.landarel.model;

public class NavigationDrawerItemsBean {

  private String nav_drawer_itemName;
  private long nav_drawer_icon;

  public NavigationDrawerItemsBean(String nav_drawer_itemName, long nav_drawer_icon) {
    this.nav_drawer_itemName = nav_drawer_itemName;
    this.nav_drawer_icon = nav_drawer_icon;
  }

  public long getNav_drawer_icon() {
    return nav_drawer_icon;
  }

  public String getNav_drawer_itemName() {
    return nav_drawer_itemName;
  }

  public void setNav_drawer_icon(long nav_drawer_icon) {
    this.nav_drawer_icon = nav_drawer_icon;
  }

  public void setNav_drawer_itemName(String nav_drawer_itemName) {
    this.nav_drawer_itemName = nav_drawer_itemName;
  }
}
