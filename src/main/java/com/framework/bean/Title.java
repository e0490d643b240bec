package com.framework.bean;

/**
 * An item that TitleAdapter shows by its title.
 */
public interface Title {
    String getTitle();
}
