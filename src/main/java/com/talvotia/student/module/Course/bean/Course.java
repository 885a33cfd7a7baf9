/*
 * Plain fields with getters and setters. data holds one DataBean per unit, which names the unit
 * and lists its Lesson entries with id, name, image and knowledge. The snake_case names unit_name
 * and lesson follow the reply's keys, so renaming a field or its accessor changes which key is
 * read.
 */
package com.talvotia.student.module.Course.bean;

import java.util.List;

/**
 * Reply of student/lesson/all, read by fastjson: the units of a grade, each with its lessons.
 */
public class Course {

    /**
     * Stays null when the reply carries no data key, so callers check before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String unit_name;
        private List<Lesson> lesson;

        public String getUnit_name() {
            return unit_name;
        }

        public void setUnit_name(String unit_name) {
            this.unit_name = unit_name;
        }

        public List<Lesson> getLesson() {
            return lesson;
        }

        public void setLesson(List<Lesson> lesson) {
            this.lesson = lesson;
        }
    }

    /**
     * id is a primitive, so a lesson without an id reads as 0.
     */
    public static class Lesson {
        private int id;
        private String name;
        private String image;
        private String knowledge;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public void setKnowledge(String knowledge) {
            this.knowledge = knowledge;
        }
    }
}
