package com.torlavex.festival.rmservices;

import com.torlavex.festival.generalservices.baseline.impl.BaselineIndexType;
import com.torlavex.festival.generalservices.drml.DrmlValue;
import com.torlavex.festival.generalservices.identity.Guid;
import com.torlavex.festival.rmservices.vo.discussions.Comment;
import com.torlavex.festival.rmservices.vo.discussions.Discussion;

import java.util.List;

/**
 * Discussions on objects. Each change takes the baseline index and data timestamp of the object
 * as the user saw it; they are kept with the comment it makes.
 */
public interface RmDiscussions
{
    Discussion getDiscussion(Guid discussion);

    Comment getComment(Guid comment);

    List<Discussion> getDiscussionsOnObject(Guid object);

    void deleteDiscussion(Guid discussion);

    /** An empty comment adds none. */
    void openDiscussion(Guid discussion, DrmlValue comment, BaselineIndexType baselineIndex, long dataTimestamp,
                        Guid object);

    /** An empty comment adds none. */
    void closeDiscussion(Guid discussion, DrmlValue comment, BaselineIndexType baselineIndex, long dataTimestamp,
                         Guid object);

    /** A new open discussion raised at the baseline index, with the comment as its first. */
    Guid addDiscussionOnObject(Guid object, DrmlValue summary, DrmlValue comment, BaselineIndexType baselineIndex,
                               long dataTimestamp);

    void addCommentToDiscussion(Guid discussion, DrmlValue comment, BaselineIndexType baselineIndex,
                                long dataTimestamp, Guid object);
}
