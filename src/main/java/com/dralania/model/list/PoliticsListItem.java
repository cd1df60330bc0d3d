package com.dralania.model.list;

import com.dralania.model.RichMedia;
import com.dralania.model.detail.InteractionReplyContentDtoList;

import java.util.List;

/**
 * A message (question to the authorities) in a list. operationStatus 1 is not handled yet, 4 is
 * answered (the replies are in interactionReplyDtoList); score is the asker's rating, below 1
 * while not rated.
 */
public class PoliticsListItem {
    public long id;
    public String title;
    public String content;
    public String hitCount_format;
    public int operationStatus;
    public int score;
    public String userId;
    public List<String> interactioninfoImageList;
    public List<RichMedia> interactioninfoVideoList;
    public List<InteractionReplyContentDtoList> interactionReplyDtoList;
}
