/*
 * Holds one page of question-and-answer results for an account: the entries in data, a total
 * count, a version string, the nextpage flag and the account's details. PlatformHomeQaFragment
 * reads data and account to fill its list and header, and uses nextpage to decide whether
 * scrolling can load more.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformAskBarEntity implements Serializable
{
    private int total;
    private ArrayList<PlatformQAEntity> data;
    private String version;
    /**
     * Copied into the Q&A fragment's hasMore after each non-null page, so a false value stops
     * further scroll loads.
     */
    private boolean nextpage;
    private PlatformDetailEntity account;

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public ArrayList<PlatformQAEntity> getData()
    {
        return data;
    }

    public void setData(ArrayList<PlatformQAEntity> data)
    {
        this.data = data;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public boolean isNextpage()
    {
        return nextpage;
    }

    public void setNextpage(boolean nextpage)
    {
        this.nextpage = nextpage;
    }

    public PlatformDetailEntity getAccount()
    {
        return account;
    }

    public void setAccount(PlatformDetailEntity account)
    {
        this.account = account;
    }
}
