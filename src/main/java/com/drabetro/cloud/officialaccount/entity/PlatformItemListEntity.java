/*
 * One page of PlatformItem entries with a total and a nextpage flag. PlatformHomeFragment appends
 * data to its adapter and, when nextpage is false, sets noMoreData and turns off scroll loading.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class PlatformItemListEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * PlatformHomeFragment hands this object to showList only after checking that data is non-null
     * and holds at least one item.
     */
    private List<PlatformItem> data;
    private int total;
    private boolean nextpage;

    public List<PlatformItem> getData()
    {
        return data;
    }

    public void setData(List<PlatformItem> data)
    {
        this.data = data;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public boolean isNextpage()
    {
        return nextpage;
    }

    public void setNextpage(boolean nextpage)
    {
        this.nextpage = nextpage;
    }
}
