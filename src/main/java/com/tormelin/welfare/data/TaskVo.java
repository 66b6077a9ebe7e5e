package com.tormelin.welfare.data;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * A welfare task. taskStatus: 0 open, 1 reward can be claimed, 2 done. The hash covers the fields,
 * so a changed task is drawn again.
 */
public class TaskVo implements Serializable {
    public int taskId;
    /** The row's texts: the task, its reward and the button label. */
    public String title;
    public String rewardText;
    public String btnText;
    public int taskType;
    public int taskStatus;
    public int taskStyleType;
    public String btnNdaction;
    public int countDown;
    public int taskProgress;
    public int gameId;
    /** Seconds the browse task needs on its page. */
    public int browsingSeconds;
    public List<LadderTaskProgressVo> ladderTaskProgress;

    @Override
    public int hashCode() {
        return Objects.hash(taskId, title, rewardText, btnText, taskType, taskStatus, taskStyleType, btnNdaction, countDown, taskProgress,
                gameId, browsingSeconds, ladderTaskProgress);
    }
}
