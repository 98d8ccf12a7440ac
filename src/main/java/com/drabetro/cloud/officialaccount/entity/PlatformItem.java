/*
 * Maps a content item's own fields onto the NewItem getters. Code written against NewItem
 * therefore reads account_name as the source, createdStr as the published text, isrecomment as
 * ontop and gallery_num as the thumbnail count. The video getters take their values from the
 * nested videos object.
 */
package com.drabetro.cloud.officialaccount.entity;

import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.PublicPlatformVideo;

public class PlatformItem extends NewItem {

    private static final long serialVersionUID = 1L;
    public int model;
    public String account_name;
    public int content_type;
    public int gallery_num;
    public int isrecomment;
    public String createdStr;
    public PublicPlatformVideo videos;
    private String contentId;

    @Override
    public int getAppid() {
        // content_type 2 gives 2 and 3 gives 4. Values 0 and 1, and every other value, give 1.
        switch (content_type) {
            case 2:
                return 2;
            case 3:
                return 4;
            case 0:
            case 1:
            default:
                return 1;
        }
    }

    @Override
    public int getOntop() {
        return isrecomment;
    }

    @Override
    public int getThumbs_view_count() {
        return gallery_num;
    }

    @Override
    public int getThumb_ratio() {
        // model 0 returns 2 and model 2 returns 0. Model 1 and any other value hit the break and
        // fall through to return 1.
        switch (model) {
            case 1:
            default:
                break;
            case 0:
                return 2;
            case 2:
                return 0;
        }
        return 1;
    }

    @Override
    public String getSource() {
        return account_name;
    }

    @Override
    public String getPublished() {
        return createdStr;
    }

    @Override
    public String getVideo() {
        // When videos is null, both getVideo and getPalytime return null instead of throwing.
        return videos != null ? videos.getVideo() : null;
    }

    @Override
    public String getPalytime() {
        return videos != null ? videos.getDuration() : null;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }
}
