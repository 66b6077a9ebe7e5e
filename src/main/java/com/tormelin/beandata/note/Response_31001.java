/*
 * Holds only a list of Response_31002.PCommentEntity, the same shape as Response_31003.
 */
package com.tormelin.beandata.note;

import java.io.Serializable;
import java.util.List;

public class Response_31001 implements Serializable {
    public List<Response_31002.PCommentEntity> commentData;
}
