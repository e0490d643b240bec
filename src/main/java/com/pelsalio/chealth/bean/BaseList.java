package com.pelsalio.chealth.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a server list, as the list pages cache it.
 */
public interface BaseList<T> extends Serializable {
    List<T> getList();

    int getCountPage();
}
