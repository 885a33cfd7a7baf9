/*
 * Event holding a finished homework's score, lesson id and homework id.
 */
package com.talvotia.student.model.Entry;

/**
 * 作业完成事件
 *
 */

public class HomeworkCompleteEvent {
    public int score;
    public int lessonId;
    public int homeworkId;
}
