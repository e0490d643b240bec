package com.pelsalio.chealth.bean;

import com.framework.bean.Base;

/**
 * One cell of the Medicine tab's service grid. The cell's picture, title and the page it opens
 * follow from its position in the grid (GuaHaoModelAdapter, TabMainMediFm).
 */
public class GuaHao extends Base {
}
