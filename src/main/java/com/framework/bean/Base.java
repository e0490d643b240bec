package com.framework.bean;

import java.io.Serializable;

/**
 * Base of the beans that Gson builds and the list pages hold.
 */
public class Base implements Serializable {
}
